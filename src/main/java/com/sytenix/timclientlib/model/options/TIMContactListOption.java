package com.sytenix.timclientlib.model.options;

/**
 * One page of contacts: start is the page index, limit its size.
 */
public class TIMContactListOption {
    private int start;
    private int limit;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
