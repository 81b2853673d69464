package com.valvinor.signageboard.di

import android.content.Context
import android.media.AudioManager

import com.valvinor.signageboard.data.ChannelGroupsCache
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.PlaylistCache
import com.valvinor.signageboard.data.WelcomePreferences

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import jakarta.inject.Singleton

@Module
object AppModule {

    @Provides
    @Singleton
    fun provideDevicePreferences(@ApplicationContext context: Context): DevicePreferences =
        DevicePreferences(context)

    @Provides
    @Singleton
    fun providePlaylistCache(@ApplicationContext context: Context): PlaylistCache =
        PlaylistCache(context)

    @Provides
    @Singleton
    fun provideChannelGroupsCache(@ApplicationContext context: Context): ChannelGroupsCache =
        ChannelGroupsCache(context)

    @Provides
    @Singleton
    fun provideWelcomePreferences(@ApplicationContext context: Context): WelcomePreferences =
        WelcomePreferences(context)

    @Provides
    @Singleton
    fun provideAudioManager(@ApplicationContext context: Context): AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
