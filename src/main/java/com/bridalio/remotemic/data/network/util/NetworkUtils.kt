/*
 * Picks a free port by binding to port 0, reading the assigned port, then closing the socket.
 */
package com.bridalio.remotemic.data.network.util

import java.net.ServerSocket

object NetworkUtils {

    fun getRandomPort(): Int {
        val serverSocket = ServerSocket(0)
        val port = serverSocket.localPort
        serverSocket.reuseAddress = true
        serverSocket.close()
        return port
    }
}
