package com.zalvono.dscam.webapi.param.imp4
