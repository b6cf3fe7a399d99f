/*
 * Offers the same publishing contract through Rx2DnssdEmbedded, registering each address once and
 * keeping the subscriptions in an insertion-ordered map keyed by address. init stores a copy of
 * the TXT record, so updates change only this provider's copy. A TXT change reads the registered
 * addresses, unpublishes everything and registers those addresses again. Services emitted by
 * successful registrations are kept in a list until unpublish.
 */
package com.bridalio.remotemic.data.network.bonjour

import android.content.Context

import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2DnssdEmbedded
import com.bridalio.remotemic.common.app.MicDebugTree
import com.bridalio.remotemic.data.local.MicSettingsStorage

import io.reactivex.disposables.Disposable

import timber.log.Timber

import java.net.InetAddress
import java.util.LinkedHashMap

class RxDnssdPublishProvider(
    val micSettings: MicSettingsStorage,
    val context: Context
) :
    PublishProvider {

    companion object {
        init {
            MicDebugTree.enableLogs(RxDnssdPublishProvider::class.java, true)
        }
    }

    private var isServicePublishing = false
    private var port: Int? = null
    /**
     * Filled by registration callbacks and emptied by unpublish.
     */
    private var serviceInfoList: MutableList<BonjourService> = mutableListOf()
    private lateinit var serviceName: String
    private lateinit var serviceTxtRecord: ServiceTxtRecord
    private lateinit var publishType: String


    /**
     * LinkedHashMap keeps publish order, so a re-publish registers the addresses in the same
     * order.
     */
    private val disposablesMap = LinkedHashMap<InetAddress, Disposable>()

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
        Timber.d("init: port=$port txt=$txtRecord")
        // Copying keeps later busy, name and mute changes off the caller's record.
        serviceTxtRecord = txtRecord.copy()
        serviceName = publishName
        publishType = type.removeSuffix(".local.")
        this.port = port
    }


    override fun publish(address: List<InetAddress>) {
        Timber.d("Service published: $address")

        isServicePublishing = address.isNotEmpty()
        address.forEach { inetAddress ->
            if (disposablesMap.containsKey(inetAddress).not()) {
                val disposable = createJmdnsDisposable(inetAddress)
                // A subscription that has already ended, as after a synchronous error, is not
                // stored, so a later publish retries that address.
                if (disposable.isDisposed.not()) {
                    disposablesMap[inetAddress] = disposable
                }
            }
        }
    }

    override fun unpublish() {
        Timber.d("Service unpublished")
        disposablesMap.forEach {
            it.value.dispose()
        }
        // Emptying the map lets the next publish register every address again.
        disposablesMap.clear()
        serviceInfoList.clear()
        isServicePublishing = false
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
        // The advertised name gets an "sd-" prefix, so "Mic 1" is sent as "sd-Mic 1".
        serviceTxtRecord.micName = "sd-${name}"
        publishNewTxtRecord()
    }

    override fun updateMute(mute: Boolean) {
        if (isServicePublishing.not()) {
            return
        }
        serviceTxtRecord.muted = mute
        publishNewTxtRecord()
    }


    private fun createJmdnsDisposable(address: InetAddress): Disposable {
        // A new Rx2DnssdEmbedded instance is created for each registered address.
        val rxDnsSd = Rx2DnssdEmbedded(context)
        val logDisposable = rxDnsSd.register(BonjourService.Builder(
            0,
            0,
            serviceName,
            publishType,
            null
        )
            .port(port ?: 0)
            .dnsRecords(serviceTxtRecord.toMap())
            .apply { inetAddress(address) }
            .build())
            .subscribe({
                serviceInfoList.add(it)
                Timber.d("success register $address")
            }, {
                Timber.d(it, "failed register $address")
            })

        return logDisposable
    }

    // A registered service's TXT records cannot change, so every address is registered again
    // with the new record
    private fun publishNewTxtRecord() {
        // The keys are copied before unpublish clears the map; a live key view would be empty by
        // the time publish reads it.
        val addresses = disposablesMap.keys.toList()
        unpublish()
        publish(addresses)
    }
}
