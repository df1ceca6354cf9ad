package com.sytenix.timclientlib.model.options;

/**
 * Settings the client starts with: the API's address, and whether it has the version 2 paths (/account, /im).
 */
public class TIMInitOption {
    private String apiUrl;
    private boolean apiVersion2;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isApiVersion2() {
        return apiVersion2;
    }

    public void setApiVersion2(boolean apiVersion2) {
        this.apiVersion2 = apiVersion2;
    }
}
