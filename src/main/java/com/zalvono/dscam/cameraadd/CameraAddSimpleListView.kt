/*
 * List view typed to CameraAddSimpleAdapter; its behavior comes from CameraAddBaseListView.
 */
package com.zalvono.dscam.cameraadd

import android.content.Context
import android.util.AttributeSet

class CameraAddSimpleListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    CameraAddBaseListView<CameraAddSimpleAdapter>(context, attrs, defStyle)
