/*
 * Implements the domain repository by returning the one settings storage passed in at
 * construction.
 */
package com.bridalio.remotemic.data

import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.domain.Repository

class RepositoryImpl(
    private val pManager: MicSettingsStorage
) : Repository {
    override fun getMicSettingsStorage() = pManager
}
