package com.google.android.gms.games;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games sign-in, a sign-in service that is not rebuilt here: the player of this
 * device is always signed in, and its server auth code names the client and the device.
 */
public class PlayGames {

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static class GamesSignInClient {
        public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
            return Tasks.forResult("pgs-" + serverClientId + "-" + Integer.toHexString(Build.FINGERPRINT.hashCode()));
        }
    }
}
