package com.jalvivo.mh.webapp_extensions.views.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A panel of the video player: its layout is inflated when it is made (getLayoutId, then
 * onViewCreated and initViews), it is refreshed each time it is shown (getView), it reports to a
 * PlayerMarker listener and it shows data of type T (setData, then onDataBound).
 */
public abstract class BaseDialog<T> implements View.OnClickListener {

    protected Context context;
    protected View rootView;
    protected PlayerMarker listener;
    protected T data;

    public BaseDialog() {
    }

    public BaseDialog(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        onViewCreated();
        initViews();
    }

    protected abstract int getLayoutId();

    protected void onViewCreated() {
    }

    protected void initViews() {
    }

    protected void refreshViews() {
    }

    protected void onDataBound() {
    }

    public void setListener(PlayerMarker listener) {
        this.listener = listener;
    }

    public void setData(T data) {
        this.data = data;
        onDataBound();
    }

    /** The panel's view, brought up to date for showing. */
    public View getView() {
        refreshViews();
        return rootView;
    }

    /** Called when the panel is taken down: it reports to nobody any more. */
    public void release() {
        listener = null;
    }
}
