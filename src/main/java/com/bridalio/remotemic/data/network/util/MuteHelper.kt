package com.bridalio.remotemic.data.network.util

import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.customtypes.MuteReason
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason

import timber.log.Timber

/**
 * Tracks the active mute reasons. Audio stays muted while at least one reason type is present.
 */
class MuteHelper {
    /**
     * A list, not a set: adding the same type twice needs two removals before audio unmutes.
     */
    private val muteReasonTypes = mutableListOf<Int>()

    fun handle(muteReason: MuteReason) {
        Timber.d("handle: $muteReason")
        if (muteReason is AddMuteReason) {
            muteReasonTypes.add(muteReason.type)
        } else if (muteReason is RemoveMuteReason) {
            // Removes one occurrence; removing a type that was never added does nothing.
            muteReasonTypes.remove(muteReason.type)
        }
    }

    val isAudioMuted: Boolean get() = muteReasonTypes.isNotEmpty()
}
