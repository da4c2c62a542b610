// Stand-in for the ad SDK, which no registry serves and which is not rebuilt: it fetches and shows no ads,
// but keeps which ad types are cached where and which ad shows, and tells the delegate as the SDK does.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    /** What a completed rewarded video earns. */
    public static final int REWARD = 10;
    /** Where the example and a test reach the delegate to play a person's tap on the showing ad. */
    public static ChartboostDelegate delegate;

    private static boolean started;
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();
    /** The location of the ad that shows, or null. */
    private static String showing;
    private static boolean showingRewardedVideo;

    /** What the app last passed on: consents, auto-caching and its id for the user, read by a test. */
    public static GDPR gdpr;
    public static CCPA ccpa;
    private static boolean shouldPrefetchVideoContent;
    public static boolean autoCacheAds;
    public static String customId;

    private Chartboost() {
    }

    /** The SDK as a new app process finds it; tests call it before each case. */
    public static void reset() {
        started = false;
        interstitials.clear();
        rewardedVideos.clear();
        showing = null;
        customId = null;
    }

    /**
     * Here the arguments are ignored and didInitialize comes inside the call; the SDK starts its
     * session in the background and tells the delegate later.
     */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        started = true;
        delegate.didInitialize();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void addDataUseConsent(Context context, GDPR consent) {
        gdpr = consent;
    }

    public static void addDataUseConsent(Context context, CCPA consent) {
        ccpa = consent;
    }

    public static void setShouldPrefetchVideoContent(boolean prefetch) {
        shouldPrefetchVideoContent = prefetch;
    }

    public static void setAutoCacheAds(boolean autoCache) {
        autoCacheAds = autoCache;
    }

    public static void setCustomId(String id) {
        customId = id;
    }

    public static void cacheInterstitial(String location) {
        if (!started) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NOT_STARTED);
        } else {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public static void cacheRewardedVideo(String location) {
        if (!started) {
            delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NOT_STARTED);
        } else {
            rewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    /** The ad leaves the cache and shows. */
    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_CACHED);
        } else {
            showing = location;
            showingRewardedVideo = false;
            delegate.didDisplayInterstitial(location);
        }
    }

    /** The video leaves the cache, shows and plays to its end. */
    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_CACHED);
        } else {
            showing = location;
            showingRewardedVideo = true;
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, REWARD);
        }
    }

    /** Closes the ad that shows, if one does. */
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        String location = showing;
        showing = null;
        if (showingRewardedVideo) {
            delegate.didCloseRewardedVideo(location);
        } else {
            delegate.didCloseInterstitial(location);
        }
        return true;
    }
}
