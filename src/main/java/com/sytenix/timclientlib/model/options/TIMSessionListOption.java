package com.sytenix.timclientlib.model.options;

/**
 * One page of sessions: page index and size.
 */
public class TIMSessionListOption {
    private int page;
    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
