/*
 * Robolectric tests that start MainActivity, so the manager builds the adapters that ads.json
 * names against the IronSource imitation. They check what the game hears through a recording
 * Listener and what reached the SDK through its public static fields. Before each test the
 * listener is installed, and it appends one string per event to heard.
 */
package com.zentavan.runboyrun;

import static org.junit.Assert.*;

import com.ironsource.mediationsdk.IronSource;
import com.solvalio.AdIntegratorManager;
import com.solvalio.adapter.ironsource.AdIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<String> heard = new ArrayList<>();

    @Before
    public void listen() {
        AdIntegratorManager.setListener(new AdIntegratorManager.Listener() {
            @Override public void interstitialClosed() { heard.add("closed"); }
            @Override public void rewardedVideoDidReward(boolean rewarded) { heard.add("reward " + rewarded); }
            @Override public void rewardedVideoDidEnd(boolean success) { heard.add("end " + success); }
        });
    }

    @Test
    public void startInitialisesTheSdkAndForwardsLifecycleAndConsent() {
        // setup() runs onCreate through onResume, and the imitation SDK loads on the caller's
        // thread, so both ad kinds are ready when it returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(IronSource.isISDemandOnlyInterstitialReady("0"));
        assertTrue(AdIntegratorManager.isRewardedVideoAvailable());
        assertSame(controller.get(), IronSource.resumedActivity);
        controller.pause();
        assertNull(IronSource.resumedActivity);
        AdIntegratorManager.setUserConsent(true);
        assertTrue(IronSource.consent);
    }

    @Test
    public void settingsWithoutAppKeyDropTheNetwork() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("Instance ID", "0");
        // Starts a second adapter without an app key. For heard to stay empty, the manager must
        // lose the network that setup loaded, since sdkFailed removes by id. The empty adapter log
        // shows that neither show call reached an adapter.
        new AdIntegrator().initAds(parameters, new WeakReference<>(activity));
        ShadowLog.clear();
        AdIntegratorManager.showInterstitial();
        AdIntegratorManager.showRewardedVideo();
        assertFalse(AdIntegratorManager.isRewardedVideoAvailable());
        assertEquals(List.of(), heard);
        assertTrue(ShadowLog.getLogsForTag("AdIntegratorIronSource").isEmpty());
    }

    @Test
    public void interstitialClosesReloadsAndIsNotShownOnceFailed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdIntegratorManager.showInterstitial();
        AdIntegratorManager.showInterstitial();
        // A show failure counts as no interstitial loaded.
        IronSource.showISDemandOnlyInterstitial("other");
        // Trace: the first two shows each close and reload, giving two closed events. The failed
        // show of an unknown instance clears the loaded flag, so this third show finds no loaded
        // network and adds nothing.
        AdIntegratorManager.showInterstitial();
        assertEquals(List.of("closed", "closed"), heard);
    }

    @Test
    public void rewardedVideoRewardsThenEndsAndAShowFailureEndsFalse() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdIntegratorManager.showRewardedVideo();
        IronSource.showISDemandOnlyRewardedVideo("other");
        assertEquals(List.of("reward true", "end true", "end false"), heard);
        // Each end clears the flag and reloads synchronously, so a video is ready again after both
        // ends.
        assertTrue(AdIntegratorManager.isRewardedVideoAvailable());
    }

    @Test
    public void bannerIsNotShownAndTheFailedNetworkIsNotAskedAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLog.clear();
        // The imitation SDK has no banner unit, so the test expects the adapter to have reported
        // bannerFailed during setup. bannerNetwork then returns null, and no call reaches the
        // adapter's log tag.
        AdIntegratorManager.showBanner();
        assertFalse(AdIntegratorManager.isBannerVisible());
        assertTrue(ShadowLog.getLogsForTag("AdIntegratorIronSource").isEmpty());
    }
}
