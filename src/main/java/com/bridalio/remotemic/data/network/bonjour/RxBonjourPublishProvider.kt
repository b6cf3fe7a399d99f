/*
 * Advertises a microphone service over DNS-SD through RxBonjour's NsdManager driver, with one
 * broadcast subscription per given address, all held in a shared CompositeDisposable. init must
 * run before publish, because it sets the lateinit name, type and TXT record; a repeated init is
 * ignored while publishing. The busy, mute and name updates change the stored TXT record in place.
 * They then dispose every broadcast and publish again on the last address list. Updates are
 * dropped while the publishing flag is false.
 */
package com.bridalio.remotemic.data.network.bonjour

import android.content.Context

import com.bridalio.remotemic.common.app.MicDebugTree
import com.bridalio.remotemic.data.local.MicSettingsStorage

import de.mannodermaus.rxbonjour.BonjourBroadcastConfig
import de.mannodermaus.rxbonjour.RxBonjour
import de.mannodermaus.rxbonjour.drivers.nsdmanager.NsdManagerDriver
import de.mannodermaus.rxbonjour.platforms.android.AndroidPlatform

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.net.InetAddress

class RxBonjourPublishProvider(
    val micSettings: MicSettingsStorage,
    val context: Context
) :
    PublishProvider {

    companion object {
        /**
         * Port used by publish when init has not set one, since port starts as null.
         */
        const val DEFAULT_PORT = 80

        init {
            MicDebugTree.enableLogs(RxBonjourPublishProvider::class.java, true)
        }
    }

    /**
     * Set by publish only when it gets at least one address; cleared by unpublish and by any
     * broadcast error, and it gates init and the three update methods.
     */
    private var isServicePublishing = false
    private var port: Int? = null
    private lateinit var serviceName: String
    private lateinit var serviceTxtRecord: ServiceTxtRecord
    /**
     * Last list given to publish, reused by publishNewTxtRecord; reading it before any publish
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var inetAddresses: List<InetAddress>
    private lateinit var publishType: String

    private val disposable = CompositeDisposable()
    private val rxBonjour: RxBonjour = RxBonjour.Builder()
        .platform(AndroidPlatform.create(context))
        .driver(NsdManagerDriver.create(context))
        .create()

    override fun clear() {
        Timber.d("clear")
    }

    override fun init(
        publishName: String,
        type: String,
        port: Int,
        txtRecord: ServiceTxtRecord
    ) {

        if (isServicePublishing) {
            Timber.d("Service already registered.")
            return
        }

        serviceName = publishName
        // Stored without a copy, so the update methods change the same instance the caller passed
        // in.
        serviceTxtRecord = txtRecord
        // For example "_mic._tcp.local." becomes "_mic._tcp".
        publishType = type.removeSuffix(".local.")
        this.port = port

        Timber.d("init: port=${this.port} txt=$serviceTxtRecord")
    }


    override fun publish(address: List<InetAddress>) {

        inetAddresses = address

        Timber.d("Service published  $inetAddresses")

        // An empty list leaves the flag false, so later update calls return early.
        isServicePublishing = address.isNotEmpty()

        address.forEach { inetAddress ->
            val txtRecord = serviceTxtRecord.toMap()

            val dispose = rxBonjour.newBroadcast(
                BonjourBroadcastConfig(
                    publishType,
                    serviceName,
                    inetAddress,
                    port ?: DEFAULT_PORT,
                    txtRecord
                )
            )
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnDispose {
                    Timber.d("Service unpublished $inetAddress")
                }
                .subscribe({
                    Timber.d("success register $inetAddress")
                }, {
                    isServicePublishing = false
                    Timber.d(it, "failed register $inetAddress")
                })

            // Collected so that unpublish can end every broadcast with one call.
            disposable.add(dispose)
        }
    }

    override fun unpublish() {
        isServicePublishing = false
        Timber.d("Service unpublished")
        // clear disposes all broadcasts but, unlike dispose, leaves the composite usable for the
        // next publish.
        disposable.clear()
    }

    override fun updateBusyState(busy: Boolean) {
        if (isServicePublishing.not()) {
            return
        }
        serviceTxtRecord.busy = busy

        publishNewTxtRecord()
    }

    override fun updateMicName(name: String) {
        if (isServicePublishing.not()) {
            return
        }
        serviceTxtRecord.micName = name

        publishNewTxtRecord()
    }

    override fun updateMute(mute: Boolean) {
        if (isServicePublishing.not()) {
            return
        }
        serviceTxtRecord.muted = mute
        publishNewTxtRecord()
    }

    // Re-registers the service on the last addresses so the new TXT record is broadcast
    private fun publishNewTxtRecord() {
        unpublish()
        // Relies on publish having run before; the update methods only reach here after a
        // non-empty publish set the flag.
        publish(inetAddresses)
    }
}
