package com.zalvono.svslib.synocamfinder
