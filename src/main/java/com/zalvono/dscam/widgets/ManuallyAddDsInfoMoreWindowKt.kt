package com.zalvono.dscam.widgets
