/*
 * Adds a tappable "cloud disk" row at the top of a forward-target list. It inflates one item
 * layout, sets its icon, title, description, background and divider colour, and registers the row
 * as a list header. Tapping it reports the current user as the chosen target to the given
 * listener.
 */
package com.dorlavo.im.chat.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.maxwin.XListView;

public class CloudDiskForwardHeader {

    public static void addCloudDiskHeader(XListView listView, Context context, ForwardSelectListener listener){
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_item_cloud_disk_forward,null,false);
        CustomRoundImage ivPortrait = headerView.findViewById(R.id.ivPortrait);
        ivPortrait.setImageResId(R.drawable.icon_contact_cloud_disk);
        ((TextView) headerView.findViewById(R.id.tvGroupTitle)).setText(R.string.cloud_disk);
        headerView.findViewById(R.id.rlContent).setBackgroundResource(R.drawable.selector_sticky_msg_bg);
        headerView.findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.color_e6e6e6));
        ((TextView) headerView.findViewById(R.id.tvGroupMessage)).setText(R.string.cloud_disk_desc_fast_visit);
        // The click is ignored when no listener was passed; the row is still added and shows its
        // pressed state.
        headerView.setOnClickListener(view->{
            if(listener!=null){
                // The cloud disk is reported as a user pick: isFriend is false, the id is the
                // signed-in user's own id, the title is the cloud disk label and the image is an
                // empty string.
                listener.onSelectedUser(false, ChatHistoryStore.getInstance().getCurrentUserId(),context.getString(R.string.cloud_disk),"");
            }
        });
        listView.addHeaderView(headerView);
    }
}
