package com.sytenix.timclientlib.model.bean;

/**
 * A message's content: the text for a text message; the kinds with more to them extend it.
 */
public class TIMMesageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
