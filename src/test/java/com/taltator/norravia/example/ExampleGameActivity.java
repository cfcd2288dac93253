/*
 * Starts the SDK as a game would: on creation it sets up a default Firebase app only when the
 * process has none, then calls TaltaTorSDK.init with language En, store GooglePlay and a callback
 * that prints each result and keeps it in results.
 */
package com.taltator.norravia.example;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.taltator.norravia.core.TaltaTorSDK;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's activity: what a game does to start the SDK, and no more.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Copy-on-write, so a thread that polls this list never meets a concurrent change while the
     * callback adds to it.
     */
    public final List<HashMap<String, Object>> results = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // What a game's google-services configuration does.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setApiKey("example-key").setProjectId("taltator-example").build());
        }
        TaltaTorSDK.init(this, "En", "GooglePlay", result -> {
            System.out.println("SDK result: " + result);
            results.add(result);
        });
    }
}
