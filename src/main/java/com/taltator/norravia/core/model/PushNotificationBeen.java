package com.taltator.norravia.core.model;

/**
 * A push report still to send: status 1 received, 2 clicked.
 */
public class PushNotificationBeen {
    private String pid;
    private int status;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
