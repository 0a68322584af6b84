package com.zalvono.dscam.camera

import android.content.Context
import androidx.compose.ui.platform.ComposeView

object TestConnectionUIHelper {

    /**
     * Create a Test Connection View
     * @param context Activity Context
     * @return ComposeView containing TestConnectionView
     */
    fun createTestConnectionView(context: Context): ComposeView {
        // Each call builds a new ComposeView. The verification callback only writes a debug log.
        return ComposeView(context).apply {
            setContent {
                TestConnectionView {
                    // onCertificateVerified callback: Certificate verification completed, can add notification or record
                    android.util.Log.d("TestConnectionUIHelper", "Certificate verification completed")
                }
            }
        }
    }
}
