package com.valvinor.signageboard.di;

import com.valvinor.signageboard.data.api.DeviceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideDeviceApiFactory implements Factory<DeviceApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideDeviceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeviceApi get() {
    return provideDeviceApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideDeviceApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideDeviceApiFactory(retrofitProvider);
  }

  public static DeviceApi provideDeviceApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDeviceApi(retrofit));
  }
}
