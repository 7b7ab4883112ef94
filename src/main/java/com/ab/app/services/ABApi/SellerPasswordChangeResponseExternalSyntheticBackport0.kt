package com.ab.app.services.ABApi
