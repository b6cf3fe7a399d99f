/*
 * A MuteReason subtype that carries an integer type, such as MUTE_REASON_CALL.
 */
package com.bridalio.remotemic.data.customtypes

class AddMuteReason(type: Int) : MuteReason(type)
