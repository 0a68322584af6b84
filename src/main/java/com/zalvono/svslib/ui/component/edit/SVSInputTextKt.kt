package com.zalvono.svslib.ui.component.edit
