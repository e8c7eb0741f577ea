/*
 * Reads assets/ads.json once, builds one adapter per top-level key by reflection, and sends each
 * of the game's ad requests to the first network able to serve that kind, in the order
 * JSONObject.keys() gave. Adapters report back through the static callbacks below, which update
 * three shared id sets. Selection reads those sets, so interstitials and rewarded videos are shown
 * only after a load was reported. Closing or ending an ad clears its flag and makes the same
 * adapter load again, and the events the game acts on go to the one Listener, if one is set.
 */
package com.solvalio;

import android.app.Activity;
import android.util.Log;

import com.solvalio.adapter.AdIntegratorInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Mediation between the game and the ad network adapters in assets/ads.json, asked in its order.
 */
public class AdIntegratorManager {
    private static final String TAG = "AdIntegratorManager";

    // How the game hears what it acts on.
    public interface Listener {
        void interstitialClosed();

        void rewardedVideoDidReward(boolean rewarded);

        void rewardedVideoDidEnd(boolean success);
    }

    /**
     * Insertion order is the priority order that every selection walks, and sdkFailed removes
     * entries.
     */
    private static final Map<String, AdIntegratorInterface> networks = new LinkedHashMap<>();
    /**
     * Nothing removes ids from this set, so a network that once failed a banner is skipped for
     * banners for the rest of the process while it still serves the other kinds.
     */
    private static final Set<String> bannerFailedNetworks = new HashSet<>();
    private static final Set<String> interstitialLoadedNetworks = new HashSet<>();
    private static final Set<String> rewardedVideoLoadedNetworks = new HashSet<>();
    private static Listener listener;

