/*
 * A row view for group search results. It inflates item_search_group into itself and caches its
 * child views. bind() then fills the avatar, the highlighted group name, the owner name, the
 * certification icon and the title flag from a GroupInfo. Each visible element is set in both
 * branches, so a recycled row shows no values left over from an earlier group.
 */
package com.dorlavo.im.widget.groupsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.widget.text.NameTextBinder;
import com.dorlavo.im.group.adapter.GroupInfo;
import com.dorlavo.im.utils.GroupFlagUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public final class SearchGroupItemView extends RelativeLayout {
    public ImageView certificationIcon;
    public TextView titleView, kindTitleView, kindMoreView, ownerView;
    public ImageView titleFlag;
    public View kindLayout;
    public CustomRoundImage portrait;

    /**
     * Inflation has to happen before initViews, because findViewById finds nothing until the
     * layout's children are added to this view.
     */
    public SearchGroupItemView(Context context) {
        super(context);
        inflateLayout(context);
        initViews();
    }

    /**
     * The owner view is always made visible. An empty or null owner name falls back to the
     * group_profile_not_set string. The certification icon is shown only for silenced groups.
     */
    public void bind(GroupInfo adapter, boolean isGroupTitle, String queryString) {

        portrait.loadUrlWithName(adapter.getAvatarUrl(), adapter.getGroupName());

        NameTextBinder.bindName(adapter.getGroupName(), titleView);

        Drawable image = GroupFlagUtils.getTitleFlag(adapter.isOwGroup(), adapter.isEncrypted());
        ViewMediaUtils.showViews(
                ownerView);
        if (!TextUtils.isEmpty(adapter.getOwnerName())) {
            ownerView.setText(adapter.getOwnerName());
        } else {
            ownerView.setText(R.string.group_profile_not_set);
        }
        if (adapter.isSilenced()) {
            certificationIcon.setVisibility(View.VISIBLE);
            certificationIcon.setImageResource(R.drawable.icon_tips_create_robot_ow);
        }else{
            certificationIcon.setVisibility(View.GONE);
        }
        // Runs after bindName so the highlight applies to the name text just set.
        highlightQuery(this.titleView, queryString);
        // GroupFlagUtils returns null when no flag applies, and in that case the flag view is
        // hidden.
        if (image != null) {
            this.titleFlag.setVisibility(View.VISIBLE);
            this.titleFlag.setImageDrawable(image);
        } else {
            this.titleFlag.setVisibility(GONE);
        }

    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_group, this);
    }

    private void initViews() {
        this.portrait = findViewById(R.id.ivPortrait);
        this.titleView = findViewById(R.id.tvGroupTitle);
        this.ownerView = findViewById(R.id.tvGroupMessageOwner);
        this.kindTitleView = findViewById(R.id.tvSearchKindTitle);
        this.kindMoreView = findViewById(R.id.tvSearchKindMore);
        this.kindLayout = findViewById(R.id.rlSearchKind);
        this.titleFlag = findViewById(R.id.ivTitleLeftFlag);
        this.certificationIcon=findViewById(R.id.ivCertification);
    }


    /**
     * Public so callers can highlight another TextView of this row with the same rule used for the
     * title.
     */
    public void highlightQuery(TextView view, String query) {
        AppUtils.highlightKeyword(view, query);
    }
}
