package com.zalvono.svslib.core.util
