package com.mh.webappStart.android_plugin_impl.beans;

import java.util.List;

/**
 * What a page asks to preview: the pictures' urls and the one to show first.
 */
public class PreviewImageParamsBean {

    private List<String> urls;
    private String current;

    public List<String> getUrls() {
        return urls;
    }

    public String getCurrent() {
        return current;
    }
}
