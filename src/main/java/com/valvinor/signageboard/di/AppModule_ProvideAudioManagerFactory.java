package com.valvinor.signageboard.di;

import android.content.Context;
import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAudioManagerFactory implements Factory<AudioManager> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideAudioManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioManager get() {
    return provideAudioManager(contextProvider.get());
  }

  public static AppModule_ProvideAudioManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAudioManagerFactory(contextProvider);
  }

  public static AudioManager provideAudioManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAudioManager(context));
  }
}
