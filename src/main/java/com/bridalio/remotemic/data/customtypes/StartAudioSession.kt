/*
 * Audio session action that always hands a non-null StartAudioSessionRequest to its base.
 */
package com.bridalio.remotemic.data.customtypes

import com.bridalio.remotemic.data.network.server.model.request.StartAudioSessionRequest

class StartAudioSession(audioSessionRequest: StartAudioSessionRequest): AudioSessionAction(audioSessionRequest)
