/*
 * Channel form of the group detail screen: it reuses GroupDetailActivity and swaps in a channel
 * title, a ChannelGroupHolder for the content, and share text for channels. Sharing offers only
 * the card entry, and share keys are turned off.
 */
package com.dorlavo.im.group;

import android.os.Bundle;
import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.group.holder.ChannelGroupHolder;
import com.dorlavo.im.widget.popup.SettingItemType;

public class ChannelGroupDetailActivity extends GroupDetailActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(getString(R.string.channel_detail));
    }

    @Override
    public void showShareDialog() {
        shareDialog.clear();
        // The card text is the only entry, passed with the value 2.
        shareDialog.addItemWithValue(SettingItemType.NORMAL, getShareCardText(), 2);
        shareDialog.show();
    }

    @Override
    protected void initContentView(View contentView) {
        groupDetailHolder = new ChannelGroupHolder(contentView, this, groupId, earliestCursor);
    }

    @Override
    protected String getShareLinkText() {
        return getString(R.string.share_channel_group_link);
    }

    @Override
    protected String getShareCardText() {
        return getString(R.string.share_channel_group_card);
    }

    @Override
    protected String getShareKeyText() {
        // Left empty because supportsShareKey returns false for channels.
        return "";
    }

    @Override
    protected boolean supportsShareKey() {
        return false;
    }
}
