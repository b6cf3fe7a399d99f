/*
 * Fills the injected fields of a MicFragmentViewModel from six providers: the five it inherits
 * from BaseViewModel plus an analytics controller. injectMembers reuses
 * BaseViewModel_MembersInjector's static setters for the inherited fields and its own setter for
 * the analytics field. So a field added to BaseViewModel's injection needs a provider and a setter
 * call here as well as in the base injector.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm;

import android.app.Application;

import com.bridalio.remotemic.common.utils.PermissionManager;
import com.bridalio.remotemic.data.analytics.AnalyticsController;
import com.bridalio.remotemic.domain.Repository;
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter;
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameValidator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MicFragmentViewModel_MembersInjector implements MembersInjector<MicFragmentViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<MicNameValidator> validatorProvider;

  private final Provider<MicNameFormatter> formatterProvider;

  private final Provider<Application> appProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  /**
   * The five base providers come first, in the same order BaseViewModel_MembersInjector uses, with
   * the analytics provider last; create passes them in this order.
   */
  public MicFragmentViewModel_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<MicNameValidator> validatorProvider,
      Provider<MicNameFormatter> formatterProvider, Provider<Application> appProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.validatorProvider = validatorProvider;
    this.formatterProvider = formatterProvider;
    this.appProvider = appProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static MembersInjector<MicFragmentViewModel> create(
      Provider<Repository> repositoryProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<MicNameValidator> validatorProvider,
      Provider<MicNameFormatter> formatterProvider,
      Provider<Application> appProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    return new MicFragmentViewModel_MembersInjector(
        repositoryProvider,
        permissionManagerProvider,
        validatorProvider,
        formatterProvider,
        appProvider,
        analyticsControllerProvider);
  }

  /**
   * Writes the field directly, so analyticsController must be visible to this package.
   */
  public static void injectAnalyticsController(MicFragmentViewModel instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }

  @Override
  public void injectMembers(MicFragmentViewModel instance) {
    // The inherited fields are set first, with the base class's static setters and in its order,
    // before the subclass's own field.
    BaseViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    BaseViewModel_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    BaseViewModel_MembersInjector.injectValidator(instance, validatorProvider.get());
    BaseViewModel_MembersInjector.injectFormatter(instance, formatterProvider.get());
    BaseViewModel_MembersInjector.injectApp(instance, appProvider.get());
    // get() runs once per injectMembers call; whether that yields a new or a shared object depends
    // on the provider.
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }
}
