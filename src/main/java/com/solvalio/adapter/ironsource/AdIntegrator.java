/*
 * Connects the IronSource demand-only SDK to AdIntegratorManager for interstitial and rewarded
 * ads. initAds reads the app key and instance ID, registers this object as both SDK listeners and
 * starts the SDK. Load and show requests then go to the SDK, and its callbacks come back to the
 * listener methods, which report to AdIntegratorManager under adNetworkId. The activity, app key
 * and instance ID are static, so every instance shares them, and initAds must run first because
 * load calls dereference the activity reference it sets. Banner init, show and hide calls only
 * report failure.
 */
package com.solvalio.adapter.ironsource;

import android.app.Activity;
import android.util.Log;

import com.solvalio.AdIntegratorManager;
import com.solvalio.adapter.AdIntegratorInterface;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A single object is both the adapter the manager calls and the listener the SDK calls back, so
 * load results arrive here and are forwarded.
 */
public class AdIntegrator implements AdIntegratorInterface, ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    private static final String TAG = "AdIntegratorIronSource";
    /**
     * Held weakly so the adapter does not keep the activity alive; get() can return null once it
     * is collected, which the load methods check.
     */
    private static WeakReference<Activity> activity;
    /**
     * Every AdIntegratorManager call from this class passes this tag to identify the network.
     */
    private static String adNetworkId = "ironsource";

    // Values read from the initialization parameters
    private static String appKey;
    /**
     * One instance ID serves both interstitial and rewarded calls. It is assigned on every initAds
     * call, even when it ends up null.
     */
    private static String instanceId;


    @Override
    public void initAds(HashMap<String, String> parameters, WeakReference<Activity> activity) {
        // The lookup keys are exact strings, spaces included. For example, parameters containing
        // only "App Key" leave instanceId null, log both errors and report sdkFailed; listeners
        // are not registered and the SDK is not started.
        Log.d(TAG, "initAds");
        AdIntegrator.activity = activity;

        instanceId = parameters.get("Instance ID");
        appKey = parameters.get("App Key");

        if (instanceId == null || appKey == null) {
            Log.e(TAG, "instantiating values not provided");
            Log.e(TAG, "Initializing pairs are : " + parameters);

            if (instanceId == null) {
                Log.e(TAG, "Instance ID is not found in keys");
            }

            if (appKey == null) {
                Log.e(TAG, "App Key is not found in keys");
            }

            networkFailed();
            return;
        }

        // Listeners are set before initialization, so load results for either ad unit are routed
        // to this object.
        IronSource.setMediationType("BUILDBOX");
        IronSource.setISDemandOnlyInterstitialListener(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);
        // initInterstitial and initRewardedVideo null-check activity.get(); this call does not.
        IronSource.initISDemandOnly(activity.get(), appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        // Success is reported as soon as initISDemandOnly returns, not on an SDK completion
        // callback.
        networkLoaded();
    }

    @Override
    public void setUserConsent(boolean consent) {
        Log.d(TAG, "setUserConsent: " + consent);
        // Only forwards the flag; nothing in this class depends on whether initAds ran first.
        IronSource.setConsent(consent);
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause are forwarded to the SDK; the other lifecycle hooks do nothing.
        IronSource.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    //******************************* Banner ***********************************************************************************************************


    @Override
    public void initBanner() {
        // Banners are unsupported, so the manager is told of failure immediately.
        Log.d(TAG, "initBanner");
        // Not supported.
        bannerFailed();
    }

    @Override
    public void bannerLoaded() {

    }

    @Override
    public void showBanner() {
        Log.d(TAG, "showBanner");
        // Not supported
        bannerFailed();
    }

    @Override
    public void hideBanner() {
        Log.d(TAG, "hideBanner");
        // Not supported
        bannerFailed();
    }

    @Override
    public boolean isBannerVisible() {
        // Always false, matching the unsupported banner calls.
        return false;
    }


    //********************************************* Interstitial **********************************************************************************


    @Override
    public void initInterstitial() {
        // The result arrives later through onInterstitialAdReady or onInterstitialAdLoadFailed. If
        // the activity is gone, nothing is requested and nothing is reported to the manager.
        Log.d(TAG, "initInterstitial");
        Activity currentActivity = activity.get();
        if (currentActivity != null) {
            IronSource.loadISDemandOnlyInterstitial(currentActivity, instanceId);
        }
    }

    @Override
    public void showInterstitial() {
        Log.d(TAG, "showInterstitial");
        // When no ad is ready, only a log line is written; interstitialFailed is not reported.
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            IronSource.showISDemandOnlyInterstitial(instanceId);
        } else {
            Log.d(TAG, "No interstitial ready");
        }
    }


    // ******************************  Rewarded  **********************************************************************************************


    @Override
    public void initRewardedVideo() {
        Log.d(TAG, "initRewardedVideo");
        Activity currentActivity = activity.get();

        // The activity may already have been collected.
        if (currentActivity != null) {
            IronSource.loadISDemandOnlyRewardedVideo(currentActivity, instanceId);
        }
    }

    @Override
    public void showRewardedVideo() {
        Log.d(TAG, "showRewardedVideo");
        // Unlike showInterstitial, there is no readiness check here; a failed show comes back
        // through onRewardedVideoAdShowFailed as rewardedVideoDidEnd(false).
        IronSource.showISDemandOnlyRewardedVideo(instanceId);
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Asks the SDK directly; this class caches no availability state.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }



//******************************* ISDemandOnlyInterstitialListener ************************************************************************************


    @Override
    public void onInterstitialAdReady(String instanceId) {
        // The instanceId parameter shadows the static field and is not read, so every instance is
        // reported under the same adNetworkId.
        Log.d(TAG, "onInterstitialAdReady");
        interstitialLoaded();
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        Log.e(TAG, "onInterstitialAdLoadFailed (" + ironSourceError.getErrorCode() + "): " + ironSourceError.getErrorMessage());
        // Load failures and show failures both map to interstitialFailed, so the manager gets the
        // same signal for either.
        interstitialFailed();
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        Log.d(TAG, "onInterstitialAdOpened");
        // The impression is counted when the ad opens, not when it closes.
        AdIntegratorManager.interstitialImpression(adNetworkId);
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        Log.d(TAG, "onInterstitialAdClosed");
        interstitialClosed();
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        Log.e(TAG, "onInterstitialAdShowFailed (" + ironSourceError.getErrorCode() + "): " + ironSourceError.getErrorMessage());
        interstitialFailed();
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        Log.d(TAG, "onInterstitialAdClicked");
        // Not used.
    }


//********************************* ISDemandOnlyRewardedVideoListener **************************************************************************************

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        Log.d(TAG, "onRewardedVideoAdLoadSuccess");
        rewardedVideoLoaded();
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        Log.e(TAG, "onRewardedVideoAdLoadFailed (" + ironSourceError.getErrorCode() + "): " + ironSourceError.getErrorMessage());
        rewardedVideoFailed();
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        Log.d(TAG, "onRewardedVideoAdOpened");
        // As with interstitials, the impression is reported on open.
        AdIntegratorManager.rewardedVideoImpression(adNetworkId);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        Log.d(TAG, "onRewardedVideoAdClosed");
        // Closing always reports a successful end; whether a reward was earned is reported
        // separately by onRewardedVideoAdRewarded.
        rewardedVideoDidEnd(true);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        Log.e(TAG, "onRewardedVideoAdShowFailed (" + ironSourceError.getErrorCode() + "): " + ironSourceError.getErrorMessage());
        rewardedVideoDidEnd(false);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        Log.d(TAG, "onRewardedVideoAdClicked");
        // Not used.
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        Log.d(TAG, "onRewardedVideoAdRewarded");
        // The SDK only calls this when a reward is earned, so the flag passed is always true.
        rewardedVideoDidReward(true);
    }

