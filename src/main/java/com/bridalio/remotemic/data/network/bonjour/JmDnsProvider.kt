package com.bridalio.remotemic.data.network.bonjour

import com.bridalio.remotemic.common.app.MicDebugTree
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import f.b.a_2
import f.b.c_2
import f.b.d_2
import f.b.e_2
import i.a.b_2
import java.net.InetAddress
import kotlin.i.q

class JmDnsProvider(val micSettings: MicSettingsStorage) : PublishProvider, DiscoveryProvider {

  companion object {
    init {
      MicDebugTree.enableLogs(JmDnsProvider::class.java, true)
    }
  }

  private lateinit var publishType: String
  private lateinit var serviceTxtRecord: ServiceTxtRecord
  private lateinit var serviceName: String
  private var port: Int? = null

  private var isServicePublishing = false
  private var isDiscoveryStarted = false
  private var serviceInfoList: MutableList<d_2> = ArrayList()
  /**
   * One entry per local address. jmDnsInit reuses an existing entry, so publishing and discovery
   * on the same address share one instance.
   */
  private var jmDnsMap: MutableMap<InetAddress, a_2> = LinkedHashMap()
  private var discoveryType: String? = null

  private fun createServiceInfo(publishType: String, serviceName: String, port: Int?, serviceTxtRecord: ServiceTxtRecord): d_2 {
    // A null port is registered as 0.
    return d_2.a(publishType, serviceName, port ?: 0, "").also {
      it.a(serviceTxtRecord.toMap())
    }
  }

  /**
   * Names are counted rather than events, so serviceAdded then serviceResolved for the same name
   * count once. Two devices seen give 2.
   */
  private val mevoAvailable = hashSetOf<String>()

  private val mevoDiscoveryListener = object : e_2 {
    override fun serviceAdded(event: c_2?) {
      event?.name?.let { mevoAvailable.add(it) }
      NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
      b_2.a("Service serviceAdded: name: ${event?.name}  mevoCount = ${mevoAvailable.size}")
    }

    override fun serviceRemoved(event: c_2?) {
      // A null name removes nothing, but the unchanged count is still emitted.
      mevoAvailable.remove(event?.name)
      NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
      b_2.a("Service serviceRemoved:  mevoCount = ${mevoAvailable.size}")
    }

    override fun serviceResolved(event: c_2?) {
      event?.name?.let { mevoAvailable.add(it) }
      NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
      b_2.a("Service resolved: mevoCount = ${mevoAvailable.size}")
    }
  }

  override fun discovery(address: List<InetAddress>, type: String) {
    discoveryType = type
    address.forEach {
      jmDnsInit(it).apply {
        b_2.a("Discovery started $address")
        this.a(type, mevoDiscoveryListener)
      }
    }
  }

  override fun stop() {
    isDiscoveryStarted = false
    // Cleared first so subscribers see a count of 0 before listeners are removed.
    mevoAvailable.clear()
    NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
    jmDnsMap.values.forEach {
      it.b(discoveryType, mevoDiscoveryListener) // Stop discovery
    }
    b_2.a("Discovery stopped")
    jmDnsCloseIfNeeded()
  }

  override fun init(publishName: String, type: String, port: Int, txtRecord: ServiceTxtRecord) {
    // While published, init is ignored so the live registration keeps its port, name and TXT
    // record.
    if (isServicePublishing) {
      b_2.a("Service already registered.")
      return
    }
    this.port = port
    this.serviceTxtRecord = txtRecord
    this.serviceName = publishName
    this.publishType = q.b(type, ".local.")
    NetworkService.mevoCountAvailable.onNext(mevoAvailable.size)
  }

  override fun publish(address: List<InetAddress>) {
    // Publishing counts as active only if at least one address was given.
    isServicePublishing = address.isNotEmpty()

    address.forEach {
      jmDnsInit(it).apply {
        val serviceInfo = createServiceInfo(publishType, serviceName, port, serviceTxtRecord)
        b_2.a("Service published  $address")
        this.a(serviceInfo)
        serviceInfoList.add(serviceInfo)
      }
    }

  }

  override fun unpublish() {
    isServicePublishing = false

    jmDnsMap.values.forEach {
      it.j() // Unregister service
    }
    b_2.a("Service unpublished")
    jmDnsCloseIfNeeded()

  }

  override fun updateMicName(name: String) {
    // Ignored until publish has run with a non-empty list, so serviceTxtRecord is not touched
    // before that.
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
   * Pushes the whole current record to every service info, one per address published.
   */
  private fun publishNewTxtRecord() {
    serviceInfoList.forEach {
      it.a(serviceTxtRecord.toMap())
    }
  }

  override fun clear() {
    b_2.a("clear")
  }

  /**
   * Instances are shared by publishing and discovery, so they are closed only when neither is
   * active.
   */
  private fun jmDnsCloseIfNeeded() {
    if (!isServicePublishing && !isDiscoveryStarted) {
      jmDnsMap.forEach {
        b_2.a("Jmdns closed ${it.key}")
        it.value.close()
      }
      jmDnsMap.clear()
    }
  }

  private fun jmDnsInit(iNetAddress: InetAddress): a_2 {
    if (jmDnsMap[iNetAddress] == null) {
      b_2.a("Jmdns init")
      jmDnsMap[iNetAddress] = a_2.a(iNetAddress)
    }
    return jmDnsMap[iNetAddress]!!
  }
}
