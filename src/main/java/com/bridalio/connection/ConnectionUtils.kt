/*
 * Looks up the device's Wi-Fi, Wi-Fi access point and Ethernet networks through the system
 * connectivity service and reports their interfaces and IP addresses. Each transport getter passes
 * a capability predicate to getNetwork, which returns the first matching network. That network's
 * link properties then supply either its addresses or its interface name, and the name is resolved
 * against the Java interface enumeration. Failure paths return an empty list, an empty string,
 * zero or null rather than throwing. Each per-family address getter logs every address it returns
 * at debug level.
 */
package com.bridalio.connection

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.util.Log
import com.bridalio.utils.StringUtils
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

class ConnectionUtils(private val context: Context) {

    /**
     * Nullable because getSystemService may return null, so every method checks it and falls back
     * to an empty result.
     */
    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    // network

    @SuppressLint("MissingPermission")
    fun getAllInetAddresses(network: Network?): List<InetAddress> {
        // Without a connectivity service, a network or its link properties, the result is an
        // empty list rather than null.
        if (connectivityManager != null && network != null) {
            val linkProperties = connectivityManager.getLinkProperties(network)

            // Only the InetAddress of each LinkAddress is kept, so prefix lengths are dropped.
            return linkProperties?.linkAddresses?.map {
                return@map it.address
            } ?: emptyList()
        }

        return emptyList()
    }

    @SuppressLint("MissingPermission")
    fun getNetworkInterface(network: Network?): NetworkInterface? {
        if (network == null) {
            return null
        }
        // The name reported by the link properties is matched against the system interface
        // enumeration by the companion lookup below.
        val interfaceName = connectivityManager?.getLinkProperties(network)?.interfaceName
        if (interfaceName != null) {
            return getNetworkInterface(interfaceName)
        }

        return null
    }

    fun getNetworkIndex(network: Network?): Int {
        val networkInterface = getNetworkInterface(network)
        // When no network, link properties or matching interface exists, the index reported is 0.
        networkInterface ?: return 0

        return networkInterface.index
    }

    @SuppressLint("MissingPermission")
    fun getNetwork(capabilitiesPredicate: (NetworkCapabilities) -> Boolean): Network? {
        val connectivityManager = this.connectivityManager ?: return null
        val allNetworks = connectivityManager.allNetworks ?: return null

        // Networks are checked in the order allNetworks returns them, and the first one passing
        // the predicate wins. If two Wi-Fi networks exist, only one is ever reported.
        for (network in allNetworks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null) {
                if (capabilitiesPredicate.invoke(capabilities)) {
                    return network
                }
            }
        }

        return null
    }

    // wifi

    fun getWifiNetwork(): Network? {
        return getNetwork {
            // Requiring the absence of the P2P capability keeps this predicate disjoint from
            // getWifiApNetwork, which requires its presence.
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    !it.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)
        }
    }

    fun getWifiNetworkIndex(): Int {
        return getNetworkIndex(getWifiNetwork())
    }

    fun getWifiNetworkInterfaceName(): String {
        // Callers get an empty string instead of null when no Wi-Fi network or interface is found.
        return getNetworkInterface(getWifiNetwork())?.name ?: ""
    }

    fun getWifiIpv4Addresses(): List<Inet4Address> {
        // filterIsInstance picks the IPv4 entries out of the mixed address list, and also runs the
        // logging without altering the returned list.
        return getAllInetAddresses(getWifiNetwork()).filterIsInstance<Inet4Address>().also {
            it.forEach { address ->
                log("Wi-Fi ipv4: ${address.hostAddress}")
            }
        }
    }

    fun getWifiIpv6Addresses(): List<Inet6Address> {
        return getAllInetAddresses(getWifiNetwork()).filterIsInstance<Inet6Address>().also {
            it.forEach { address ->
                log("Wi-Fi ipv6: ${address.hostAddress}")
            }
        }
    }

    // wifi AP

    // A Wi-Fi network with the P2P capability is treated as the access point
    fun getWifiApNetwork(): Network? {
        return getNetwork {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    it.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)
        }
    }

    fun getWifiApIpv4Addresses(): List<Inet4Address> {
        return getAllInetAddresses(getWifiApNetwork()).filterIsInstance<Inet4Address>().also {
            it.forEach { address ->
                log("Wi-Fi AP ipv4: ${address.hostAddress}")
            }
        }
    }

    fun getWifiApIpv6Addresses(): List<Inet6Address> {
        return getAllInetAddresses(getWifiApNetwork()).filterIsInstance<Inet6Address>().also {
            it.forEach { address ->
                log("Wi-Fi AP ipv6: ${address.hostAddress}")
            }
        }
    }

    // ethernet

    fun getEthernetNetwork(): Network? {
        return getNetwork {
            // Any network with the Ethernet transport matches, with no capability filter.
            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }
    }

    fun getEthernetIpv4Addresses(): List<Inet4Address> {
        return getAllInetAddresses(getEthernetNetwork()).filterIsInstance<Inet4Address>().also {
            it.forEach { address ->
                log("Ethernet ipv4: ${address.hostAddress}")
            }
        }
    }

    fun getEthernetIpv6Addresses(): List<Inet6Address> {
        return getAllInetAddresses(getEthernetNetwork()).filterIsInstance<Inet6Address>().also {
            it.forEach { address ->
                log("Ethernet ipv6: ${address.hostAddress}")
            }
        }
    }

    // all

    fun getAllIpAddresses(): List<InetAddress> {
        // Addresses are appended in the order Wi-Fi, access point, Ethernet. Nothing is
        // deduplicated, and any missing network just adds nothing.
        return mutableListOf<InetAddress>().also {
            it.addAll(getAllInetAddresses(getWifiNetwork()))
            it.addAll(getAllInetAddresses(getWifiApNetwork()))
            it.addAll(getAllInetAddresses(getEthernetNetwork()))
        }
    }

    companion object {

        /**
         * This compile-time flag gates both log helpers. Setting it to false silences every log
         * call in the class.
         */
        private const val LOGS_ENABLED = true

        private fun log(message: String) {
            if (LOGS_ENABLED) Log.d(ConnectionUtils::class.java.simpleName, message)
        }

        private fun logE(message: String?, error: Throwable) {
            if (LOGS_ENABLED) Log.e(ConnectionUtils::class.java.simpleName, message ?: "", error)
        }

        fun getNetworkInterface(interfaceName: String): NetworkInterface? {
            // An empty name returns null before enumerating interfaces.
            if (TextUtils.isEmpty(interfaceName)) {
                return null
            }

            try {
                val interfaces = NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val intf = interfaces.nextElement()
                    // A name matches on either the interface name or its display name, and the
                    // first interface in enumeration order that matches is returned.
                    if (StringUtils.equals(interfaceName, intf.name) ||
                        StringUtils.equals(interfaceName, intf.displayName)
                    ) {
                        return intf
                    }
                }
            } catch (ex: SocketException) {
                // A SocketException from enumerating interfaces is logged and the lookup falls
                // through to null.
                logE(ex.message, ex)
            }

            return null
        }
    }
}
