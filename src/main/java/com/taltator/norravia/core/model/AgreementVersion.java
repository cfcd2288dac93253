/*
 * Holds one version string for each of the three agreements: user, pri and credit. Serializable,
 * so it can be stored or passed as a whole.
 */
package com.taltator.norravia.core.model;

import java.io.Serializable;

/**
 * The agreement versions as language + version, e.g. "ja3".
 */
public class AgreementVersion implements Serializable {
    /**
     * Each value is a language code followed by a version, as the class comment describes.
     */
    private String user;
    private String pri;
    private String credit;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPri() {
        return pri;
    }

    public void setPri(String pri) {
        this.pri = pri;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
