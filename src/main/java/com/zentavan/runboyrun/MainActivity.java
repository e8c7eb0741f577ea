package com.zentavan.runboyrun;

import android.app.Activity;
import android.os.Bundle;

import com.solvalio.AdIntegratorManager;

/**
 * The game's activity; its own view belongs to the game engine.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so adapters registered here miss this activity's created
        // callback but not its resume.
        AdIntegratorManager.initAds(this);
    }
}
