/*
 * Declares a single accessor that supplies the mic settings storage.
 */
package com.bridalio.remotemic.domain

import com.bridalio.remotemic.data.local.MicSettingsStorage

interface Repository {
    fun getMicSettingsStorage(): MicSettingsStorage
}
