package com.sytenix.timclientlib.model.message;

/**
 * 图片消息: an image message; extra is a JSON string of the sender's own data.
 */
public class ImageMessage extends com.sytenix.timclientlib.model.bean.TIMMesageContent {
    private String url;
    private String extra;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
