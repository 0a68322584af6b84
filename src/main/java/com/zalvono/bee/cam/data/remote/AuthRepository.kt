/*
 * Holds an Android Context but defines no members or behavior.
 */
package com.zalvono.bee.cam.data.remote

import android.content.Context

class AuthRepository(private val context: Context) {

}
