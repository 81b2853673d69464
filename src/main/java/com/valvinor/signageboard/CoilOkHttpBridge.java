/*
 * Static Java entry point that passes a lazily supplied OkHttp call factory to Coil's
 * OkHttpNetworkFetcher.factory and returns the resulting fetcher factory.
 */
package com.valvinor.signageboard;

import coil3.network.NetworkFetcher;
import coil3.network.okhttp.OkHttpNetworkFetcher;

import kotlin.jvm.functions.Function0;

import okhttp3.Call;

/**
 * Exposes Coil's OkHttp network fetcher factory to Java code.
 */
public final class CoilOkHttpBridge {

    private CoilOkHttpBridge() {
    }

    public static NetworkFetcher.Factory factory(
            Function0<Call.Factory> okHttpClient
    ) {
        return OkHttpNetworkFetcher.factory(okHttpClient);
    }
}
