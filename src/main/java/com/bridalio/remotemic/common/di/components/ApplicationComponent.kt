/*
 * Dagger component, scoped as a singleton and built from the application, repository and utility
 * modules, that fills @Inject fields on the listed types. MicApplication builds it in onCreate and
 * stores it as MicApplication.component, so the other listed classes can be injected only after
 * that point.
 */
package com.bridalio.remotemic.common.di.components

import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.di.modules.ApplicationModule
import com.bridalio.remotemic.common.di.modules.RepositoryModule
import com.bridalio.remotemic.common.di.modules.UtilsModule
import com.bridalio.remotemic.data.local.AppSettingsStorage
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.data.network.server.controller.HttpServerController
import com.bridalio.remotemic.data.network.server.helper.NotificationHelper
import com.bridalio.remotemic.ui.view.activity.MainActivity
import com.bridalio.remotemic.ui.view.dialog.AudioSourcesDialogFragment
import com.bridalio.remotemic.ui.view.fragment.AboutFragment
import com.bridalio.remotemic.ui.view.fragment.DevOptionsFragment
import com.bridalio.remotemic.ui.view.fragment.MicFragment
import com.bridalio.remotemic.ui.view.fragment.PermissionsFragment
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.BaseViewModel
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.MicFragmentViewModel
import dagger.Component
import javax.inject.Singleton

@Component(modules = arrayOf(ApplicationModule::class, RepositoryModule::class, UtilsModule::class))
@Singleton
interface ApplicationComponent {

  /**
   * Called before the component is stored, so the application's fields are ready before any other
   * class can use the component.
   */
  fun inject(application: MicApplication)

  fun inject(appSettings: AppSettingsStorage)

  fun inject(micSettings: MicSettingsStorage)

  fun inject(networkService: NetworkService)

  fun inject(serverController: HttpServerController)

  fun inject(notificationHelper: NotificationHelper)

  fun inject(mainActivity: MainActivity)

  fun inject(fragment: AudioSourcesDialogFragment)

  fun inject(aboutFragment: AboutFragment)

  fun inject(devOptionsFragment: DevOptionsFragment)

  fun inject(fragment: MicFragment)

  fun inject(fragment: PermissionsFragment)

  /**
   * Dagger injects only members of the declared type and its supertypes, so subclass fields need
   * their own method, such as the MicFragmentViewModel one.
   */
  fun inject(baseViewModel: BaseViewModel)

  fun inject(micFragmentViewModel: MicFragmentViewModel)
}
