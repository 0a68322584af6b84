/*
 * Implements both the local factory interface and OkHttp's WebSocket.Factory by passing each
 * request and listener straight to the wrapped OkHttpClient.
 */
package com.zalvono.dscam.net

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class StethoWebSocketFactory(
    private val httpClient: OkHttpClient
): StethoWebSocketFactoryInterface,
    WebSocket.Factory {
    override fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket {
        return httpClient.newWebSocket(request, listener)
    }
}
