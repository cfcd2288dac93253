package com.taltator.norravia.core.model.gmo;

/**
 * A web (GMO) order's detail: the buyer's paid level and the event it brings.
 */
public class GmoOrderDetailResp {
    private String Level;
    private String Event;

    public String getLevel() {
        return Level;
    }

    public String getEvent() {
        return Event;
    }
}
