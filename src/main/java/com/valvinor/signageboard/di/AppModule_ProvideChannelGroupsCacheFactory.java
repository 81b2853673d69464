/*
 * Supplies the ChannelGroupsCache binding declared in AppModule. The get method resolves a Context
 * from its provider and passes it to provideChannelGroupsCache, which delegates to the AppModule
 * singleton. Nothing is stored here, so each get call repeats the module call.
 */
package com.valvinor.signageboard.di;

import android.content.Context;

import com.valvinor.signageboard.data.ChannelGroupsCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideChannelGroupsCacheFactory implements Factory<ChannelGroupsCache> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideChannelGroupsCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChannelGroupsCache get() {
    return provideChannelGroupsCache(contextProvider.get());
  }

  public static AppModule_ProvideChannelGroupsCacheFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideChannelGroupsCacheFactory(contextProvider);
  }

  public static ChannelGroupsCache provideChannelGroupsCache(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a missing cache fails
    // during injection rather than at its first use.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChannelGroupsCache(context));
  }
}
