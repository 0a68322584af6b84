package com.zalvono.svslib.core.manager
