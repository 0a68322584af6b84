package com.zalvono.svs.synoplayer
