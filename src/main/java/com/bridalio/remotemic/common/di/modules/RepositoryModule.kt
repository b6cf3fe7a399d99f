/*
 * Dagger module that builds one app-wide instance each of the two settings storages from the
 * application Context and of the Repository. The Repository wraps the same MicSettingsStorage
 * singleton that the DNS providers receive.
 */
package com.bridalio.remotemic.common.di.modules

import android.content.Context

import com.bridalio.remotemic.data.RepositoryImpl
import com.bridalio.remotemic.data.local.AppSettingsStorage
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.domain.Repository

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RepositoryModule {

    @Singleton
    @Provides
    fun getPrefManager(context: Context): MicSettingsStorage {
        return MicSettingsStorage(context)
    }

    /**
     * Reads and writes through the Repository hit the same MicSettingsStorage object as the rest
     * of the graph.
     */
    @Singleton
    @Provides
    fun getRepository(pManager: MicSettingsStorage): Repository {
        return RepositoryImpl(pManager)
    }

    @Singleton
    @Provides
    fun provideAppSettingsStorage(context: Context): AppSettingsStorage {
        return AppSettingsStorage(context)
    }

}
