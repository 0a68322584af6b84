package com.zalvono.dscam.webapi.manager
