package com.ab.app.services