//******************************  AdIntegratorManager callbacks ***********************************************************************

    @Override
    public void interstitialClosed() {
        Log.d(TAG, "interstitial closed");
        // The methods from here on each log and forward one event to AdIntegratorManager with
        // adNetworkId.
        AdIntegratorManager.interstitialClosed(adNetworkId);
    }

    @Override
    public void rewardedVideoDidReward(boolean rewarded) {
        Log.d(TAG, "rewarded video did reward " + rewarded);
        AdIntegratorManager.rewardedVideoDidReward(adNetworkId, rewarded);
    }

    @Override
    public void rewardedVideoDidEnd(boolean success) {
        Log.d(TAG, "rewarded video did end " + success);
        AdIntegratorManager.rewardedVideoDidEnd(adNetworkId, success);
    }

    @Override
    public void networkLoaded() {
        Log.d(TAG, "Network loaded");
        // Called only from initAds after the SDK init call, so it means initialization was started
        // rather than confirmed.
        AdIntegratorManager.sdkLoaded(adNetworkId);
    }

    @Override
    public void interstitialLoaded() {
        Log.d(TAG, "interstitial loaded");
        AdIntegratorManager.interstitialLoaded(adNetworkId);
    }

    @Override
    public void rewardedVideoLoaded() {
        Log.d(TAG, "rewarded loaded");
        AdIntegratorManager.rewardedVideoLoaded(adNetworkId);
    }

    @Override
    public void networkFailed() {
        Log.d(TAG, "network failed");
        // Reached only when initAds finds a required key missing.
        AdIntegratorManager.sdkFailed(adNetworkId);
    }

    @Override
    public void bannerFailed() {
        Log.d(TAG, "banner failed");
        // Reached from each unsupported banner call.
        AdIntegratorManager.bannerFailed(adNetworkId);
    }

    @Override
    public void interstitialFailed() {
        Log.d(TAG, "interstitial failed");
        // Shared by load failure and show failure of interstitials.
        AdIntegratorManager.interstitialFailed(adNetworkId);
    }

    @Override
    public void rewardedVideoFailed() {
        Log.d(TAG, "rewarded video failed");
        // Reached only from a rewarded load failure; show failures go through rewardedVideoDidEnd
        // instead.
        AdIntegratorManager.rewardedVideoFailed(adNetworkId);
    }
}
