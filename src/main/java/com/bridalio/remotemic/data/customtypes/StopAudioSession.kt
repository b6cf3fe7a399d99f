/*
 * Audio session action with no request, carrying only a byTimeout flag.
 */
package com.bridalio.remotemic.data.customtypes

class StopAudioSession(val byTimeout: Boolean): AudioSessionAction()
