/*
 * Contract to set up a published service, register or unregister it on addresses, and update its
 * advertised busy, name and mute state.
 */
package com.bridalio.remotemic.data.network.bonjour

import java.net.InetAddress

interface DnsController {

    fun init(publishName: String, info: ServiceTxtRecord, port: Int)

    fun register(ipAddresses: List<InetAddress>)

    fun clear()

    fun unregister()

    fun updateBusyState(busy: Boolean)

    fun updateMicName(name: String)

    fun updateMute(mute: Boolean)
}
