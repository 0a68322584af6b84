package com.zalvono.dscam.net
