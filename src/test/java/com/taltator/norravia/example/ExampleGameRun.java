package com.taltator.norravia.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.taltator.norravia.core.TaltaTorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric hosts the example game (build/start.sh runs it against the server's stand-in); not
 * part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws InterruptedException {
        // As Android does at install: the manifest's INTERNET permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        for (int i = 0; i < 2000 && game.results.stream().noneMatch(r -> "INIT".equals(r.get("R_TYPE"))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Thread.sleep(500);
        System.out.println("queryErrorMsg(200340): " + TaltaTorSDK.queryErrorMsg(game, 200340));
    }
}
