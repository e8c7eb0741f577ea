/*
 * Contract between the manager and one ad network adapter. The manager builds it reflectively,
 * registers it for activity lifecycle callbacks and starts it with initAds, then drives loading
 * and showing through the init and show methods.
 */
package com.solvalio.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * What the manager asks of an ad network adapter, and what the adapter reports back. The manager
 * registers each adapter for the activity lifecycle.
 */
public interface AdIntegratorInterface extends Application.ActivityLifecycleCallbacks {
    void initAds(HashMap<String, String> parameters, WeakReference<Activity> activity);

    void setUserConsent(boolean consent);

    void onActivityCreated(Activity activity);

    /**
     * Routes the platform's two-argument callback to the one-argument form, so adapters need not
     * deal with the saved-state bundle.
     */
    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onActivityCreated(activity);
    }

    /**
     * Defaults to doing nothing, which leaves this callback optional for adapters.
     */
    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    void initBanner();

    void bannerLoaded();

    void showBanner();

    void hideBanner();

    boolean isBannerVisible();

    void initInterstitial();

    void showInterstitial();

    void initRewardedVideo();

    void showRewardedVideo();

    boolean isRewardedVideoAvailable();

    void interstitialClosed();

    void rewardedVideoDidReward(boolean rewarded);

    void rewardedVideoDidEnd(boolean success);

    void networkLoaded();

    void interstitialLoaded();

    void rewardedVideoLoaded();

    void networkFailed();

    void bannerFailed();

    void interstitialFailed();

    void rewardedVideoFailed();
}
