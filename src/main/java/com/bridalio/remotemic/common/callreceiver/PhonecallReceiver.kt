/*
 * Broadcast receiver that reads the telephony state string from each intent and maps it to a
 * CALL_STATE constant. It then turns changes of state into CallReceiverInterface callbacks. The
 * last state and the call direction are kept in the companion, so they carry over between receiver
 * instances within one process.
 */
package com.bridalio.remotemic.common.callreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

abstract class PhonecallReceiver : BroadcastReceiver(), CallReceiverInterface {

  companion object {

    private var lastState = TelephonyManager.CALL_STATE_IDLE
    private var isIncoming: Boolean = false
  }

  private fun onCallStateChanged(state: Int) {
    // A repeated broadcast of the same state is ignored, so each transition fires at most one
    // callback.
    if (lastState == state) {
      return
    }
    when (state) {
      TelephonyManager.CALL_STATE_RINGING -> {
        isIncoming = true
        onIncomingCallStarted()
      }
      TelephonyManager.CALL_STATE_OFFHOOK ->
        if (lastState != TelephonyManager.CALL_STATE_RINGING) {
          isIncoming = false
          onOutgoingCallStarted()
        }
      TelephonyManager.CALL_STATE_IDLE ->
        when {
          // RINGING going straight to IDLE means the call was never answered, so it counts as
          // missed.
          lastState == TelephonyManager.CALL_STATE_RINGING -> onMissedCall()
          isIncoming -> onIncomingCallEnded()
          else -> onOutgoingCallEnded()
        }
    }
    lastState = state
  }

  override fun onReceive(context: Context, intent: Intent) {
    val extras = intent.extras
    extras?.let {
      val incomingNumber = extras.getString(TelephonyManager.EXTRA_STATE)
      incomingNumber?.let {
        val newState = when (incomingNumber) {
          TelephonyManager.EXTRA_STATE_RINGING -> TelephonyManager.CALL_STATE_RINGING
          TelephonyManager.EXTRA_STATE_OFFHOOK -> TelephonyManager.CALL_STATE_OFFHOOK
          TelephonyManager.EXTRA_STATE_IDLE -> TelephonyManager.CALL_STATE_IDLE
          else -> TelephonyManager.CALL_STATE_IDLE
        }
        onCallStateChanged(newState)
      }
    }
  }
}
