/*
 * Declares the publishing contract: set up, publish or unpublish on addresses, change record
 * fields, and clear.
 */
package com.bridalio.remotemic.data.network.bonjour

import java.net.InetAddress

interface PublishProvider {
  fun init(publishName: String, type: String, port: Int, txtRecord: ServiceTxtRecord)
  fun publish(address: List<InetAddress>)
  fun unpublish()

  fun updateMicName(name: String)
  fun updateMute(mute: Boolean)
  fun updateBusyState(busy: Boolean)
  fun clear()
}
