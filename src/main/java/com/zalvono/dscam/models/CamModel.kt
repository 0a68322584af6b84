/*
 * Extends the shared camera model with snapshot loading and live-view resolution lookup.
 * querySnapshot loads the server snapshot URL through Glide, sized to the camera's aspect ratio
 * and keyed by a signature that a forced refresh changes. On success the bitmap is stored and
 * handed to the listener. On failure, a direct camera fetch runs on an IO coroutine and reports
 * back on the main thread. getProfileTypeLiveViewResolution parses a stream's resolution text,
 * swapping axes for rotated cameras, and falls back to the default resolution on any error.
 */
package com.zalvono.dscam.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Size

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.zalvono.dscam.camera.CameraController
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.utils.Imp4Utils
import com.zalvono.dscam.utils.NetworkUtils
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.AbsCamModel
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslibx.log.SLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class CamModel : AbsCamModel, TagName {
    /**
     * Bumped by forced queries and part of the Glide signature, so each forced query misses the
     * cache.
     */
    private var snapshotQueryId = 0

    constructor() : super()
    constructor(camVo: SVSCamListVo.SVSCamsVo.SVSCamVo) : super(camVo) {
        // The Syno brand check runs only when the base constructor took on the value object's id.
        if (camVo.id == id) {
            isSynoCam = SynoCamModel.isSynoCam(vendor, deviceModel)
        }
    }
    constructor(id: Int) : super(id)

    override fun querySnapshot(listener: ((Int, Bitmap) -> Unit)?) {
        querySnapshot(false, listener)
    }

    fun querySnapshot(force: Boolean, listener: ((Int, Bitmap) -> Unit)?) {
        val url = ApiSrvCamera.makeCamSnapshotUrl(id)
        val size = getResolution(true)
        // Width over height: 1920x1080 gives about 1.778 and a requested width of 1280, while an
        // unknown size gives -1 and a width of -720.
        val ratio = if (size.width != 0 && size.height != 0) {
            size.width / size.height.toFloat()
        } else {
            -1F
        }

        if (force) {
            snapshotQueryId++
        }
        val builder = Glide.with(SVSManager.context).asBitmap()
            .load(NetworkUtils.getGlideUrlWithHeader(url))
            .format(DecodeFormat.PREFER_ARGB_8888)
            .centerCrop()
        val width = (720 * ratio).toInt()
        // Any exception from sizing is logged, and the load proceeds without the override.
        try {
            builder.override(width, 720)
        } catch (e: Exception) {
            SLog.e(LogCategory.Cam, "Camera ${name}'s live view snapshot size error, ratio = $ratio", e)
        }
        // The signature also changes when the controller's update timestamp does, so older cached
        // snapshots are not reused.
        snapshotTarget = builder
            .signature(ObjectKey("${CameraController.getInstance().updateTimeStamp}-$snapshotQueryId"))
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // Fall back to fetching the snapshot directly from the camera
                    CoroutineScope(Dispatchers.IO).launch {
                        val snapshot = Imp4Utils.getCameraSnapshot(id, Imp4QuerySource.CAMERA)
                        if (snapshot != null) {
                            setSnapshot(snapshot)
                            withContext(Dispatchers.Main) {
                                listener?.invoke(id, snapshot)
                            }
                        }
                    }
                    // Logged right away, before the fallback coroutine finishes; a null fallback
                    // result leaves the listener uncalled.
                    SLog.e(LogCategory.Cam, "Glide loading failed Exception")
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap is stored only while a target is still held, but the listener
                    // receives it either way.
                    snapshotTarget?.let { setSnapshot(resource) }
                    listener?.invoke(id, resource)
                }

                override fun onDestroy() {
                    super.onDestroy()
                    // Clears Glide's whole memory cache, not only this camera's entries.
                    Glide.get(SVSManager.context).clearMemory()
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Drops the stored snapshot when Glide clears this target.
                    releaseSnapshot()
                }
            })
    }

    fun getProfileTypeLiveViewResolution(profileType: CamDefine.CamProfile?): Size? {
        return try {
            // A null profile reads stream 0; otherwise the profile's ordinal is the stream index.
            val info = getStreamInfo(profileType?.ordinal ?: 0)
            val resolution = info.resolution
            // Keep only the digits of each "WxH" part
            val str = resolution.split(Regex("x"))
                .map { part -> part.filter { it.isDigit() } }
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Rotation 0 or 2 keeps the parsed order and other values swap it, so "1920x1080" at
            // rotation 1 yields 1080x1920.
            val size =
                if (rotation == 0 || rotation == 2) {
                    val w = str[0].toInt()
                    val h = str[1].toInt()
                    Size(w, h)
                } else {
                    val w = str[1].toInt()
                    val h = str[0].toInt()
                    Size(w, h)
                }
            size
        } catch (e: Exception) {
            SLog.e(LogCategory.Cam, "UserSettingLiveViewResolution", e)
            getResolution(true)
        }
    }
}
