/*
 * Hands Dagger a PermissionManager by asking UtilsModule for one: get calls provideInstance, which
 * calls the static proxy, which calls getPermissionManager on the module and checks the result.
 * Nothing is cached here, so each get reaches the module again.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.common.utils.PermissionManager;

public final class UtilsModule_GetPermissionManagerFactory implements Factory<PermissionManager> {
  private final UtilsModule module;

  public UtilsModule_GetPermissionManagerFactory(UtilsModule module) {
    this.module = module;
  }

  @Override
  public PermissionManager get() {
    return provideInstance(module);
  }

  public static PermissionManager provideInstance(UtilsModule module) {
    return proxyGetPermissionManager(module);
  }

  public static UtilsModule_GetPermissionManagerFactory create(UtilsModule module) {
    return new UtilsModule_GetPermissionManagerFactory(module);
  }

  public static PermissionManager proxyGetPermissionManager(UtilsModule instance) {
    PermissionManager permissionManager = instance.getPermissionManager();
    // A null from the module stops here as a NullPointerException with this message instead of
    // reaching whoever asked for the manager.
    Preconditions.checkNotNull(permissionManager, "Cannot return null from a non-@Nullable @Provides method");
    return permissionManager;
  }
}
