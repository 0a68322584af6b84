package com.zalvono.svslib.core.model
