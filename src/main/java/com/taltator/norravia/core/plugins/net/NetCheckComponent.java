package com.taltator.norravia.core.plugins.net;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.GsonUtils;

/**
 * The network-check addresses that the last init brought, kept for the init dialog.
 */
public class NetCheckComponent {
    private static final NetCheckComponent INSTANCE = new NetCheckComponent();

    public static NetCheckComponent getInstance() {
        return INSTANCE;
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
}
