package com.zalvono.dscam.timeLapse
