/*
 * Holds a notification id and an extra string, both mutable strings.
 */
package com.taltator.norravia.core.model;

/**
 * A push click kept until init.
 */
public class PushResaultEntity {
    /**
     * A String here, unlike the int NotificationId in PushCallbackEntity.
     */
    private String NotificationID;
    private String Extra;

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }
}
