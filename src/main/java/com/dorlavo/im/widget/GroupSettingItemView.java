/*
 * Builds one settings row from an inflated layout: a title, a hint, a divider chosen by
 * MarginType, and either a more icon or a switch at the end. The constructor sets all of this up
 * and wires taps on the row to SettingItemListener with the row's SettingItemType. Later setters
 * change the text, color, dividers, switch state and background. Setting a listener through
 * setOnItemClickListener replaces the constructor's, so SettingItemListener is then no longer
 * called.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlavo.im.R;

public class GroupSettingItemView extends RelativeLayout {

    /**
     * Read by the click listener, so the type reported is the one passed to the constructor.
     */
    private SettingItemType itemType;
    private View container;
    private TextView titleView, hintView;
    private ImageView moreIcon;
    private Switch switchView;
    private Context context;

    private View lineView, spaceView, bottomLineView, bottomSpaceView;

    public enum MarginType {
        NONE,
        LINE,
        SPACE
    }


    public enum SettingItemType {
        ADD_ROBOT,
        NICKNAME,
        MANAGER,
        BULLETIN,
        TOPPING,
        BACKGROUD,
        NOTICE,
        FIND,
        CLEAR,
        REPORT,
        CHANNEL_AVATAR,
        CHANNEL_LINK,
        SUBSCRIBER,
        SHARE_FILE,
        DISBAND_GROUP,
        VALIDE_TIME,
        SHARE_GROUP
    }

    public interface SettingItemListener {
        void onItemClick(SettingItemType type, View view);
    }

    public GroupSettingItemView(Context context, SettingItemType type, String title, String hint, MarginType margin, boolean showSwitch, final SettingItemListener listener) {
        super(context);
        this.context = context;
        this.itemType = type;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view itself, so lookups on this and on v find the same
        // children.
        View v = inflater.inflate(R.layout.item_group_detail_info, this);

        container = findViewById(R.id.llGroupInfoItem);
        titleView = (TextView) findViewById(R.id.tvGroupInfoItemTitle);
        hintView = (TextView) v.findViewById(R.id.tvGroupInfoItemHint);
        moreIcon = (ImageView) v.findViewById(R.id.ivGroupInfoItemMore);
        switchView = (Switch) v.findViewById(R.id.swGroupInfoItemSwitch);
        lineView = v.findViewById(R.id.vLine);
        spaceView = v.findViewById(R.id.vSpace);
        bottomLineView = v.findViewById(R.id.vBottomLine);
        bottomSpaceView = v.findViewById(R.id.vBottomSpace);
        titleView.setText(title);
        hintView.setText(hint);

        // margin must not be null, since switching on a null enum throws NullPointerException.
        // LINE shows only lineView, SPACE only spaceView, and anything else hides both; the bottom
        // line and bottom space keep the layout's own visibility.
        switch (margin) {
            case LINE:
                lineView.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                break;
            case SPACE:
                spaceView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                break;
            case NONE:
            default:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                break;
        }

        // A switch row gets a plain white background with no pressed state, while a more-icon row
        // uses the item selector; setItemSelectable makes the same choice later.
        if (showSwitch) {
            moreIcon.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.color.white);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.GONE);
            container.setBackgroundResource(R.drawable.selector_item_background);
        }

        // A null listener is allowed, and taps then do nothing.
        container.setOnClickListener(v1 -> {
            if (null != listener) {
                listener.onItemClick(itemType, v1);
            }
        });

    }



    /**
     * Hides both end widgets and leaves the background as it was.
     */
    public void hideMoreAndSwitch() {
        moreIcon.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);
    }

    public void setHintText(String text) {
        if (hintView != null) {
            hintView.setText(text);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    public void setTitleColor(int color) {
        if (titleView != null)
            titleView.setTextColor(color);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLineView.setVisibility(visibility);
    }

    public void setBottomSpaceVisibility(int visibility) {
        bottomSpaceView.setVisibility(visibility);
    }

    /**
     * Same mapping as the constructor, for changing the divider after creation; a null type
     * throws.
     */
    public void setMarginType(MarginType marginType) {
        switch (marginType) {
            case LINE:
                lineView.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                break;
            case SPACE:
                spaceView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                break;

            case NONE:
            default:
                spaceView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                break;
        }
    }


    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Replaces the listener set in the constructor, including its SettingItemListener call.
     */
    public void setOnItemClickListener(OnClickListener clickListener) {
        if (container != null) {
            container.setOnClickListener(clickListener);
        }
    }

    public void setSwitchCheck(boolean isChecked) {
        if (switchView != null) {
            switchView.setChecked(isChecked);
        }
    }

    public void setItemSelectable(boolean selectable) {
        if (selectable) {
            container.setBackgroundResource(R.drawable.selector_item_background);
        } else {
            container.setBackgroundResource(R.color.white);
        }
    }


}
