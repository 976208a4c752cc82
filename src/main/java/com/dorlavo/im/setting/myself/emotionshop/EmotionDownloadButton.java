/*
 * A compound download control that inflates its own layout and shows one of several states by
 * switching which child views are visible. The constructor finds each child by id and then enters
 * state 256; setStatus applies the visibility set for 153, 256, 257, 259 or 260 and, for any other
 * code, only records it. setProgress drives the progress bar that state 259 shows. setProgressBar
 * replaces the bar that setStatus and setProgress act on, so a bar passed there must be non-null
 * before either is called.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;

public class EmotionDownloadButton extends RelativeLayout {
    /**
     * Last code passed to setStatus, including codes that match no case and so changed nothing on
     * screen.
     */
    private int status;
    private TextView downloadText;
    private TextView weiboUnlockText;
    private TextView updateIcon;
    private TextView downloadIcon;
    private ProgressBar progressBar;
    private TextView successText;
    private TextView shareUnlockText;

    public int getStatus() {
        return this.status;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public EmotionDownloadButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // attachToRoot true makes the inflated views children of this layout, which is why
        // findViewById on this finds them below.
        LayoutInflater.from(context).inflate(R.layout.view_emotiondownloadbutton, this, true);
        this.downloadText = (TextView) findViewById(R.id.tvDownload);
        this.updateIcon = (TextView) findViewById(R.id.ivUpdate);
        this.downloadIcon = (TextView) findViewById(R.id.ivDownload);
        this.successText = (TextView) findViewById(R.id.tvSuccess);
        this.progressBar = (ProgressBar) findViewById(R.id.pbDownload);
        this.shareUnlockText = (TextView) findViewById(R.id.tvShareToUnlock);
        this.weiboUnlockText = (TextView) findViewById(R.id.tvlockWeiboToUnlock);
        // Must come after every lookup above, because setStatus touches each child field and would
        // throw on one still null.
        setStatus(256);
    }

    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            // 153: update icon plus success text reading the update string; download text, icon,
            // bar and unlock texts hidden.
            case 153:
                setBackgroundResource(0);
                this.updateIcon.setVisibility(VISIBLE);
                this.downloadText.setVisibility(GONE);
                this.downloadIcon.setVisibility(GONE);
                this.progressBar.setVisibility(GONE);
                this.successText.setVisibility(VISIBLE);
                this.successText.setText(R.string.about_update);
                this.weiboUnlockText.setVisibility(GONE);
                this.shareUnlockText.setVisibility(GONE);
                return;
            // 256, the initial state: only the download text is visible.
            case 256:
                setBackgroundResource(0);
                this.downloadText.setVisibility(VISIBLE);
                this.downloadIcon.setVisibility(GONE);
                this.progressBar.setVisibility(GONE);
                this.successText.setVisibility(GONE);
                this.weiboUnlockText.setVisibility(GONE);
                this.updateIcon.setVisibility(GONE);
                this.shareUnlockText.setVisibility(GONE);
                return;
            // 257: only the download icon is visible.
            case 257:
                setBackgroundResource(0);
                this.updateIcon.setVisibility(GONE);
                this.downloadText.setVisibility(GONE);
                this.downloadIcon.setVisibility(VISIBLE);
                this.progressBar.setVisibility(GONE);
                this.successText.setVisibility(GONE);
                this.weiboUnlockText.setVisibility(GONE);
                this.shareUnlockText.setVisibility(GONE);
                return;
            // 259: progress is reset to 0 before the bar is shown so it does not display a value
            // left from an earlier download; the success text is shown beside it with whatever
            // text it last had.
            case 259:
                setBackgroundResource(0);
                setProgress(0);
                this.updateIcon.setVisibility(GONE);
                this.downloadText.setVisibility(GONE);
                this.downloadIcon.setVisibility(GONE);
                this.progressBar.setVisibility(VISIBLE);
                this.successText.setVisibility(VISIBLE);
                this.shareUnlockText.setVisibility(GONE);
                this.weiboUnlockText.setVisibility(GONE);
                return;
            // 260: only the success text, set to the downloaded string.
            case 260:
                setBackgroundResource(0);
                this.updateIcon.setVisibility(GONE);
                this.downloadText.setVisibility(GONE);
                this.downloadIcon.setVisibility(GONE);
                this.progressBar.setVisibility(GONE);
                this.successText.setVisibility(VISIBLE);
                this.successText.setText(R.string.downloaded);
                this.weiboUnlockText.setVisibility(GONE);
                this.shareUnlockText.setVisibility(GONE);
                return;
            // Unknown codes are stored in status but leave every view as it was.
            default:
                return;
        }
    }

    public void setProgress(int progress) {
        // Indeterminate mode is turned off each time so the bar shows the given value rather than
        // an animation.
        this.progressBar.setIndeterminate(false);
        this.progressBar.setProgress(progress);
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }
}
