package com.taltator.norravia.core.plugins.net;

import android.os.Handler;
import android.os.Looper;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ThreadUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The network-check addresses that the last init brought, kept for the init dialog.
 */
public class NetCheckComponent {
    private static volatile NetCheckComponent instance;

    public static NetCheckComponent getInstance() {
        if (instance == null) {
            synchronized (NetCheckComponent.class) {
                if (instance == null) {
                    instance = new NetCheckComponent();
                }
            }
        }
        return instance;
    }

    public void saveInitUrl(SettingEntity.DetectionAddress address) {
        SdkConfig.setNetCheckUrl(GsonUtils.gsonToString(address));
    }

    /**
     * Null when no init has brought addresses.
     */
    public SettingEntity.DetectionAddress getLocalInitUrl() {
        return GsonUtils.gsonToBean(SdkConfig.getNetCheckUrl(), SettingEntity.DetectionAddress.class);
    }

    /**
     * The network check that the user starts from the init dialog: each HTTP address of the last
     * init's settings (else of the area's asset settings) is fetched, and the summary, one line
     * per address, goes to the callback on the main thread.
     */
    public void manualCheck(final ResaultCallback callback) {
        SettingEntity.DetectionAddress address = getLocalInitUrl();
        final List<String> urls = address != null && address.AUTO != null && address.AUTO.HTTP != null ? address.AUTO.HTTP
                : SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getHTTP();
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final StringBuilder summary = new StringBuilder();
                for (String url : urls) {
                    String status;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        status = "HTTP " + connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception e) {
                        status = e.toString();
                    }
                    summary.append(url).append(": ").append(status).append('\n');
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResault(summary.toString().trim());
                    }
                });
            }
        });
    }
}
