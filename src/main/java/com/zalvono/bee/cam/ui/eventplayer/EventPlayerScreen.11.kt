package com.zalvono.bee.cam.ui.eventplayer
