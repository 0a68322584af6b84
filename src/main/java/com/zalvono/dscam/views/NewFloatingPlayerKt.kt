package com.zalvono.dscam.views
