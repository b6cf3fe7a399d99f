/*
 * Audio session action whose constructor requires a non-null StartAudioSessionRequest to pass on.
 */
package com.bridalio.remotemic.data.customtypes

import com.bridalio.remotemic.data.network.server.model.request.StartAudioSessionRequest

class RestartAudioSession(audioSessionRequest: StartAudioSessionRequest): AudioSessionAction(audioSessionRequest)
