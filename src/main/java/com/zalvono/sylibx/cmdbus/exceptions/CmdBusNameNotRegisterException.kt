/*
 * Signals a call to a CmdBus name that was never registered, quoting that name in its message.
 */
package com.zalvono.sylibx.cmdbus.exceptions

internal class CmdBusNameNotRegisterException(name: String): RuntimeException("Trying to call not registered CmdBus : name = \"$name\"")
