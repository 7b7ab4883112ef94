package com.ab.app.dataClass
