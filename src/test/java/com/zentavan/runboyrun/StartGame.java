/*
 * Runs the app once under Robolectric with Android logs printed to standard output, then plays the
 * game's part. It installs a printing Listener and asks for an interstitial, a rewarded video and
 * a banner, so the manager, adapter and game lines come out interleaved.
 */
package com.zentavan.runboyrun;

import com.solvalio.AdIntegratorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and does the game engine's part with its ads:
 * mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting the listener after setup is early enough, because setup only loads ads and the
        // listener hears only what showing leads to.
        AdIntegratorManager.setListener(new AdIntegratorManager.Listener() {
            @Override public void interstitialClosed() { System.out.println("Game: interstitial closed"); }
            @Override public void rewardedVideoDidReward(boolean rewarded) { System.out.println("Game: rewarded video rewarded " + rewarded); }
            @Override public void rewardedVideoDidEnd(boolean success) { System.out.println("Game: rewarded video ended " + success); }
        });
        AdIntegratorManager.showInterstitial();
        AdIntegratorManager.showRewardedVideo();
        AdIntegratorManager.showBanner();
        System.out.println("Game: banner visible " + AdIntegratorManager.isBannerVisible());
    }
}
