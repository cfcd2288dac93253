/*
 * Sends the account requests to the SDK server. Each public method builds a body map and posts it
 * to a path through post(); the request is signed with either the current login or a given uid and
 * token. post() normalizes the server's success code to 0 and calls an Answer. The Answer wraps
 * the code, the shown text of the code, any parsed Data and usually a ToUnityResult map in a
 * ResponseMod or NetResponseMod for the caller. If the main line fails with the backup code, the
 * same request is sent again on retrofit2BL. Successful detail and session logins rewrite and save
 * UserConfig's current user.
 */
package com.taltator.norravia.core.base;

import android.text.TextUtils;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.SdkData;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The account requests. A failed request is reported with the shown text of its code as msg, and
 * a result map whose R_MSG keeps the server's message.
 */
public class BaseUserService extends BaseService {

    /**
     * The path is relative to the client's base URL, so one method serves every account endpoint.
     */
    interface UserServiceApi {
        @POST
        Call<BaseResposeEntity<JsonElement>> post(@Url String path, @Header("Authorization") String authorization,
                                                  @Body HashMap<String, Object> body);
    }

    /** What a request answers: the code (0 for success), the message and the Data. */
    private interface Answer {
        /**
         * Code 0 means success; on transport failures data is null.
         */
        void onAnswer(int code, String msg, JsonElement data);
    }

    /**
     * Arguments are read as key, value pairs: a trailing key without a value is dropped, a later
     * duplicate key replaces an earlier one, and a key that is not a String throws
     * ClassCastException. For example, body("A", 1, "B") gives {A=1}.
     */
    private static HashMap<String, Object> body(Object... keysAndValues) {
        HashMap<String, Object> body = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return body;
    }

    private static <T> T data(JsonElement data, Class<T> type) {
        // Both a missing element and JSON null give null instead of an entity.
        return data == null || data.isJsonNull() ? null : new Gson().fromJson(data, type);
    }

    /**
     * Fills and returns the same map, so callers can build and tag it in one expression.
     */
    private static HashMap<String, Object> result(HashMap<String, Object> map, int code, String msg) {
        map.put("R_CODE", code);
        map.put("R_MSG", msg);
        return map;
    }

