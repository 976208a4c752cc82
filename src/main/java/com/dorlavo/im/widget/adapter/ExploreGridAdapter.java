/*
 * Feeds a GridView with at most four items from a Marker2 list and draws each as a rounded icon
 * with a caption. getView reuses rows through ExploreGridHolder and picks the icon source, corner
 * radius and caption from the item's runtime type: game, applet or group member.
 */
package com.dorlavo.im.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.lanvevo.app.Marker2;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.widget.ScreenUtils;
import com.dorlavo.im.widget.adapter.base.BaseListAdapter;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class ExploreGridAdapter extends BaseListAdapter<Marker2> {


    ExploreGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Caps the count at four whatever the list size, so a list of 7 shows only its first 4
        // items; ExploreItemAdapter's refresh shuffles the list to change which four appear.
        if (super.getCount() <= 4) {
            return super.getCount();
        }
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExploreGridHolder holder;

        // Child views are looked up once per inflated row and cached in the tag, then reused when
        // the row is recycled.
        if (convertView == null) {

            holder = new ExploreGridHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_explore_grid_info, parent, false);

            holder.logo = (CustomRoundImage) convertView.findViewById(R.id.iv_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {

            holder = (ExploreGridHolder) convertView.getTag();
        }

        Marker2 item = getItem(position);
        if (item instanceof GameInfo) {
            holder.logo.loadUrlWithName(((GameInfo) item).getIcon(), ((GameInfo) item).getGameName());
            // Games get an 8dp corner radius, while applets and members use 30dp.
            holder.logo.setRadius(ScreenUtils.dpToPx(context, 8f));
            holder.name.setText(((GameInfo) item).getGameName());
        } else if (item instanceof AppletInfo) {
            holder.logo.loadUrlWithName(((AppletInfo) item).getIcon(), ((AppletInfo) item).getGameName());
            holder.logo.setRadius(ScreenUtils.dpToPx(context, 30f));
            holder.name.setText(((AppletInfo) item).getGameName());
        } else if (item instanceof GroupMember) {
            // A member's avatar comes from its nickname resolved by NetUtils and passed through
            // AvatarUrls; the caption is the owner's contactId, or stays empty when getOwner()
            // holds no value.
            String profileImage = NetUtils.resolveUrl(((GroupMember) item).getNickname());
            String name = "";

            if (((GroupMember) item).getOwner().isPresent()) {
                name = ((GroupMember) item).getOwner().get().contactId();
            }

            holder.logo.loadUrlWithName(AvatarUrls.getAvatarUrl(profileImage), name);
            holder.logo.setRadius(ScreenUtils.dpToPx(context, 30f));
            holder.name.setText(name);
        }
        // An item of any other type leaves the reused row's earlier icon and caption unchanged.
        return convertView;
    }

    /**
     * Caches the two child views of one grid cell between getView calls.
     */
    static class ExploreGridHolder {

        CustomRoundImage logo;

        TextView name;
    }
}
