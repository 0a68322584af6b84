/*
 * Declares one factory method that opens a WebSocket for a request and reports its events to the
 * given listener.
 */
package com.zalvono.dscam.net

import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

interface StethoWebSocketFactoryInterface {
    fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket
}
