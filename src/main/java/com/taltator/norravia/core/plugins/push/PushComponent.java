/*
 * Records push-notification receipts and taps, and reports each one to the server through
 * PushService. onPushReceived and onPushClick both parse the numeric notification id and pass it
 * to addPush. addPush stores a PushNotificationBeen under that id in the map persisted by
 * SdkConfig, then calls onPushCallBack. onPushCallBack resends every entry still in that map, so
 * an entry stays until a success response returns its id. A tap seen before the SDK is initialised
 * is also saved as JSON in SdkConfig instead of going to the SDK callback at once.
 */
package com.taltator.norravia.core.plugins.push;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.PushService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.Map;

public class PushComponent {
    private Activity mActivity;
    private PushService mPushService = new PushService();

    /**
     * Single shared instance, created lazily: getInstance builds it on the first call and returns
     * the same object after that.
     */
    private static PushComponent mPushComponent;

    public static PushComponent getInstance() {
        if (mPushComponent == null) {
            mPushComponent = new PushComponent();
        }
        return mPushComponent;
    }

    private PushComponent() {
    }

    /**
     * Sends the push commit request; both the success and the failure response are ignored.
     */
    public void onPushCommit() {
        mPushService.pushCommit(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
            }
        });
    }

    /**
     * Handles a notification tap whose extras carry "pid", "notification_id" and an optional
     * "extend_msg" (default ""). Nothing happens unless pid and notification_id are both present
     * and the id parses as an int. For example, "12" gives 12, while "abc" returns before any
     * callback or storage.
     */
    public void onPushClick(Activity activity, Bundle bundle) {
        if (bundle == null) {
            LogUtil.d("TaltatorSDK:onPush:bundlenull");
            return;
        }
        String pid = bundle.getString("pid");
        String extendMsg = bundle.getString("extend_msg", "");
        String notificationId = bundle.getString("notification_id");
        int id = -1;
        if (pid != null && notificationId != null) {
            try {
                id = Integer.parseInt(notificationId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Once initialised, the result map goes straight to the SDK callback, with the id kept
            // as its original string.
            if (TaltaTorSDK.isInit()) {
                HashMap<String, Object> map = ToUnityResult.buildPushResult();
                map.put("NOTIFICATION_ID", notificationId);
                map.put("EXTRA", extendMsg);
                SdkCallBackManager.getCallBack(map).onCallBack(map);
            } else {
                // SDK not initialised yet: keep the click data until it can be delivered
                PushResaultEntity pushResaultEntity = new PushResaultEntity();
                pushResaultEntity.setNotificationID(notificationId);
                pushResaultEntity.setExtra(extendMsg);
                String json = GsonUtils.gsonToString(pushResaultEntity);
                SdkConfig.setPushExtra(json);
            }
            // Status 2 marks a tap, while onPushReceived uses 1 for the same id. A tap after
            // receipt therefore overwrites the earlier entry stored under that id.
            addPush(id, pid, 2, extendMsg);
        }
    }

    /**
     * Handles the data payload of an incoming push. A null or empty map, or one missing
     * notification_id or pid, is ignored. Unlike in onPushClick, extend_msg may be null here.
     */
    public void onPushReceived(Map<String, String> data) {
        if (data != null && data.size() > 0) {
            if (data.get("notification_id") != null && data.get("pid") != null) {
                int id = -1;
                String pid = data.get("pid");
                String extendMsg = data.get("extend_msg");

                try {
                    String notificationId = data.get("notification_id");
                    id = Integer.parseInt(notificationId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                addPush(id, pid, 1, extendMsg);
            }
        }
    }

    /**
     * Loads the stored map, puts or replaces the entry for id, saves the map back, then reports
     * the whole map. Because keys are ids, only the latest status per notification is kept. The
     * extra value is only logged, not stored.
     */
    public void addPush(int id, String pid, int status, String extra) {
        LogUtil.i("TaltatorSDK:onPush:notificationId:" + id + "pid:" + pid + "status:" + status + "extra:" + extra);
        HashMap<Integer, PushNotificationBeen> mapPush = SdkConfig.getPushNotifications();
        PushNotificationBeen pushNotificationBeen = new PushNotificationBeen();
        pushNotificationBeen.setPid(pid);
        pushNotificationBeen.setStatus(status);
        mapPush.put(id, pushNotificationBeen);
        SdkConfig.setPushNotifications(mapPush);
        onPushCallBack(mapPush);
    }

    /**
     * Issues one pushCallBack request per stored entry. On success, the id in the response data,
     * not the loop key, decides which entry is removed, and the map is saved again. On failure the
     * entry stays, so the next addPush call resends it.
     */
    public void onPushCallBack(final HashMap<Integer, PushNotificationBeen> mapPush) {
        // mPushService is set when the object is constructed, so this only takes effect if the
        // field was later cleared.
        if (mPushService == null) {
            mPushService = new PushService();
        }
        for (HashMap.Entry<Integer, PushNotificationBeen> entry : mapPush.entrySet()) {
            mPushService.pushCallBack(entry.getValue().getPid(), entry.getKey(), entry.getValue().getStatus(), new CallBack<PushCallbackEntity>() {
                @Override
                public void onSuccess(ResponseMod<PushCallbackEntity> response) {
                    int notificationId = response.data.getNotificationId();
                    if (mapPush.containsKey(notificationId)) {
                        mapPush.remove(notificationId);
                        SdkConfig.setPushNotifications(mapPush);
                    }
                }

                @Override
                public void onFail(ResponseMod<PushCallbackEntity> response) {
                }
            });
        }
    }
}
