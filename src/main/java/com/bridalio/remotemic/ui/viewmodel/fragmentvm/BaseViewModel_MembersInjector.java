/*
 * Fills the injected fields of a BaseViewModel from five providers. injectMembers takes one value
 * from each provider with get() and hands it to a matching static setter that writes the field
 * directly. The setters are public and static, so MicFragmentViewModel_MembersInjector reuses them
 * for the same inherited fields. These fields are assigned after construction, so they stay unset
 * until injectMembers runs.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm;

import android.app.Application;

import com.bridalio.remotemic.common.utils.PermissionManager;
import com.bridalio.remotemic.domain.Repository;
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter;
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameValidator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<MicNameValidator> validatorProvider;

  private final Provider<MicNameFormatter> formatterProvider;

  private final Provider<Application> appProvider;

  /**
   * Each provider is stored here rather than resolved; values are fetched only when injectMembers
   * runs, once per call.
   */
  public BaseViewModel_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<MicNameValidator> validatorProvider,
      Provider<MicNameFormatter> formatterProvider,
      Provider<Application> appProvider) {
    this.repositoryProvider = repositoryProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.validatorProvider = validatorProvider;
    this.formatterProvider = formatterProvider;
    this.appProvider = appProvider;
  }

  /**
   * Static factory that takes its parameters in the same order as the constructor and just calls
   * it.
   */
  public static MembersInjector<BaseViewModel> create(
      Provider<Repository> repositoryProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<MicNameValidator> validatorProvider,
      Provider<MicNameFormatter> formatterProvider,
      Provider<Application> appProvider) {
    return new BaseViewModel_MembersInjector(
        repositoryProvider,
        permissionManagerProvider,
        validatorProvider,
        formatterProvider,
        appProvider);
  }

  public static void injectApp(BaseViewModel instance, Application app) {
    // The field is written directly, so it must be visible to this package.
    instance.app = app;
  }

  public static void injectFormatter(BaseViewModel instance, MicNameFormatter formatter) {
    instance.formatter = formatter;
  }

  public static void injectPermissionManager(BaseViewModel instance,
      PermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }

  public static void injectRepository(BaseViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectValidator(BaseViewModel instance, MicNameValidator validator) {
    instance.validator = validator;
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    // Fields are set in the order repository, permission manager, validator, formatter, app; if a
    // provider throws, the fields after it stay unset.
    injectRepository(instance, repositoryProvider.get());
    injectPermissionManager(instance, permissionManagerProvider.get());
    injectValidator(instance, validatorProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectApp(instance, appProvider.get());
  }
}
