/*
 * Shows a discussion group's detail page by reusing the group detail screen with its own layout,
 * title and holder, and reports its type as DISCUSS_GROUP.
 */
package com.dorlavo.im.group;

import android.os.Bundle;
import android.view.View;

import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.group.holder.DiscussGroupHolder;

/**
 * 讨论组详情页
 */
public class TalkingGroupDetailActivity extends GroupDetailActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShanliaoTitle(getString(R.string.talking_group_detail));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_talking_group_detail;
    }

    @Override
    protected void showMoreButton() {
        super.showMoreButton();
    }

    @Override
    protected void initContentView(View contentView) {
        // groupId and earliestCursor are fields of the parent detail screen, handed to the holder
        // unchanged.
        groupDetailHolder = new DiscussGroupHolder(contentView, this, groupId, earliestCursor);
    }

    @Override
    protected GroupType getGroupType() {
        return GroupType.DISCUSS_GROUP;
    }
}
