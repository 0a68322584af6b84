package com.zalvono.sylibx.login.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.zalvono.sylibx.login.model.LoginData

/**
 * The connection that the login portal offers to continue with; null when there is none.
 */
open class BaseRecommendViewModel : ViewModel() {
    open var loginData: LoginData? = null
}
