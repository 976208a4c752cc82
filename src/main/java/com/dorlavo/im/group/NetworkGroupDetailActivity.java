/*
 * Shows the details of one group taken from GroupUtils.pendingThreadDetail, with a title chosen by
 * group type and a report button on the right bar. parseIntentExtras reads the type and entry
 * source from the intent and takes over the pending detail. initContentView builds a
 * JoinGroupHolder that serves as both groupHolder and the base's groupDetailHolder. onCreate then
 * binds the detail into it. A session handler rebinds the holder's click listeners when this
 * group's info changes.
 */
package com.dorlavo.im.group;

import android.os.Bundle;
import android.view.View;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.ThreadDetail;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.group.holder.JoinGroupHolder;
import com.dorlavo.im.widget.NavigationBarButton;

public class NetworkGroupDetailActivity extends BaseGroupDetailActivity {

    /**
     * Defaults to NORMAL_GROUP when the intent has no type, so only an explicit channel type gives
     * the channel title.
     */
    private GroupType groupType2;
    private GroupUtils.EntrySource fromType;
    private ThreadDetail detailInfo;
    protected JoinGroupHolder groupHolder;

    /**
     * Updates may arrive off the UI thread, so the rebind is posted to it. The cast relies on
     * initContentView having set groupDetailHolder to a JoinGroupHolder.
     */
    private class GroupEventListener extends AbstractSessionHandler {
        @Override
        public void onUpdate(UpdateSnapshot snapshot) {
            // Only info changes for the detail's group rebind click listeners; other updates are
            // ignored.
            if (detailInfo != null && GroupChatResolver.getInstance().getChangeType(snapshot,
                    detailInfo.getGroupId()) == GroupChatResolver.GroupChangeType.INFO_CHANGE) {
                         ThreadUtils.postToUiThread(() -> ((JoinGroupHolder) groupDetailHolder).bindClickListeners());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parseIntentExtras must have run by now, as groupType2 and detailInfo are read here.
        setShanliaoTitle(getString(groupType2 == GroupType.CHANNEL_GROUP?  R.string.channel_detail: R.string.group_info));
        setupReportButton();
        groupHolder.bindGroupInfo(detailInfo);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupType2 = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", GroupType.NORMAL_GROUP.getValue()));
        fromType = GroupUtils.EntrySource.from(
                getIntent().getIntExtra("INTENT_KEY_FROM", GroupUtils.EntrySource.UNKWON.getValue()));

        // If no group is pending, detailInfo stays null, bindGroupInfo receives null and the update
        // listener ignores updates.
        detailInfo = GroupUtils.pendingThreadDetail;
        // Take over the pending group and clear the shared reference
        GroupUtils.pendingThreadDetail = null;
    }

    /**
     * Empty override, so this screen adds no more button. The right bar holds the report button
     * instead.
     */
    @Override
    protected void showMoreButton() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_group_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContentView(View groupDetailView) {
        // groupId comes from the base class and must already be set when the base calls this. The
        // same holder is stored in both fields so base-class code and this class work on one
        // object.
        groupHolder = new JoinGroupHolder(groupDetailView, this, groupId, groupType2, fromType);
        groupDetailHolder = groupHolder;
    }

    private void setupReportButton() {
        final NavigationBarButton reportButton = new NavigationBarButton(this, R.drawable.icon_feedback);
        setRightMenu(reportButton);

        // Tapping report does nothing if no holder has been created yet.
        reportButton.setOnClickListener(v -> {
            if (groupDetailHolder != null) groupDetailHolder.showReportDialog();
        });

    }

    /**
     * The object returned here is what receives the session updates handled by GroupEventListener.
     */
    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new GroupEventListener();
    }
}
