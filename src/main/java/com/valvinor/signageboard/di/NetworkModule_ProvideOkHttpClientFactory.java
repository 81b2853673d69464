/*
 * Supplies the OkHttpClient built by NetworkModule. The factory holds two providers, one for an
 * HttpLoggingInterceptor and one for RemoteConfigPreferences. On each get call it resolves both
 * and passes them to provideOkHttpClient, which asks the NetworkModule singleton to build the
 * client. No client is cached in this class, so each get call produces whatever the module returns
 * for that pair of inputs.
 */
package com.valvinor.signageboard.di;

import com.valvinor.signageboard.data.RemoteConfigPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<RemoteConfigPreferences> remoteConfigPreferencesProvider;

  private NetworkModule_ProvideOkHttpClientFactory(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<RemoteConfigPreferences> remoteConfigPreferencesProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.remoteConfigPreferencesProvider = remoteConfigPreferencesProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is resolved before the remote config preferences, in the same order as the
    // module method's parameters.
    return provideOkHttpClient(loggingInterceptorProvider.get(), remoteConfigPreferencesProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<RemoteConfigPreferences> remoteConfigPreferencesProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(loggingInterceptorProvider, remoteConfigPreferencesProvider);
  }

  public static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor loggingInterceptor,
      RemoteConfigPreferences remoteConfigPreferences) {
    // checkNotNullFromProvides turns a null client from the module into an immediate exception,
    // instead of a null reference that fails on the first request.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(loggingInterceptor, remoteConfigPreferences));
  }
}
