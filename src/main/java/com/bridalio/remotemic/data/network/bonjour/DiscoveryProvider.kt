/*
 * Contract to start discovery of a service type on addresses, and to stop it.
 */
package com.bridalio.remotemic.data.network.bonjour

import java.net.InetAddress

interface DiscoveryProvider {

    fun discovery(address: List<InetAddress>, type: String)

    fun stop()
}
