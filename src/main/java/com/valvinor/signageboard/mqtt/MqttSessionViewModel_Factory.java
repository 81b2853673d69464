/*
 * Builds MqttSessionViewModel objects from a Context, an MqttManager and a HeartbeatManager. The
 * create method captures the three providers, and get resolves them in constructor order before
 * handing them to newInstance, which runs the constructor. The class holds no view model, so each
 * get call yields a new one.
 */
package com.valvinor.signageboard.mqtt;

import android.content.Context;

import com.valvinor.signageboard.data.HeartbeatManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MqttSessionViewModel_Factory implements Factory<MqttSessionViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<HeartbeatManager> heartbeatManagerProvider;

  private MqttSessionViewModel_Factory(Provider<Context> contextProvider,
      Provider<MqttManager> mqttManagerProvider,
      Provider<HeartbeatManager> heartbeatManagerProvider) {
    this.contextProvider = contextProvider;
    this.mqttManagerProvider = mqttManagerProvider;
    this.heartbeatManagerProvider = heartbeatManagerProvider;
  }

  @Override
  public MqttSessionViewModel get() {
    // The providers are called in the order context, MQTT manager, heartbeat manager. Each get
    // call resolves all three afresh.
    return newInstance(contextProvider.get(), mqttManagerProvider.get(), heartbeatManagerProvider.get());
  }

  public static MqttSessionViewModel_Factory create(Provider<Context> contextProvider,
      Provider<MqttManager> mqttManagerProvider,
      Provider<HeartbeatManager> heartbeatManagerProvider) {
    return new MqttSessionViewModel_Factory(contextProvider, mqttManagerProvider, heartbeatManagerProvider);
  }

  public static MqttSessionViewModel newInstance(Context context, MqttManager mqttManager,
      HeartbeatManager heartbeatManager) {
    return new MqttSessionViewModel(context, mqttManager, heartbeatManager);
  }
}
