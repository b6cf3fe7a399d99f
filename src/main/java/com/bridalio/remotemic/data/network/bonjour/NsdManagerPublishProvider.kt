package com.bridalio.remotemic.data.network.bonjour

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.bridalio.remotemic.common.app.MicDebugTree
import e.b.b.b_2
import e.b.d.c_2
import e.b.d.d_2
import e.b.d.f_2
import e.b.d.g_2
import e.b.j.a_2
import e.b.m
import e.b.p
import java.net.InetAddress
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlin.i.q

class NsdManagerPublishProvider(
    val context: Context
) : PublishProvider {

  private lateinit var serviceTxtRecord: ServiceTxtRecord

  private val nsdManager: NsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
  /**
   * Registration callbacks remove entries while registerService adds them, so a concurrent queue
   * is used.
   */
  private val serviceListeners = ConcurrentLinkedQueue<NsdManager.RegistrationListener>()
  private val updateSubject = a_2.f<ServiceTxtRecord>()
  private val readySubject = e.b.j.b_2.f<Boolean>()
  private val errorSubject = e.b.j.b_2.f<Exception>()

  private var nsdServiceInfo: NsdServiceInfo? = null
  private var isServicePublishing = false // flag that service ready to publish
  /**
   * Set by publish so the next record is registered even if it equals the previous one.
   */
  private var forcePublishTxtRecord = false

  private var disposable: b_2? = null

  companion object {
    private const val CONNECTION_DELAY_MS = 1000L

    init {
      MicDebugTree.enableLogs(NsdManagerPublishProvider::class.java, true)
    }
  }

  override fun publish(address: List<InetAddress>) {
    i.a.b_2.a("Publish service")
    // Publishing counts as active only if at least one address was given.
    isServicePublishing = address.isNotEmpty()
    forcePublishTxtRecord = true
    publishNewTxtRecord()
  }

  override fun unpublish() {
    i.a.b_2.a("Service unpublished")
    isServicePublishing = false
    // Unregisters every listener still queued, including ones whose registration is pending.
    unregisterService(serviceListeners)
  }

  override fun updateMicName(name: String) {
    if (!isServicePublishing) return
    serviceTxtRecord.micName = name
    publishNewTxtRecord()
  }

  override fun updateMute(mute: Boolean) {
    i.a.b_2.a("updateMute: newValue=$mute")
    if (!isServicePublishing) {
      i.a.b_2.a("updateMute: service is not publishing")
      return
    }
    serviceTxtRecord.muted = mute
    publishNewTxtRecord()
  }

  override fun updateBusyState(busy: Boolean) {
    if (!isServicePublishing) return
    serviceTxtRecord.busy = busy
    publishNewTxtRecord()
  }

  override fun clear() {
    i.a.b_2.a("clear")
    // Ends the update chain built in init. Registrations already made stay until unpublish.
    disposable?.b()
  }

  private fun publishNewTxtRecord() {
    i.a.b_2.a("Publish new TxtRecord $serviceTxtRecord")
    updateSubject.onNext(serviceTxtRecord.copy())
  }

  override fun init(publishName: String, type: String, port: Int, txtRecord: ServiceTxtRecord) {
    if (isServicePublishing) {
      i.a.b_2.a("Service already registered.")
      return
    }

    i.a.b_2.a("init NsdManagerPublishProvider")

    // Each record that gets through is written into nsdServiceInfo and registered under a new
    // listener. A registration failure leads to a retry after CONNECTION_DELAY_MS.
    disposable = updateSubject
        .a(e.b.a.b.b_2.a())
        .a(d_2<ServiceTxtRecord, ServiceTxtRecord> { lastItem, currentItem ->
          (!forcePublishTxtRecord && lastItem == currentItem).also { forcePublishTxtRecord = true }
        })
        .a(errorSubject.a(g_2 { t ->
          return@g_2 m.a(t)
        }))
        .c(g_2 { errors ->
          return@g_2 errors.a(g_2<Throwable, p<*>> {
            i.a.b_2.d("Retry to update service")
            // Signals ready again before each 1000 ms retry wait.
            readySubject.onNext(true)
            return@g_2 m.c(CONNECTION_DELAY_MS, TimeUnit.MILLISECONDS)
          })
        })
        .a(readySubject, c_2<ServiceTxtRecord, Boolean, ServiceTxtRecord> { txtRecord, _ -> txtRecord })
        .a(f_2 { newServiceTxtRecord ->
          updateTxtRecord(newServiceTxtRecord)
          // Every update registers anew. Older registrations are removed once this one succeeds.
          registerService()
        })

    // Set after the chain is built. registerService reads it, so publish must not run before init.
    this.nsdServiceInfo = NsdServiceInfo().also {
      it.serviceName = publishName
      it.serviceType = q.b(type, ".local.")
      it.port = port
    }
    this.serviceTxtRecord = txtRecord
    readySubject.onNext(true)
    i.a.b_2.a("init: port=$port txt=$txtRecord")
  }

  private fun registerService() {
    val serviceListener = SimpleNsdServiceListener()
    // Queued before registering so its own success callback can keep it and unregister the rest.
    serviceListeners.offer(serviceListener)
    nsdManager.registerService(nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, serviceListener)
    i.a.b_2.a("Service published with listener ${serviceListeners.size}")
  }

  private fun unregisterService(listeners: Collection<NsdManager.RegistrationListener>) {
    listeners.forEach {
      try {
        nsdManager.unregisterService(it)
      } catch (t: Exception) {
        i.a.b_2.b(t, "Failed to unregister service")
      }
    }

    // Listeners whose unregister threw are logged and still dropped from the queue.
    serviceListeners.removeAll(listeners)
  }

  private fun updateTxtRecord(serviceTxtRecord: ServiceTxtRecord) {
    serviceTxtRecord.toMap().forEach { (key, value) ->
      nsdServiceInfo?.setAttribute(key, value)
    }
  }

  inner class SimpleNsdServiceListener : NsdManager.RegistrationListener {

    override fun onServiceRegistered(serviceInfo: NsdServiceInfo?) {
      // Unregister all other listeners
      unregisterService(serviceListeners.filter { it != this })
      // Ready again so the next record can register.
      readySubject.onNext(true)
      i.a.b_2.a("Service registration success: $serviceInfo")
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
      // NOP
    }

    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
      // A failed listener was never registered, so it is dropped before the error triggers a
      // retry.
      serviceListeners.remove(this)
      readySubject.let {
        errorSubject.onNext(Exception())
      }
      i.a.b_2.b("Service registration failed: $serviceInfo, $errorCode")
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo?) {
      i.a.b_2.a("Service unregistered: $serviceInfo")
    }
  }
}
