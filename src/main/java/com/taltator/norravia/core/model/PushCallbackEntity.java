/*
 * Read-only response holding one int notification id.
 */
package com.taltator.norravia.core.model;

public class PushCallbackEntity {
    private int NotificationId;

    public int getNotificationId() {
        return NotificationId;
    }
}
