/*
 * Callbacks for the call start, end and missed events that PhonecallReceiver derives.
 */
package com.bridalio.remotemic.common.callreceiver

interface CallReceiverInterface {
  fun onIncomingCallEnded()

  fun onIncomingCallStarted()

  fun onMissedCall()

  fun onOutgoingCallEnded()

  fun onOutgoingCallStarted()
}
