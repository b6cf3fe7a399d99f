/*
 * Builds the application's object graph from three modules and fills the fields of app objects on
 * request. The Builder takes the one required ApplicationModule, supplies a default
 * RepositoryModule and UtilsModule, and passes itself to the private constructor. The
 * constructor's initialize turns each module factory into a field Provider. Every inject method
 * then reads those providers and writes through the static methods of the matching members
 * injector, one get() per field. Providers wrapped in DoubleCheck create their object on the first
 * get() and return it for the life of this component, so all injected objects share those
 * instances.
 */
package com.bridalio.remotemic.common.di.components;

import android.app.Application;
import android.content.Context;

import com.bridalio.connection.ConnectionUtils;
import com.bridalio.remotemic.common.app.MicApplication;
import com.bridalio.remotemic.common.app.MicApplication_MembersInjector;
import com.bridalio.remotemic.common.di.modules.ApplicationModule;
import com.bridalio.remotemic.common.di.modules.ApplicationModule_ProvideApplicationFactory;
import com.bridalio.remotemic.common.di.modules.ApplicationModule_ProvideContextFactory;
import com.bridalio.remotemic.common.di.modules.ApplicationModule_ProvideJmDnsControllerFactory;
import com.bridalio.remotemic.common.di.modules.ApplicationModule_ProvideJmDnsProviderFactory;
import com.bridalio.remotemic.common.di.modules.ApplicationModule_ProvideMuteHelperFactory;
import com.bridalio.remotemic.common.di.modules.ApplicationModule_ProvideNotificationHelperFactory;
import com.bridalio.remotemic.common.di.modules.RepositoryModule;
import com.bridalio.remotemic.common.di.modules.RepositoryModule_GetPrefManagerFactory;
import com.bridalio.remotemic.common.di.modules.RepositoryModule_GetRepositoryFactory;
import com.bridalio.remotemic.common.di.modules.RepositoryModule_ProvideAppSettingsStorageFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule;
import com.bridalio.remotemic.common.di.modules.UtilsModule_GetPermissionManagerFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule_ProvideAnalyticsControllerFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule_ProvideConnectionUtilsFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule_ProvideDeviceInfoUtilsFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule_ProvideLottieUtilsFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule_ProvideMicNameFormatterFactory;
import com.bridalio.remotemic.common.di.modules.UtilsModule_ProvideMicNameValidatorFactory;
import com.bridalio.remotemic.common.utils.DeviceInfoUtils;
import com.bridalio.remotemic.common.utils.LottieUtils;
import com.bridalio.remotemic.common.utils.PermissionManager;
import com.bridalio.remotemic.data.analytics.AnalyticsController;
import com.bridalio.remotemic.data.local.AppSettingsStorage;
import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.data.local.MicSettingsStorage_MembersInjector;
import com.bridalio.remotemic.data.network.NetworkService;
import com.bridalio.remotemic.data.network.NetworkService_MembersInjector;
import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;
import com.bridalio.remotemic.data.network.server.controller.HttpServerController;
import com.bridalio.remotemic.data.network.server.controller.HttpServerController_MembersInjector;
import com.bridalio.remotemic.data.network.server.helper.NotificationHelper;
import com.bridalio.remotemic.data.network.server.helper.NotificationHelper_MembersInjector;
import com.bridalio.remotemic.data.network.util.MuteHelper;
import com.bridalio.remotemic.domain.Repository;
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter;
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameValidator;
import com.bridalio.remotemic.ui.view.activity.MainActivity;
import com.bridalio.remotemic.ui.view.dialog.AudioSourcesDialogFragment;
import com.bridalio.remotemic.ui.view.dialog.AudioSourcesDialogFragment_MembersInjector;
import com.bridalio.remotemic.ui.view.fragment.AboutFragment;
import com.bridalio.remotemic.ui.view.fragment.AboutFragment_MembersInjector;
import com.bridalio.remotemic.ui.view.fragment.DevOptionsFragment;
import com.bridalio.remotemic.ui.view.fragment.DevOptionsFragment_MembersInjector;
import com.bridalio.remotemic.ui.view.fragment.MicFragment;
import com.bridalio.remotemic.ui.view.fragment.MicFragment_MembersInjector;
import com.bridalio.remotemic.ui.view.fragment.PermissionsFragment;
import com.bridalio.remotemic.ui.view.fragment.PermissionsFragment_MembersInjector;
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.BaseViewModel;
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.BaseViewModel_MembersInjector;
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.MicFragmentViewModel;
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.MicFragmentViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Written by hand in the style of Dagger's generated component, from the checked-in factories and
 * members injectors. @Singleton providers are wrapped in DoubleCheck; NetworkService gets the
 * JmDNS-only DnsController.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Providers are assigned only in initialize, which the constructor calls, so none of them is
   * null once a component exists.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<Context> provideContextProvider;

  private Provider<DeviceInfoUtils> provideDeviceInfoUtilsProvider;

  private Provider<AnalyticsController> provideAnalyticsControllerProvider;

  private Provider<MicSettingsStorage> getPrefManagerProvider;

  private Provider<Repository> getRepositoryProvider;

  private Provider<AppSettingsStorage> provideAppSettingsStorageProvider;

  private Provider<JmDnsProvider> provideJmDnsProvider;

  private Provider<DnsController> provideJmDnsControllerProvider;

  private Provider<ConnectionUtils> provideConnectionUtilsProvider;

  private Provider<NotificationHelper> provideNotificationHelperProvider;

  private Provider<MuteHelper> provideMuteHelperProvider;

  private Provider<LottieUtils> provideLottieUtilsProvider;

  private Provider<PermissionManager> getPermissionManagerProvider;

  private Provider<MicNameValidator> provideMicNameValidatorProvider;

  private Provider<MicNameFormatter> provideMicNameFormatterProvider;

  /**
   * Private, so build() is the only way in; build() guarantees that applicationModule was set and
   * that the other two modules exist before initialize reads them.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The assignments follow the dependencies: a factory receives the field's Provider object
   * itself, so that field must be assigned first or the factory would get null. Context therefore
   * comes before everything built from it, the pref manager before the repository and the JmDNS
   * provider, and the JmDNS provider before the controller. DoubleCheck.provider memoizes: the
   * first get() calls the factory, and through it any upstream providers, and later calls return
   * the same object. Its locking means concurrent first calls still create only one object.
   */
  private void initialize(final Builder builder) {
    this.provideApplicationProvider = DoubleCheck.provider(
        ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));
    this.provideContextProvider = DoubleCheck.provider(
        ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
    // Nothing is created yet; each factory runs only on the first get() of its provider, typically
    // during the first inject call that needs it.
    this.provideDeviceInfoUtilsProvider = DoubleCheck.provider(
        UtilsModule_ProvideDeviceInfoUtilsFactory.create(builder.utilsModule, provideContextProvider));
    this.provideAnalyticsControllerProvider = DoubleCheck.provider(
        UtilsModule_ProvideAnalyticsControllerFactory.create(builder.utilsModule, provideContextProvider));
    this.getPrefManagerProvider = DoubleCheck.provider(
        RepositoryModule_GetPrefManagerFactory.create(builder.repositoryModule, provideContextProvider));
    // Both the repository and the JmDNS provider below draw on this one cached settings storage
    // provider, so they see the same storage object.
    this.getRepositoryProvider = DoubleCheck.provider(
        RepositoryModule_GetRepositoryFactory.create(builder.repositoryModule, getPrefManagerProvider));
    this.provideAppSettingsStorageProvider = DoubleCheck.provider(
        RepositoryModule_ProvideAppSettingsStorageFactory.create(builder.repositoryModule, provideContextProvider));
    this.provideJmDnsProvider = DoubleCheck.provider(
        ApplicationModule_ProvideJmDnsProviderFactory.create(builder.applicationModule, getPrefManagerProvider));
    // Three cached objects in a chain: the controller's factory depends on the JmDNS provider,
    // which depends on the settings storage. The first get() of the controller builds whichever of
    // the three do not exist yet.
    this.provideJmDnsControllerProvider = DoubleCheck.provider(
        ApplicationModule_ProvideJmDnsControllerFactory.create(builder.applicationModule, provideJmDnsProvider));
    this.provideConnectionUtilsProvider = DoubleCheck.provider(
        UtilsModule_ProvideConnectionUtilsFactory.create(builder.utilsModule, provideContextProvider));
    // These factories take only the module, so no other object in the graph feeds them.
    this.provideNotificationHelperProvider = DoubleCheck.provider(
        ApplicationModule_ProvideNotificationHelperFactory.create(builder.applicationModule));
    this.provideMuteHelperProvider = DoubleCheck.provider(
        ApplicationModule_ProvideMuteHelperFactory.create(builder.applicationModule));
    this.provideLottieUtilsProvider = DoubleCheck.provider(
        UtilsModule_ProvideLottieUtilsFactory.create(builder.utilsModule, provideContextProvider));
    // This is the only provider not wrapped in DoubleCheck, so each get() goes back to the factory
    // instead of returning a cached object. Each view model injection asks once, and whether it
    // receives a new PermissionManager depends on the module method.
    this.getPermissionManagerProvider = UtilsModule_GetPermissionManagerFactory.create(builder.utilsModule);
    this.provideMicNameValidatorProvider = DoubleCheck.provider(
        UtilsModule_ProvideMicNameValidatorFactory.create(builder.utilsModule));
    this.provideMicNameFormatterProvider = DoubleCheck.provider(
        UtilsModule_ProvideMicNameFormatterFactory.create(builder.utilsModule));
  }

  /**
   * Sets the same two fields as MicApplication_MembersInjector.injectMembers, through its static
   * methods and with this component's cached providers, so no injector instance is made.
   */
  @Override
  public void inject(MicApplication application) {
    MicApplication_MembersInjector.injectDeviceInfoUtils(application, provideDeviceInfoUtilsProvider.get());
    MicApplication_MembersInjector.injectAnalyticsController(application, provideAnalyticsControllerProvider.get());
  }

  /**
   * Accepts an AppSettingsStorage but writes nothing to it; the storage that the graph hands out
   * comes from provideAppSettingsStorageProvider.
   */
  @Override
  public void inject(AppSettingsStorage appSettings) {}

  @Override
  public void inject(MicSettingsStorage micSettings) {
    MicSettingsStorage_MembersInjector.injectDeviceInfo(micSettings, provideDeviceInfoUtilsProvider.get());
  }

  /**
   * Seven fields, each from a cached provider, so a NetworkService shares its device info,
   * repository, analytics controller and other helpers with every other object this component
   * injects.
   */
  @Override
  public void inject(NetworkService networkService) {
    NetworkService_MembersInjector.injectJmdnsController(networkService, provideJmDnsControllerProvider.get());
    NetworkService_MembersInjector.injectDeviceInfoUtils(networkService, provideDeviceInfoUtilsProvider.get());
    NetworkService_MembersInjector.injectConnectionUtils(networkService, provideConnectionUtilsProvider.get());
    NetworkService_MembersInjector.injectNotificationHelper(networkService, provideNotificationHelperProvider.get());
    NetworkService_MembersInjector.injectRepository(networkService, getRepositoryProvider.get());
    NetworkService_MembersInjector.injectAnalyticsController(networkService, provideAnalyticsControllerProvider.get());
    NetworkService_MembersInjector.injectMuteHelper(networkService, provideMuteHelperProvider.get());
  }

  /**
   * Gets the same cached AppSettingsStorage as AboutFragment and DevOptionsFragment, so all three
   * work on one storage object.
   */
  @Override
  public void inject(HttpServerController serverController) {
    HttpServerController_MembersInjector.injectDeviceInfoUtils(serverController, provideDeviceInfoUtilsProvider.get());
    HttpServerController_MembersInjector.injectAppSettingsStorage(serverController, provideAppSettingsStorageProvider.get());
    HttpServerController_MembersInjector.injectAnalyticsController(serverController, provideAnalyticsControllerProvider.get());
  }

  @Override
  public void inject(NotificationHelper notificationHelper) {
    NotificationHelper_MembersInjector.injectContext(notificationHelper, provideContextProvider.get());
  }

  @Override
  public void inject(MainActivity mainActivity) {}

  @Override
  public void inject(AudioSourcesDialogFragment fragment) {
    AudioSourcesDialogFragment_MembersInjector.injectDeviceInfoUtils(fragment, provideDeviceInfoUtilsProvider.get());
    AudioSourcesDialogFragment_MembersInjector.injectRepository(fragment, getRepositoryProvider.get());
    AudioSourcesDialogFragment_MembersInjector.injectAnalyticsController(fragment, provideAnalyticsControllerProvider.get());
  }

  @Override
  public void inject(AboutFragment aboutFragment) {
    AboutFragment_MembersInjector.injectAppStorage(aboutFragment, provideAppSettingsStorageProvider.get());
  }

  /**
   * Same cached storage as AboutFragment, so a value stored through the developer options is the
   * one that About and HttpServerController read.
   */
  @Override
  public void inject(DevOptionsFragment devOptionsFragment) {
    DevOptionsFragment_MembersInjector.injectAppStorage(devOptionsFragment, provideAppSettingsStorageProvider.get());
  }

  @Override
  public void inject(MicFragment fragment) {
    MicFragment_MembersInjector.injectAnalyticsController(fragment, provideAnalyticsControllerProvider.get());
  }

  @Override
  public void inject(PermissionsFragment fragment) {
    PermissionsFragment_MembersInjector.injectLottieUtils(fragment, provideLottieUtilsProvider.get());
    PermissionsFragment_MembersInjector.injectAnalyticsController(fragment, provideAnalyticsControllerProvider.get());
  }

  @Override
  public void inject(BaseViewModel baseViewModel) {
    injectBaseViewModelMembers(baseViewModel);
  }

  /**
   * Writes all BaseViewModel fields through the shared helper first, then the view model's own
   * analytics controller. Calling inject(BaseViewModel) alone would leave that controller unset.
   */
  @Override
  public void inject(MicFragmentViewModel micFragmentViewModel) {
    injectBaseViewModelMembers(micFragmentViewModel);
    MicFragmentViewModel_MembersInjector.injectAnalyticsController(micFragmentViewModel, provideAnalyticsControllerProvider.get());
  }

  /**
   * Used by both view model inject methods so the base fields are written in one place. Of these
   * five, only the permission manager comes from an unscoped provider.
   */
  private void injectBaseViewModelMembers(BaseViewModel instance) {
    BaseViewModel_MembersInjector.injectRepository(instance, getRepositoryProvider.get());
    BaseViewModel_MembersInjector.injectPermissionManager(instance, getPermissionManagerProvider.get());
    BaseViewModel_MembersInjector.injectValidator(instance, provideMicNameValidatorProvider.get());
    BaseViewModel_MembersInjector.injectFormatter(instance, provideMicNameFormatterProvider.get());
    BaseViewModel_MembersInjector.injectApp(instance, provideApplicationProvider.get());
  }

  /**
   * Holds the modules until build(). Only ApplicationModule has a setter, so the other two are
   * always the default instances that build() creates.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private RepositoryModule repositoryModule;

    private UtilsModule utilsModule;

    private Builder() {}

    /**
     * A missing ApplicationModule fails here with IllegalStateException rather than later inside a
     * factory. build() stores the defaults in the builder itself, so a second build() from the
     * same builder reuses those module objects. Each call still makes a new component with its own
     * DoubleCheck caches, and therefore its own separate singletons.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (utilsModule == null) {
        this.utilsModule = new UtilsModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException on null, so build() can find applicationModule
      // null only if this setter was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
