/*
 * Builds and binds the list row for a received location message: a static map image, an optional
 * place name and address, and the shared sender, time and selection parts. createView is final, so
 * subclasses change only the layout; it looks up the widgets once, keeps the holder in the view's
 * tag and calls bindView on every call. bindView loads the message's own media URL when there is
 * one. Otherwise it builds a static map URL from the coordinates, using one map service when the
 * China region setting is on and the Google Static Maps API elsewhere.
 */
package com.dorlavo.im.chat.cells.receive;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class LocationMessageCell extends GroupMessageBaseCell {

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    private ChatMessageViewHolder viewHolder;

    @Override
    public final View createView(View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            // Because the parent is null, the layout root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            viewHolder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            viewHolder.contentText = (AutoLinkTextView) convertView.findViewById(R.id.tvPersonalChatContent);
            viewHolder.mapView = (RoundedImageView) convertView.findViewById(R.id.ivMapView);
            viewHolder.setMenuView(convertView.findViewById(R.id.chatRowBubble));

            viewHolder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            viewHolder.isOwnerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            viewHolder.senderNameView = (TextView) convertView.findViewById(R.id.senderName);

            viewHolder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);

            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);

            viewHolder.infoTextTwo = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.infoTextThree = (TextView) convertView.findViewById(R.id.tvDesc);
            viewHolder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.locationRoot);
            viewHolder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            // Later calls on a recycled view read this holder back in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindView(viewHolder);
        setTagged(viewHolder.mapView);
        return convertView;
    }

    /**
     * Final and empty, so subclasses cannot add extra binding through this hook.
     */
    @Override
    public final void bindExtra(ChatMessageViewHolder holder) {

    }

    protected void bindView(ChatMessageViewHolder holder) {
        // The map width and height from ChatImageUtils serve as the view's maximum size, the size
        // in the built map URL, and the requested load size.
        int width = ChatImageUtils.getMapItemWidth();
        int height = ChatImageUtils.getMapItemHeight();
        holder.mapView.setMaxHeight(ChatImageUtils.getMapItemHeight());
        holder.mapView.setMaxWidth(ChatImageUtils.getMapItemWidth());
        holder.mapView.setIsMap(true);

        // A location counts when latitude or longitude is not zero, whatever its sign. A missing
        // location or the point (0,0) shows the failure image.
        if (message.getLocation() != null && (message.getLocation().latitude != 0 || message.getLocation().longitude != 0)) {
            // A stored media URL takes priority; a map URL is built only when it is empty.
            if (StringUtils.isEmpty((CharSequence) message.getMediaUrl())) {
                String mapUrl = null;
                if (ServiceLookup.getLocalSettings().isChinaRegion()) {
                    try {
                        String format = "http://restapi.amap.com/v3/staticmap?zoom=15&size=#3*#4&markers=mid,0xFF3300,A:#2,#1&key=YOUR_AMAP_KEY";
                        // Fills the template with #1 as latitude, #2 as longitude, #3 as width and
                        // #4 as height, so the marker lists longitude first. For latitude 31.2,
                        // longitude 121.5 and a 300 by 200 item, the result contains size=300*200
                        // and markers=mid,0xFF3300,A:121.5,31.2.
                        mapUrl = format.replace("#1", String.valueOf(message.getLocation().latitude)).replace("#2", String.valueOf(message.getLocation().longitude))
                                .replace("#3", String.valueOf(width)).replace("#4", String.valueOf(height))
                                .replace("#0", URLEncoder.encode("size:mid|color:red|", "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // If encoding throws, mapUrl stays null and is still passed to loadMedia.
                        e.printStackTrace();
                    }
                    // Every map load here uses bg_chat_location as the placeholder and the map
                    // item size, with no download info.
                    holder.mapView.loadMedia(mapUrl, R.drawable.bg_chat_location, "", false, new Size(width, height), true, false, Optional.absent());
                } else {
                    StringBuilder stringBuilder = new StringBuilder("https://maps.googleapis.com/maps/api/staticmap");
                    stringBuilder.append("?center=").append(message.getLocation().latitude).append(",").append(message.getLocation().longitude);
                    stringBuilder.append("&zoom=").append("15");
                    // Each dimension is capped at 640, so 720 by 400 requests 640x400; the center
                    // and the marker both give latitude first, then longitude.
                    stringBuilder.append("&size=").append(width > 640 ? 640 : width).append("x").append(height > 640 ? 640 : height);
                    stringBuilder.append("&markers=").append(message.getLocation().latitude).append(",").append(message.getLocation().longitude);
                    // The API key is read from the top activity's com.google.android.geo.API_KEY
                    // meta-data entry.
                    String key = AppUtils.getActivityMetaData(ViewMediaUtils.getTopActivity(), "com.google.android.geo.API_KEY");
                    stringBuilder.append("&key=").append(key);
                    String locUrl = stringBuilder.toString();
                    holder.mapView.loadMedia(locUrl, R.drawable.bg_chat_location, "", false, new Size(width, height), true, false, Optional.absent());
                }
            } else {
                holder.mapView.loadMedia(message.getMediaUrl(), R.drawable.bg_chat_location, "", false, new Size(width, height), true, false, Optional.absent());
            }
        } else {
            // With no usable location, the failure drawable is set directly and nothing is loaded.
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_chat_location_failure);
            holder.mapView.setImageDrawable(drawable);
        }
        // With a topic, the place panel shows its trimmed name and trimmed address (empty text
        // when there is no address), and the status bar background is fully transparent. Without a
        // topic, the panel is hidden and the bar gets a translucent black background.
        if (message.getTopic().isPresent()) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.infoTextTwo.setText((CharSequence) message.getTopic().get().getName().trim());
            int color = Color.parseColor("#00000000");
            holder.bottomLayout.setBackgroundColor(color);
            if (message.getTopic().get().getAddress().isPresent()) {
                holder.infoTextThree.setText(message.getTopic().get().getAddress().get().trim());
            } else {
                holder.infoTextThree.setText("");
            }
        } else {
            holder.infoLayout.setVisibility(View.GONE);
            int color = Color.parseColor("#66000000");
            holder.bottomLayout.setBackgroundColor(color);
        }
        // The certification icon and the secondary view are hidden only when the layout has that
        // icon.
        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        setSenderInfo(holder);
        setAvatar(holder);
        bindCommonAndCheckBox(holder);
    }

    /**
     * The subclass layout must provide the map view, status layout and place views, which bindView
     * uses without null checks.
     */
    protected abstract int getLayoutId();
}
