package com.zalvono.sylibx.cmdbus.extensions

import android.os.Bundle
import com.zalvono.sylibx.cmdbus.CmdBus
import com.zalvono.sylibx.cmdbus.interfaces.CmdBusCallback
import com.zalvono.sylibx.cmdbus.internal.annotations.RequireInit
import com.zalvono.sylibx.cmdbus.sendtypes.SendType

/**
 * Post another to the bus.
 *
 * @param name CmdBus name.
 * @param action Target action.
 * @param data The data.
 * @param sendType Which way you want to use to deliver, see [SendType] for more information.
 * @param callback The result callback. you can use this to check the result. Default to null.
 * @return The result of [CmdBus.post].
 */
@RequireInit
fun CmdBus.post(
    name: String,
    action: String,
    data: Bundle?,
    sendType: SendType,
    callback: ((CmdBusCallback.Parameter) -> Unit)? = null
) = CmdBus.post(name, action, data, sendType, CmdBusCallback.new(callback))

/**
 * Call another to the bus.
 *
 * @see CmdBus.post
 */
@RequireInit
fun CmdBus.call(
    name: String,
    action: String,
    data: Bundle?,
    sendType: SendType,
    callback: ((CmdBusCallback.Parameter) -> Unit)? = null
) = CmdBus.call(name, action, data, sendType, CmdBusCallback.new(callback))
