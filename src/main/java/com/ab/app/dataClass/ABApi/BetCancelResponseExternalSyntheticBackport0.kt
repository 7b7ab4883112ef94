package com.ab.app.dataClass.ABApi
