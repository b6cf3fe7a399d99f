/*
 * Advertises a DNS-SD service through Android's NsdManager, where changing the text attributes
 * means registering the service again. Every record change goes through updateSubject. The
 * pipeline that init builds drops repeated records unless forced, pairs each record with a ready
 * signal, writes the attributes into the single NsdServiceInfo and registers it with a new
 * listener. A successful registration unregisters all older ones and signals ready for the next
 * record. A failed one raises an error that makes the pipeline retry after a delay. init must run
 * before publish or any update, because it sets the record and builds the pipeline.
 */
package com.bridalio.remotemic.data.network.bonjour

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.bridalio.remotemic.common.app.MicDebugTree
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.InetAddress
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import timber.log.Timber

class NsdManagerPublishProvider(
    val context: Context
) : PublishProvider {

  private lateinit var serviceTxtRecord: ServiceTxtRecord

  private val nsdManager: NsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
  /**
   * Holds one listener for each registration. NsdManager needs the listener as the handle to
   * unregister that registration.
   */
  private val serviceListeners = ConcurrentLinkedQueue<NsdManager.RegistrationListener>()
  private val updateSubject = BehaviorSubject.create<ServiceTxtRecord>()
  /**
   * Each ready event lets one waiting record through zipWith.
   */
  private val readySubject = PublishSubject.create<Boolean>()
  private val errorSubject = PublishSubject.create<Exception>()

  private var nsdServiceInfo: NsdServiceInfo? = null
  private var isServicePublishing = false // flag that service ready to publish
  /**
   * Makes the next record pass the repeat filter even when it equals the last one. The filter
   * resets the flag after one comparison.
   */
  private var forcePublishTxtRecord = false

  private var disposable: Disposable? = null

  companion object {
    private const val CONNECTION_DELAY_MS = 1000L

    init {
      MicDebugTree.enableLogs(NsdManagerPublishProvider::class.java, true)
    }
  }

  override fun publish(address: List<InetAddress>) {
    Timber.d("Publish service")
    // The record is pushed even for an empty list; this flag only gates the update methods.
    isServicePublishing = address.isNotEmpty()
    forcePublishTxtRecord = true
    publishNewTxtRecord()
  }

  /**
   * The pipeline stays subscribed, so a later publish registers the service again.
   */
  override fun unpublish() {
    Timber.d("Service unpublished")
    isServicePublishing = false
    unregisterService(serviceListeners)
  }

  override fun updateMicName(name: String) {
    if (!isServicePublishing) return
    serviceTxtRecord.micName = name
    publishNewTxtRecord()
  }

  override fun updateMute(mute: Boolean) {
    Timber.d("updateMute: newValue=$mute")
    if (!isServicePublishing) {
      Timber.d("updateMute: service is not publishing")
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

  /**
   * After dispose, pushed records no longer reach NsdManager.
   */
  override fun clear() {
    Timber.d("clear")
    disposable?.dispose()
  }

  private fun publishNewTxtRecord() {
    Timber.d("Publish new TxtRecord $serviceTxtRecord")
    updateSubject.onNext(serviceTxtRecord.copy())
  }

  override fun init(publishName: String, type: String, port: Int, txtRecord: ServiceTxtRecord) {
    if (isServicePublishing) {
      Timber.d("Service already registered.")
      return
    }

    Timber.d("init NsdManagerPublishProvider")

    // The predicate returns true to drop a record. For example, pushing record R twice drops the
    // second R, but after publish sets the force flag the second R passes. A value from
    // errorSubject ends the upstream with an error, which retryWhen handles.
    disposable = updateSubject
        .observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged(BiPredicate<ServiceTxtRecord, ServiceTxtRecord> { lastItem, currentItem ->
          (!forcePublishTxtRecord && lastItem == currentItem).also { forcePublishTxtRecord = false }
        })
        .mergeWith(errorSubject.flatMap(Function { t ->
          return@Function Observable.error<ServiceTxtRecord>(t)
        }))
        .retryWhen(Function { errors ->
          return@Function errors.flatMap(Function<Throwable, ObservableSource<*>> {
            // On each error, this sends a ready signal and resubscribes after 1000 ms.
            // updateSubject then replays its latest record, which pairs with that ready signal and
            // is registered again.
            Timber.i("Retry to update service")
            readySubject.onNext(true)
            return@Function Observable.timer(CONNECTION_DELAY_MS, TimeUnit.MILLISECONDS)
          })
        })
        .zipWith(readySubject, BiFunction<ServiceTxtRecord, Boolean, ServiceTxtRecord> { txtRecord, _ -> txtRecord })
        .subscribe(Consumer { newServiceTxtRecord ->
          updateTxtRecord(newServiceTxtRecord)
          registerService()
        })

    // removeSuffix turns "_x._tcp.local." into "_x._tcp", while a type without the suffix stays as
    // it is.
    this.nsdServiceInfo = NsdServiceInfo().also {
      it.serviceName = publishName
      it.serviceType = type.removeSuffix(".local.")
      it.port = port
    }
    this.serviceTxtRecord = txtRecord
    // The pipeline is subscribed first. A PublishSubject drops events sent before anyone
    // subscribes, so this first ready signal would otherwise be lost.
    readySubject.onNext(true)
    Timber.d("init: port=$port txt=$txtRecord")
  }

  private fun registerService() {
    val serviceListener = SimpleNsdServiceListener()
    serviceListeners.offer(serviceListener)
    nsdManager.registerService(nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, serviceListener)
    Timber.d("Service published with listener ${serviceListeners.size}")
  }

  /**
   * A failure is logged and skipped. Every listener passed in is removed from the queue either
   * way.
   */
  private fun unregisterService(listeners: Collection<NsdManager.RegistrationListener>) {
    listeners.forEach {
      try {
        nsdManager.unregisterService(it)
      } catch (t: Exception) {
        Timber.w(t, "Failed to unregister service")
      }
    }

    serviceListeners.removeAll(listeners)
  }

  /**
   * Sets each key from the new map. Keys missing from the map keep their earlier values.
   */
  private fun updateTxtRecord(serviceTxtRecord: ServiceTxtRecord) {
    serviceTxtRecord.toMap().forEach { (key, value) ->
      nsdServiceInfo?.setAttribute(key, value)
    }
  }

  inner class SimpleNsdServiceListener : NsdManager.RegistrationListener {

    /**
     * Older registrations are removed only after the newer one succeeds.
     */
    override fun onServiceRegistered(serviceInfo: NsdServiceInfo?) {
      // Unregister all other listeners
      unregisterService(serviceListeners.filter { it != this })
      readySubject.onNext(true)
      Timber.d("Service registration success: $serviceInfo")
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
      // NOP
    }

    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
      // The error leads retryWhen to register the latest record again after the delay.
      serviceListeners.remove(this)
      readySubject.let {
        errorSubject.onNext(Exception())
      }
      Timber.e("Service registration failed: $serviceInfo, $errorCode")
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo?) {
      Timber.d("Service unregistered: $serviceInfo")
    }
  }
}
