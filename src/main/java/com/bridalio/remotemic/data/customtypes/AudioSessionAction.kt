/*
 * Sealed base of audio session actions, optionally carrying a StartAudioSessionRequest.
 */
package com.bridalio.remotemic.data.customtypes

import com.bridalio.remotemic.data.network.server.model.request.StartAudioSessionRequest

sealed class AudioSessionAction(val audioSessionRequest: StartAudioSessionRequest? = null)
