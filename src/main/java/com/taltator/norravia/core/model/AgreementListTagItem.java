/*
 * Holds an agreement type with its title, both plain mutable strings with getters and setters.
 */
package com.taltator.norravia.core.model;

public class AgreementListTagItem {
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
