// Stand-in for the IronSource SDK: no ad server. An instance of an initialised ad unit loads at
// once, and a loaded one shows at once; every callback comes on the caller's thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    // What reached the SDK, for a run to see.
    public static boolean consent;
    public static Activity resumedActivity;

    private static final Set<AD_UNIT> adUnits = new HashSet<>();
    private static final Set<String> loadedInterstitials = new HashSet<>();
    private static final Set<String> loadedRewardedVideos = new HashSet<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    public static void setMediationType(String mediationType) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Here the context and app key are ignored and the units count as initialised at once; the
     * real SDK initialises asynchronously with the app key.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... units) {
        adUnits.addAll(Arrays.asList(units));
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        resumedActivity = null;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        if (adUnits.contains(AD_UNIT.INTERSTITIAL)) {
            loadedInterstitials.add(instanceId);
            // Loads and calls back at once on the caller's thread, whereas the real SDK fetches
            // the ad over the network and reports later.
            interstitialListener.onInterstitialAdReady(instanceId);
        } else {
            interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, "Not initialised"));
        }
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return loadedInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!loadedInterstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "Not loaded"));
            return;
        }
        // Opens and closes at once with nothing on screen; in the real SDK the close comes when
        // the user dismisses the ad.
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        if (adUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
            loadedRewardedVideos.add(instanceId);
            rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        } else {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(508, "Not initialised"));
        }
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return loadedRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!loadedRewardedVideos.remove(instanceId)) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "Not loaded"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
        rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
    }
}
