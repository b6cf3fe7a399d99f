/*
 * Supplies the Application held by ApplicationModule through Dagger's Factory interface. get()
 * passes the stored module to provideInstance, which hands it to proxyProvideApplication. That
 * method calls the module and turns a null result into an exception instead of returning it.
 */
package com.bridalio.remotemic.common.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {
	private final ApplicationModule module;

	public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
		this.module = module;
	}

	public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
		return new ApplicationModule_ProvideApplicationFactory(module);
	}

	/**
	 * Static route for callers that hold a module but no factory; it only delegates.
	 */
	public static Application provideInstance(ApplicationModule module) {
		return proxyProvideApplication(module);
	}

	/**
	 * Preconditions.checkNotNull throws a NullPointerException with this message when
	 * provideApplication returns null, so a null never leaves this method.
	 */
	public static Application proxyProvideApplication(ApplicationModule instance) {
		return (Application) Preconditions
				.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Application get() {
		return provideInstance(module);
	}
}
