/*
 * Supplies PlaylistCache through AppModule. Each get call resolves a Context and runs it through
 * providePlaylistCache, which calls the module singleton and returns what the module built.
 */
package com.valvinor.signageboard.di;

import android.content.Context;

import com.valvinor.signageboard.data.PlaylistCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvidePlaylistCacheFactory implements Factory<PlaylistCache> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvidePlaylistCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaylistCache get() {
    return providePlaylistCache(contextProvider.get());
  }

  public static AppModule_ProvidePlaylistCacheFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidePlaylistCacheFactory(contextProvider);
  }

  public static PlaylistCache providePlaylistCache(Context context) {
    // If the module returns null, checkNotNullFromProvides throws, so the null never reaches the
    // code that injects the cache.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePlaylistCache(context));
  }
}