    /**
     * One catch surrounds the whole loop, so a bad entry, such as a key with no matching adapter
     * class, ends reading. Adapters built before it stay registered, later ones are never built,
     * and the error is only logged. A key such as ironsource loads
     * com.solvalio.adapter.ironsource.AdIntegrator through its no-argument constructor.
     */
    public static void initAds(Activity activity) {
        try (InputStream input = activity.getAssets().open("ads.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            JSONObject settings = new JSONObject(new Scanner(input, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> ids = settings.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject networkSettings = settings.getJSONObject(id);
                HashMap<String, String> parameters = new HashMap<>();
                for (Iterator<String> keys = networkSettings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    parameters.put(key, networkSettings.getString(key));
                }
                AdIntegratorInterface network = (AdIntegratorInterface) Class.forName("com.solvalio.adapter." + id + ".AdIntegrator").getDeclaredConstructor().newInstance();
                // Kept before initAds: the adapter may report sdkLoaded from inside it.
                networks.put(id, network);
                // Because it is registered during onCreate, the adapter hears this activity's
                // later onResume and onPause, which the lifecycle test checks through the SDK's
                // resumedActivity.
                activity.getApplication().registerActivityLifecycleCallbacks(network);
                network.initAds(parameters, new WeakReference<>(activity));
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            Log.e(TAG, "Ad settings can't be read", e);
        }
    }

    public static void setListener(Listener listener) {
        AdIntegratorManager.listener = listener;
    }

    /**
     * Reaches only networks in the map, so a call made before initAds, or meant for a network
     * dropped by sdkFailed, does nothing.
     */
    public static void setUserConsent(boolean consent) {
        for (AdIntegratorInterface network : networks.values()) {
            network.setUserConsent(consent);
        }
    }

    public static void showBanner() {
        AdIntegratorInterface network = bannerNetwork();
        if (network != null) {
            network.showBanner();
        }
    }

    public static void hideBanner() {
        AdIntegratorInterface network = bannerNetwork();
        if (network != null) {
            network.hideBanner();
        }
    }

    public static boolean isBannerVisible() {
        AdIntegratorInterface network = bannerNetwork();
        return network != null && network.isBannerVisible();
    }

    public static void showInterstitial() {
        AdIntegratorInterface network = firstNetwork(interstitialLoadedNetworks::contains);
        if (network != null) {
            network.showInterstitial();
        } else {
            Log.d(TAG, "No interstitial loaded");
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoNetwork() != null;
    }

    public static void showRewardedVideo() {
        AdIntegratorInterface network = rewardedVideoNetwork();
        if (network != null) {
            network.showRewardedVideo();
        } else {
            Log.d(TAG, "No rewarded video available");
        }
    }

    /**
     * Returns the first network in priority order whose id passes, or null when none passes or the
     * map is empty.
     */
    private static AdIntegratorInterface firstNetwork(Predicate<String> usable) {
        for (Map.Entry<String, AdIntegratorInterface> network : networks.entrySet()) {
            if (usable.test(network.getKey())) {
                return network.getValue();
            }
        }
        return null;
    }

    /**
     * Needs no reported banner load, only no reported failure. With networks a then b where a
     * failed, show, hide and visibility all go to b, even before b has loaded.
     */
    private static AdIntegratorInterface bannerNetwork() {
        AdIntegratorInterface network = firstNetwork(id -> !bannerFailedNetworks.contains(id));
        if (network == null) {
            Log.d(TAG, "No network serves banners");
        }
        return network;
    }

    // The adapter leaves the availability check to its caller.
    private static AdIntegratorInterface rewardedVideoNetwork() {
        // A network is picked only when both the loaded flag and the adapter's own check hold.
        return firstNetwork(id -> rewardedVideoLoadedNetworks.contains(id) && networks.get(id).isRewardedVideoAvailable());
    }

    /**
     * The id must already be a key, which initAds ensures before starting the adapter; all three
     * ad kinds start loading from here.
     */
    public static void sdkLoaded(String adNetworkId) {
        AdIntegratorInterface network = networks.get(adNetworkId);
        network.initBanner();
        network.initInterstitial();
        network.initRewardedVideo();
    }

    public static void sdkFailed(String adNetworkId) {
        Log.e(TAG, "sdk failed " + adNetworkId);
        networks.remove(adNetworkId);
    }

    public static void bannerFailed(String adNetworkId) {
        // The next network in order serves banners from now on.
        bannerFailedNetworks.add(adNetworkId);
    }

    public static void interstitialLoaded(String adNetworkId) {
        interstitialLoadedNetworks.add(adNetworkId);
    }

    public static void interstitialFailed(String adNetworkId) {
        interstitialLoadedNetworks.remove(adNetworkId);
    }

    public static void interstitialImpression(String adNetworkId) {
        Log.d(TAG, "interstitial impression " + adNetworkId);
    }

    /**
     * The flag is cleared before initInterstitial because a reload may report interstitialLoaded
     * at once on this thread, as the test SDK does, and clearing afterwards would wipe the fresh
     * load. The game hears the close only after the reload has been asked for.
     */
    public static void interstitialClosed(String adNetworkId) {
        interstitialLoadedNetworks.remove(adNetworkId);
        networks.get(adNetworkId).initInterstitial();
        if (listener != null) {
            listener.interstitialClosed();
        }
    }

    public static void rewardedVideoLoaded(String adNetworkId) {
        rewardedVideoLoadedNetworks.add(adNetworkId);
    }

    public static void rewardedVideoFailed(String adNetworkId) {
        rewardedVideoLoadedNetworks.remove(adNetworkId);
    }

    public static void rewardedVideoImpression(String adNetworkId) {
        Log.d(TAG, "rewarded video impression " + adNetworkId);
    }

    public static void rewardedVideoDidReward(String adNetworkId, boolean rewarded) {
        if (listener != null) {
            listener.rewardedVideoDidReward(rewarded);
        }
    }

    public static void rewardedVideoDidEnd(String adNetworkId, boolean success) {
        // Same order as in interstitialClosed, so a load that initRewardedVideo reports
        // synchronously keeps its flag.
        rewardedVideoLoadedNetworks.remove(adNetworkId);
        networks.get(adNetworkId).initRewardedVideo();
        if (listener != null) {
            listener.rewardedVideoDidEnd(success);
        }
    }
}