    private static String shown(int code) {
        // Code 0 gives " success " with its spaces; any other code gives the local error table's
        // text, which is "" when the table has no row for it.
        return code == 0 ? " success " : TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code);
    }

    /**
     * Signed by the current login.
     */
    private void post(String path, HashMap<String, Object> body, Answer answer) {
        UserConfig user = UserConfig.getCurrentUser();
        // The main line is used, with the current user's uid and token.
        post(path, body, user.loginUid, user.loginToken, false, answer);
    }

    private void post(String path, HashMap<String, Object> body, String uid, String token, boolean bl, Answer answer) {
        // The signature covers this body's JSON, with the given uid and token, so a retry signs
        // the same way.
        String authorization = getHeaderAuth(SdkConfig.getSdkPid(), uid, token, GsonUtils.gsonToString(body));
        (bl ? retrofit2BL : retrofit2).create(UserServiceApi.class).post(path, authorization, body)
                .enqueue(new HttpCallBack<BaseResposeEntity<JsonElement>>(uid) {
                    @Override
                    public void onResponse(BaseResposeEntity entity) {
                        // The server's 200 becomes 0 and every other code passes through
                        // unchanged: Code 200 gives 0, and Code 401 stays 401.
                        answer.onAnswer(entity.Code == 200 ? 0 : entity.Code, entity.Msg, (JsonElement) entity.Data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The same path, body, uid and token are sent again on the backup-line
                        // client.
                        if (code == HttpCallBack.CODE_USE_BACKUP) {
                            post(path, body, uid, token, true, answer);
                        } else {
                            // Other failures answer with the failure code, its message and no
                            // data.
                            answer.onAnswer(code, message, null);
                        }
                    }
                });
    }

    /**
     * Play Games sign-in at init: keeps the server auth code as the PGS token (cleared when sign-in
     * fails) and then reports the init result, which does not depend on it.
     */
    public void pgsOauth(String googleClientId, HashMap<String, Object> initResult,
                         CallBack<HashMap<String, Object>> callBack) {
        // Sign-in runs on the game activity kept in GameApplication.
        PlayGames.getGamesSignInClient(GameApplication.getGameActivity())
                .requestServerSideAccess(googleClientId, false)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // The kept PGS token is replaced on success and removed on failure.
                            UserConfig.setPGSToken(task.getResult());
                        } else {
                            LogUtil.e("pgsOauth: " + task.getException());
                            UserConfig.removePGS();
                        }
                        // Reported as success with code 0 and the unchanged init result, whatever
                        // the sign-in outcome.
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", initResult));
                    }
                });
    }

    /**
     * Logs in by a web token, or by a platform's credentials; the captcha passed for this login is
     * sent with it. A failure keeps the LoginEntity that the server sent, if any.
     */
    public void userLogin(String webToken, int platform, String accessToken, String accessSecret, String nickName,
                          String secret, int check, LoginCallBack<LoginEntity> callBack) {
        // The captcha is read from SdkData when the request is built.
        post("user/login", body("WebToken", webToken, "Platform", platform, "AccessToken", accessToken,
                "AccessSecret", accessSecret, "NickName", nickName, "Secret", secret, "Check", check,
                "Captcha", SdkData.getGTCaptchaEntity()), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // R_MSG becomes "success" on code 0 and keeps the server's message otherwise,
                // while the mod's msg is the shown text; Data is parsed in both cases.
                HashMap<String, Object> map = result(ToUnityResult.buildLoginResult(platform), code, code == 0 ? "success" : msg);
                NetResponseMod<LoginEntity> mod = new NetResponseMod<>(code, shown(code), map, data(data, LoginEntity.class));
                if (code == 0) callBack.onSuccess(mod);
                else callBack.onFail(mod);
            }
        });
    }

    /**
     * Logs in again with a kept account's uid and token.
     */
    public void quickLogin(int platform, String accessToken, String accessSecret, LoginCallBack<UserDetailEntity> callBack) {
        // The access token and secret are used as the uid and token, both in the body and in the
        // signature.
        detail("user/session", platform, accessToken, accessSecret, callBack);
    }

    public void userDetail(int platform, String uid, String token, LoginCallBack<UserDetailEntity> callBack) {
        detail("user/detail", platform, uid, token, callBack);
    }

    /**
     * The account's detail; on success it becomes the current user, and the result map is the
     * login result for the game.
     */
    private void detail(String path, int platform, String uid, String token, LoginCallBack<UserDetailEntity> callBack) {
        // The given uid and token sign the request, not the current login, because the account
        // becomes current only after this succeeds.
        post(path, body("Platform", platform, "UID", uid), uid, token, false, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // Data is parsed before the code is checked, so a failure can still carry the
                // server's detail.
                UserDetailEntity detail = data(data, UserDetailEntity.class);
                HashMap<String, Object> map = result(ToUnityResult.buildLoginResult(platform), code, code == 0 ? "success" : msg);
                if (code != 0) {
                    callBack.onFail(new NetResponseMod<>(code, shown(code), map, detail));
                    return;
                }
                // The uid, token and platform are written only after success, so a failed login
                // leaves the kept account unchanged.
                UserConfig user = UserConfig.getCurrentUser();
                user.loginUid = uid;
                user.loginToken = token;
                user.loginPlatform = platform;
                // Platform 0 also stores the pair as the guest account.
                if (platform == 0) {
                    user.loginGuestUid = uid;
                    user.loginGuestToken = token;
                }
                // A null birthday or a missing pass is stored as "" rather than null.
                user.birth = detail.getUserInfo().getBirthday() == null ? "" : detail.getUserInfo().getBirthday();
                user.taltatorPassID = detail.getTaltator() == null ? "" : detail.getTaltator().getID();
                user.taltatorPassName = detail.getTaltator() == null ? "" : detail.getTaltator().getName();
                setUsernames(user, detail);
                user.save();
                // The login result carries the new uid, token and stored birth for the game.
                map.put("UID", uid);
                map.put("TOKEN", token);
                map.put("BIRTH", user.birth);
                callBack.onSuccess(new NetResponseMod<>(0, " success ", map, detail));
            }
        });
    }

    private static void setUsernames(UserConfig user, UserDetailEntity detail) {
        // Every name is cleared first, so a platform missing from the server's keys ends up null.
        user.facebook_username = user.twitter_username = user.taltator_username = user.google_username = null;
        user.apple_username = user.apple_username_hk = user.apple_username_jp = user.amazon_username = user.steam_username = null;
        if (detail.getKeys() == null) return;
        for (UserDetailEntity.KeysBean key : detail.getKeys()) {
            String name = key.getNickName();
            // The type is turned into text with String.valueOf, so a null type becomes "null" and,
            // like any unknown type, is skipped; when a type repeats, its last nickname wins.
            switch (String.valueOf(key.getType())) {
                case "facebook": user.facebook_username = name; break;
                case "twitter": user.twitter_username = name; break;
                case "taltator": user.taltator_username = name; break;
                case "google": user.google_username = name; break;
                case "apple": user.apple_username = name; break;
                case "apple_hk": user.apple_username_hk = name; break;
                case "apple_jp": user.apple_username_jp = name; break;
                case "amazon": user.amazon_username = name; break;
                case "steam": user.steam_username = name; break;
                default: break;
            }
        }
    }

    /**
     * Cancels a pending deletion of the account.
     */
    public void rebornAccount(String uid, String token, CallBack<HashMap<String, Object>> callBack) {
        // Signed with the given uid and token, since the account to restore is not the current
        // login.
        post("user/reborn", body("UID", uid), uid, token, false, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // R_MSG keeps the server's message even on success, and the platform comes from
                // the current user.
                ResponseMod<HashMap<String, Object>> mod = new ResponseMod<>(code, shown(code),
                        result(ToUnityResult.buildLoginResult(UserConfig.getCurrentUser().loginPlatform), code, msg));
                if (code == 0) callBack.onSuccess(mod);
                else callBack.onFail(mod);
            }
        });
    }

    /**
     * Without confirm, the server only answers the purchase limit of that birthday; with confirm it
     * stores the birthday.
     */
    public void setBirthday(boolean confirm, String birthday, CallBack<BirthdayLimit> callBack) {
        // Signed by the current login, so a user must already be logged in.
        post("user/birthday", body("Confirm", confirm, "Birthday", birthday), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // BirthdayLimit is parsed on failure too, so callers can read the limit whatever
                // the code.
                ResponseMod<BirthdayLimit> mod = new ResponseMod<>(code, shown(code), data(data, BirthdayLimit.class));
                if (code == 0) callBack.onSuccess(mod);
                else callBack.onFail(mod);
            }
        });
    }

    public void pgsBind(String pgsToken, CallBack<HashMap<String, Object>> callBack) {
        // Binding and rebinding both report with the same link result.
        link("user/pgs-bind", body("Token", pgsToken), ToUnityResult.buildLinkResult(104), callBack);
    }

    /**
     * Moves the Play Games account from the account that holds it to the current one.
     */
    public void pgsReBind(String pgsToken, CallBack<HashMap<String, Object>> callBack) {
        link("user/pgs-rebind", body("Token", pgsToken), ToUnityResult.buildLinkResult(104), callBack);
    }

    public void linkUser(int platform, ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        // Only link sends the nickname; unlink sends the key and token alone.
        link("user/link", body("Platform", platform, "Key", authBean.third_uid, "Token", authBean.third_token,
                "NickName", authBean.third_user), ToUnityResult.buildLinkResult(platform), callBack);
    }

    public void unlinkUser(int platform, ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        link("user/unlink", body("Platform", platform, "Key", authBean.third_uid, "Token", authBean.third_token),
                ToUnityResult.buildUnlinkResult(platform), callBack);
    }

    private void link(String path, HashMap<String, Object> body, HashMap<String, Object> map, CallBack<HashMap<String, Object>> callBack) {
        post(path, body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // The caller's map gets R_CODE, and R_MSG is "success" on 0 or the server's
                // message otherwise.
                ResponseMod<HashMap<String, Object>> mod = new ResponseMod<>(code, shown(code), result(map, code, code == 0 ? "success" : msg));
                if (code == 0) callBack.onSuccess(mod);
                else callBack.onFail(mod);
            }
        });
    }

    /**
     * Asks the server to mail a login code; the captcha's ticket and randstr go with it when the
     * settings require a captcha.
     */
    public void requestEmailCode(String email, String ticket, String randstr, CallBack<Object> callBack) {
        post("user/email-code", body("Email", email, "Ticket", ticket, "Randstr", randstr), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // The server's message is preferred, and an empty one falls back to the shown
                // text: code 0 with msg "" gives " success ".
                ResponseMod<Object> mod = new ResponseMod<>(code, TextUtils.isEmpty(msg) ? shown(code) : msg, null);
                if (code == 0) callBack.onSuccess(mod);
                else callBack.onFail(mod);
            }
        });
    }

    /**
     * Names the current account's pass.
     */
    public void setNickname(String name, CallBack<Object> callBack) {
        post("user/nickname", body("Name", name), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JsonElement data) {
                // The server's message is not passed on; only the shown text of the code is.
                ResponseMod<Object> mod = new ResponseMod<>(code, shown(code), null);
                if (code == 0) callBack.onSuccess(mod);
                else callBack.onFail(mod);
            }
        });
    }
}
