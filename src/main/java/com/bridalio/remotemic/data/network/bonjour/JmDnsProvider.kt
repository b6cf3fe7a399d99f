/*
 * Advertises a DNS-SD service and watches for services of a given type on each given network
 * address, using one JmDNS instance per address that both roles share. init stores the name, type,
 * port and text record, and must run before publish, because publish reads those fields. Discovery
 * keeps the names of found services in a set and pushes its size to
 * NetworkService.mevoCountAvailable. The update methods change the shared record and push it to
 * every registered service info. The JmDNS instances are closed only once publishing and discovery
 * are both off.
 */
package com.bridalio.remotemic.data.network.bonjour

import com.bridalio.remotemic.common.app.MicDebugTree
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener
import javax.jmdns.impl.ServiceInfoImpl
import javax.jmdns.impl.constants.DNSConstants
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.InetAddress

class JmDnsProvider(val micSettings: MicSettingsStorage) : PublishProvider, DiscoveryProvider {

  companion object {
    init {
      MicDebugTree.enableLogs(JmDnsProvider::class.java, true)
    }
  }

  private lateinit var publishType: String
  private lateinit var serviceTxtRecord: ServiceTxtRecord
  private lateinit var serviceName: String
  /**
   * Stays null until init runs; createServiceInfo turns null into port 0.
   */
  private var port: Int? = null

  /**
   * This flag and isDiscoveryStarted together decide whether jmDnsCloseIfNeeded may close the
   * instances.
   */
  private var isServicePublishing = false
  private var isDiscoveryStarted = false
  /**
   * Holds one entry for each address that publish registered, so publishNewTxtRecord can update
   * each one.
   */
  private var serviceInfoList: MutableList<ServiceInfo> = ArrayList()
  /**
   * Keyed by address, so discovery and publishing on the same address use the same JmDNS instance.
   */
  private var jmDnsMap: MutableMap<InetAddress, JmDNS> = LinkedHashMap()
  /**
   * Kept so that stop removes the listener for the same type that discovery used.
   */
  private var discoveryType: String? = null

  private fun createServiceInfo(publishType: String, serviceName: String, port: Int?, serviceTxtRecord: ServiceTxtRecord): ServiceInfo {
    return ServiceInfo.create(publishType, serviceName, port ?: 0, "").also {
      it.setText(serviceTxtRecord.toMap())
    }
  }

  /**
   * A set, so a name reported by both serviceAdded and serviceResolved counts once. For example,
   * added "A" and then resolved "A" leaves the size at 1.
   */
  private val mevoAvailable = hashSetOf<String>()

  private val mevoDiscoveryListener = object : ServiceListener {
    override fun serviceAdded(event: ServiceEvent?) {
      event?.name?.let { mevoAvailable.add(it) }
      NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
      Timber.d("Service serviceAdded: name: ${event?.name}  mevoCount = ${mevoAvailable.size}")
    }

    override fun serviceRemoved(event: ServiceEvent?) {
      // A null or unknown name leaves the set unchanged, but the count is sent again anyway.
      mevoAvailable.remove(event?.name)
      NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
      Timber.d("Service serviceRemoved:  mevoCount = ${mevoAvailable.size}")
    }

    override fun serviceResolved(event: ServiceEvent?) {
      event?.name?.let { mevoAvailable.add(it) }
      NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
      Timber.d("Service resolved: mevoCount = ${mevoAvailable.size}")
    }
  }

  /**
   * Adds the shared listener to the instance for each address. The flag is set even when the list
   * is empty.
   */
  override fun discovery(address: List<InetAddress>, type: String) {
    discoveryType = type
    isDiscoveryStarted = true
    address.forEach {
      jmDnsInit(it).apply {
        Timber.d("Discovery started $address")
        this.addServiceListener(type, mevoDiscoveryListener)
      }
    }
  }

  /**
   * Empties the set and sends 0 before detaching the listener. The instances stay open if a
   * service is still published.
   */
  override fun stop() {
    isDiscoveryStarted = false
    mevoAvailable.clear()
    NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
    jmDnsMap.values.forEach {
      it.removeServiceListener(discoveryType, mevoDiscoveryListener) // Stop discovery
    }
    Timber.d("Discovery stopped")
    jmDnsCloseIfNeeded()
  }

  /**
   * Ignored while publishing, so the name, type, port and record stay fixed until unpublish.
   */
  override fun init(publishName: String, type: String, port: Int, txtRecord: ServiceTxtRecord) {
    if (isServicePublishing) {
      Timber.d("Service already registered.")
      return
    }
    this.port = port
    this.serviceTxtRecord = txtRecord
    this.serviceName = publishName
    this.publishType = type
    NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
  }

  override fun publish(address: List<InetAddress>) {
    // True only when at least one address is given. With an empty list nothing is registered, and
    // every update method returns early.
    isServicePublishing = address.isNotEmpty()

    address.forEach {
      jmDnsInit(it).apply {
        // Each JmDNS instance registers its own ServiceInfo, so one is built for each address.
        val serviceInfo = createServiceInfo(publishType, serviceName, port, serviceTxtRecord)
        Timber.d("Service published  $address")
        this.registerService(serviceInfo)
        serviceInfoList.add(serviceInfo)
      }
    }

  }

  override fun unpublish() {
    isServicePublishing = false

    jmDnsMap.values.forEach {
      it.unregisterAllServices() // Unregister service
    }
    Timber.d("Service unpublished")
    jmDnsCloseIfNeeded()

  }

  /**
   * The update methods only run while publishing. They change the record in place and then push
   * all of it.
   */
  override fun updateMicName(name: String) {
    if (!isServicePublishing) return
    serviceTxtRecord.micName = name
    publishNewTxtRecord()
  }

  override fun updateMute(mute: Boolean) {
    if (!isServicePublishing) return
    serviceTxtRecord.muted = mute
    publishNewTxtRecord()
  }

  override fun updateBusyState(busy: Boolean) {
    if (!isServicePublishing) return
    serviceTxtRecord.busy = busy
    publishNewTxtRecord()
  }

  /**
   * Pushes the whole current record to every service info, one per address published. JmDNS stops
   * announcing a service whose text is set while it is still probed or announced, so the text is
   * set on the single scheduler, one update at a time, once the service has been announced.
   */
  private fun publishNewTxtRecord() {
    serviceInfoList.forEach {
      Schedulers.single().scheduleDirect {
        (it as ServiceInfoImpl).waitForAnnounced(DNSConstants.SERVICE_INFO_TIMEOUT)
        // The record is read when the task runs, not when it is queued. Quick successive updates
        // may therefore each publish the latest values.
        it.setText(serviceTxtRecord.toMap())
      }
    }
  }

  override fun clear() {
    Timber.d("clear")
  }

  /**
   * For example, calling stop while a service is published leaves every instance open, so the
   * service stays advertised.
   */
  private fun jmDnsCloseIfNeeded() {
    if (!isServicePublishing && !isDiscoveryStarted) {
      jmDnsMap.forEach {
        Timber.d("Jmdns closed ${it.key}")
        it.value.close()
      }
      jmDnsMap.clear()
    }
  }

  /**
   * Creates the instance the first time an address is used, then returns the cached one.
   */
  private fun jmDnsInit(iNetAddress: InetAddress): JmDNS {
    if (jmDnsMap[iNetAddress] == null) {
      Timber.d("Jmdns init")
      jmDnsMap[iNetAddress] = JmDNS.create(iNetAddress)
    }
    return jmDnsMap[iNetAddress]!!
  }
}
