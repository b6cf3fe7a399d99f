/*
 * Supplies the MuteHelper from ApplicationModule through Dagger's Factory interface. get() goes
 * through provideInstance to proxyProvideMuteHelper, which calls the module and throws a
 * NullPointerException instead of returning null.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.util.MuteHelper;

public final class ApplicationModule_ProvideMuteHelperFactory implements Factory<MuteHelper> {
	private final ApplicationModule module;

	public ApplicationModule_ProvideMuteHelperFactory(ApplicationModule module) {
		this.module = module;
	}

	public static ApplicationModule_ProvideMuteHelperFactory create(ApplicationModule module) {
		return new ApplicationModule_ProvideMuteHelperFactory(module);
	}

	/**
	 * Only delegates; the static form serves callers that have a module but no factory.
	 */
	public static MuteHelper provideInstance(ApplicationModule module) {
		return proxyProvideMuteHelper(module);
	}

	/**
	 * A null from provideMuteHelper raises a NullPointerException carrying the message below.
	 */
	public static MuteHelper proxyProvideMuteHelper(ApplicationModule instance) {
		return (MuteHelper) Preconditions.checkNotNull(instance.provideMuteHelper(),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public MuteHelper get() {
		return provideInstance(module);
	}
}
