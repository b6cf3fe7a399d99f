/*
 * Turns call transitions reported by PhonecallReceiver into mute-reason updates on
 * NetworkService.muteAudio. A starting incoming or outgoing call adds the call reason, and every
 * ended or missed call removes it.
 */
package com.bridalio.remotemic.common.callreceiver

import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.customtypes.MUTE_REASON_CALL
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason
import com.bridalio.remotemic.data.network.NetworkService
import timber.log.Timber

class CallReceiver : PhonecallReceiver() {

  /**
   * Adds or removes the call mute reason, so only this receiver's reason is touched.
   */
  private fun mute(isMute: Boolean) {
    val status = if (isMute) AddMuteReason(MUTE_REASON_CALL)
    else RemoveMuteReason(MUTE_REASON_CALL)
    NetworkService.muteAudio.onNext(status)
  }

  override fun onIncomingCallEnded() {
    Timber.d("onIncomingCallEnded")
    mute(false)
  }

  override fun onIncomingCallStarted() {
    Timber.d("onIncomingCallStarted")
    mute(true)
  }

  /**
   * The ringing that came before this already added the reason through onIncomingCallStarted, so
   * it is removed here.
   */
  override fun onMissedCall() {
    Timber.d("onMissedCall")
    mute(false)
  }

  override fun onOutgoingCallEnded() {
    Timber.d("onOutgoingCallEnded")
    mute(false)
  }

  override fun onOutgoingCallStarted() {
    Timber.d("onOutgoingCallStarted")
    mute(true)
  }
}
