/*
 * Supplies the Context held by ApplicationModule through Dagger's Factory interface. get()
 * forwards to provideInstance, and then to proxyProvideContext, which calls the module and rejects
 * a null result with a NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
	private final ApplicationModule module;

	public ApplicationModule_ProvideContextFactory(ApplicationModule module) {
		this.module = module;
	}

	public static ApplicationModule_ProvideContextFactory create(ApplicationModule module) {
		return new ApplicationModule_ProvideContextFactory(module);
	}

	/**
	 * Only delegates; the static form lets callers without a factory instance reach the same path.
	 */
	public static Context provideInstance(ApplicationModule module) {
		return proxyProvideContext(module);
	}

	/**
	 * A null from provideContext raises a NullPointerException carrying the message below.
	 */
	public static Context proxyProvideContext(ApplicationModule instance) {
		return (Context) Preconditions.checkNotNull(instance.provideContext(),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Context get() {
		return provideInstance(module);
	}
}
