/*
 * Implements DnsController by delegating to a PublishProvider for this app's own service type and
 * a DiscoveryProvider for the other service type. init passes the name, service type, port and TXT
 * record to the publisher. register then publishes on the given addresses and starts discovery,
 * and unregister reverses both. clear and the update calls reach only the publisher.
 */
package com.bridalio.remotemic.data.network.bonjour

import com.bridalio.remotemic.common.app.MicDebugTree
import timber.log.Timber
import java.net.InetAddress

class DnsControllerImpl(
    val discoveryProvider: DiscoveryProvider,
    val publishProvider: PublishProvider
) : DnsController {

    companion object {
        private const val MEVO_SERVICE_TYPE = "_ls-cameraman._tcp.local."
        private const val MICAPP_SERVICE_TYPE = "_mevo-mic._udp.local."

        /**
         * Passes this class to MicDebugTree.enableLogs with true when the companion is first
         * initialized.
         */
        init {
            MicDebugTree.enableLogs(DnsControllerImpl::class.java, true)
        }
    }

    override fun init(publishName: String, info: ServiceTxtRecord, port: Int) {
        Timber.d("init: port=$port txt=$info")
        publishProvider.init(publishName, MICAPP_SERVICE_TYPE, port, info)
    }

    override fun register(ipAddresses: List<InetAddress>) {
        Timber.d("register: $ipAddresses")
        // The same address list is used for publishing and for discovery.
        publishProvider.publish(ipAddresses)
        discoveryProvider.discovery(ipAddresses, MEVO_SERVICE_TYPE)
    }

    override fun clear() {
        publishProvider.clear()
    }

    override fun unregister() {
        Timber.d("unregister")
        publishProvider.unpublish()
        discoveryProvider.stop()
    }

    override fun updateBusyState(busy: Boolean) {
        publishProvider.updateBusyState(busy)
    }

    override fun updateMicName(name: String) {
        publishProvider.updateMicName(name)
    }

    override fun updateMute(mute: Boolean) {
        publishProvider.updateMute(mute)
    }
}
