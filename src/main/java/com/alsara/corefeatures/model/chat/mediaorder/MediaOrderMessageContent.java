/*
 * Media order message content with final fields: order id, icon, status, title, style, creation
 * time, url and a list of forms. One constructor fills defaults and the other takes every value,
 * and the getters return fields exactly as stored.
 */
package com.alsara.corefeatures.model.chat.mediaorder;

import com.alsara.corefeatures.model.chat.content.NonNullContent;

import java.util.ArrayList;
import java.util.List;

public final class MediaOrderMessageContent extends NonNullContent {
    private final String orderId;
    private final String icon;
    private final int orderStatus;
    private final String title;
    private final int style;
    private final long createTime;
    private final String url;

    /**
     * Holds the very list object the constructor received, not a copy, so changes made to it by
     * the caller or through getMediaOrderFormList show up here.
     */
    private final List<MediaOrderForm> forms;

    /**
     * Defaults are empty strings, orderStatus and style of 1, createTime 0 and a fresh empty
     * ArrayList, so no getter returns null.
     */
    public MediaOrderMessageContent() {
        this.orderId = "";
        this.icon = "";
        this.orderStatus = 1;
        this.title = "";
        this.style = 1;
        this.createTime = 0;
        this.url = "";
        this.forms = new ArrayList<>();
    }

    public MediaOrderMessageContent(String orderId, String icon, int orderStatus, String title, int style, long createTime, String url, List<MediaOrderForm> forms) {
        this.orderId = orderId;
        this.icon = icon;
        this.orderStatus = orderStatus;
        this.title = title;
        this.style = style;
        this.createTime = createTime;
        this.url = url;
        this.forms = forms;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.MEDIA_ORDER;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getIcon() {
        return icon;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public List<MediaOrderForm> getMediaOrderFormList() {
        return forms;
    }

    /**
     * Labels the forms field as mediaOrderFormList, matching its getter name rather than the field
     * name, which matters when reading logs.
     */
    @Override
    public String toString() {
        return "MediaOrderMessageContent{" +
                "orderId='" + orderId + '\'' +
                ", icon='" + icon + '\'' +
                ", orderStatus=" + orderStatus +
                ", title='" + title + '\'' +
                ", style=" + style +
                ", createTime=" + createTime +
                ", url='" + url + '\'' +
                ", mediaOrderFormList=" + forms +
                '}';
    }
}
