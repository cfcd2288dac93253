package com.taltator.norravia.core.base;

import com.google.android.gms.games.PlayGames;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;

/**
 * The account requests.
 */
public class BaseUserService extends BaseService {

    /**
     * Play Games sign-in at init: keeps the server auth code as the PGS token (cleared when sign-in
     * fails) and then reports the init result, which does not depend on it.
     */
    public void pgsOauth(String googleClientId, HashMap<String, Object> initResult,
                         CallBack<HashMap<String, Object>> callBack) {
        PlayGames.getGamesSignInClient(GameApplication.getGameActivity())
                .requestServerSideAccess(googleClientId, false)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        UserConfig.setPGSToken(task.getResult());
                    } else {
                        LogUtil.e("pgsOauth: " + task.getException());
                        UserConfig.removePGS();
                    }
                    callBack.onSuccess(new ResponseMod<>(0, " success ", initResult));
                });
    }
}
