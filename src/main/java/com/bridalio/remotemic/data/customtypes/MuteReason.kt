/*
 * Sealed base holding an integer mute type, plus two named type constants.
 */
package com.bridalio.remotemic.data.customtypes

sealed class MuteReason(val type: Int)


const val MUTE_REASON_USER_ACTION = 0x01
const val MUTE_REASON_CALL = 0x02
