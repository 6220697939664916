/*
 * Widens the live chat requirements into the full set that playback screens need. It adds queue,
 * local and remote playback control, captions, quality, orientation, chat service creation,
 * background UI control, sharing and analytics. Because it extends LiveChatDependencies, an
 * implementor must also provide every live chat member.
 */
package co.cytero.di.dependencies

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.PlaybackAnalyticsService
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.chat.ChatServiceFactory
import co.cytero.core.data.platform.OrientationSource
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.playback.LocalPlaybackController
import co.cytero.core.data.playback.PlaybackBackgroundUiServiceController
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.data.playback.RemotePlaybackController
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource
import co.cytero.core.data.profile.UserNameSource
import co.cytero.core.data.video.ShareUrlProvider

interface PlaybackDependencies : LiveChatDependencies {
    fun providePlaybackQueueController(): PlaybackQueueController

    /**
     * Restates an inherited member with the same signature. The override adds no new requirement,
     * and the same holds for the other override lines in this interface.
     */
    override fun provideStringResources(): StringResources
    fun provideLocalPlaybackController(): LocalPlaybackController
    fun provideRemotePlaybackController(): RemotePlaybackController

    override fun provideSchedulersSet(): SchedulersSet

    fun providePlaybackAnalyticsService(): PlaybackAnalyticsService

    fun provideCaptionLanguageService(): CaptionsSettingService
    override fun provideTimeDateFormatter(): TimeDateFormatter
    fun provideCurrentVideoQualitiesSource(): CurrentVideoQualitiesSource
    fun provideOrientationSource(): OrientationSource
    override fun provideChatMessagesEnabledProvider(): ChatMessagesEnabledProvider

    fun provideChatApiFactory(): ChatServiceFactory

    override fun provideUserNameSource(): UserNameSource

    fun providePlaybackBackgroundUiServiceController(): PlaybackBackgroundUiServiceController

    fun provideShareUrlProvider(): ShareUrlProvider

    fun provideScreenAnalytics(): ScreenAnalytics
    /**
     * This is not an override, because LiveChatDependencies has no such member. Its signature
     * matches the one in BundleDependencies, so a single implementation can satisfy both
     * interfaces.
     */
    fun provideSessionTypeSource(): SessionTypeSource
}
