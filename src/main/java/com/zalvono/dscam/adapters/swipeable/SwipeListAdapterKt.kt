package com.zalvono.dscam.adapters.swipeable
