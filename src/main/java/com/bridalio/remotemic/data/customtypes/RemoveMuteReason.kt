/*
 * A MuteReason subtype carrying an integer type, built like AddMuteReason.
 */
package com.bridalio.remotemic.data.customtypes

class RemoveMuteReason(type: Int) : MuteReason(type)
