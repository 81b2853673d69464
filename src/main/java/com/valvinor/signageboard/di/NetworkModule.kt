/*
 * Dagger bindings for the networking stack: one OkHttpClient, one Retrofit and the DeviceApi built
 * from it, each a singleton. Every request first passes an interceptor that swaps in the scheme,
 * host and port of the remotely configured core API URL. It then passes the logging interceptor,
 * so the log shows the rewritten URL. Retrofit's fixed base URL supplies the host only when no
 * override applies.
 */
package com.valvinor.signageboard.di

import com.valvinor.signageboard.data.RemoteConfigPreferences
import com.valvinor.signageboard.data.api.DeviceApi
import com.valvinor.signageboard.utils.Logger

import dagger.Module
import dagger.Provides

import jakarta.inject.Singleton

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object NetworkModule {

    /**
     * Logs full request and response bodies, headers included, through Logger.d.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor { message -> Logger.d(message) }
            .apply { level = HttpLoggingInterceptor.Level.BODY }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        remoteConfigPreferences: RemoteConfigPreferences,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val original = chain.request()
            val updatedUrl = remoteConfigPreferences.coreApiUrl
                ?.toHttpUrlOrNull()
                ?.let { baseUrl ->
                    original.url.newBuilder()
                        .scheme(baseUrl.scheme)
                        .host(baseUrl.host)
                        .port(baseUrl.port)
                        .build()
                }
                ?: original.url

            chain.proceed(
                original.newBuilder()
                    .url(updatedUrl)
                    .build()
            )
        })
        .addInterceptor(loggingInterceptor)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * The base URL needs its trailing slash for Retrofit, and its host is only the fallback that
     * the interceptor replaces.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl("https://core.signage-backend.example/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Retrofit builds the DeviceApi implementation from the interface's annotations.
     */
    @Provides
    @Singleton
    fun provideDeviceApi(retrofit: Retrofit): DeviceApi =
        retrofit.create(DeviceApi::class.java)
}
