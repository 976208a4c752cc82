/*
 * Renders a location chat row whose layout comes from the subclass through getLayoutId. After
 * caching views, bindLocation sizes the map image and chooses its picture in a fixed order. The
 * message's media URL wins if present; next comes a searching placeholder while the attachment is
 * sending, then a static map URL built from the coordinates when a location exists and sending has
 * not failed, then a failure image. It then shows or hides a topic block with a name and address,
 * switching the status bar's background between transparent and translucent black. bindExtra
 * adjusts the background view's top margin.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class LocationCell extends BaseRowCell {
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    /**
     * Final, so subclasses change only the layout, through getLayoutId, not the binding.
     */
    @Override
    public final View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder.contentText = (AutoLinkTextView) convertView.findViewById(R.id.tvPersonalChatContent);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);
            holder.mapView = (RoundedImageView) convertView.findViewById(R.id.ivMapView);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.infoTextTwo = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.infoTextThree = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.locationRoot);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindLocation(holder, convertView);
        bindPortrait(holder);
        return convertView;
    }

    /**
     * The layout returned must contain the ids looked up in createView. mapView, infoLayout and
     * bottomLayout are used later without null checks.
     */
    protected abstract int getLayoutId();

    private void bindLocation(ChatMessageViewHolder holder, View convertView) {
        DownloadManager.getInstance().resetView(convertView);
        ViewMediaUtils.showViews(holder.mapView, holder.getMenuView());

        // Both sizes serve as the image's maximum bounds, the size passed to loadMedia and the
        // dimensions put into the map URL.
        int itemWidth = ChatImageUtils.getMapItemWidth();
        int itemHeight = ChatImageUtils.getMapItemHeight();

        holder.mapView.setIsMap(true);
        holder.mapView.setMaxWidth(ChatImageUtils.getMapItemWidth());
        holder.mapView.setMaxHeight(ChatImageUtils.getMapItemHeight());

        if (!StringUtils.isEmpty(message.getMediaUrl())) {
            holder.mapView.loadMedia(message.getMediaUrl(), R.drawable.bg_chat_location, "", false, new Size(itemWidth, itemHeight), true, false, Optional.absent());
        } else {
            // If there is no media URL, the status is not sending or failed, and there is no
            // location, none of these branches runs and the map view keeps its current image.
            if (message.getStatus() == MessageStatus.SENDING_ATTACHMENT) {
                holder.mapView.setImageResource(R.drawable.bg_chat_location_searching);
            } else if (message.getLocation() != null && message.getStatus() != MessageStatus.FAILED) {
                // Static map preview: AMap when enabled, otherwise Google Static Maps
                if (ServiceLookup.getLocalSettings().isChinaRegion()) {
                    // mapUrl starts as null so it is declared outside the try. The try exists only
                    // for the checked exception from URLEncoder.encode.
                    String mapUrl = null;
                    try {
                        // #1 and #2 take latitude and longitude, so the marker reads longitude
                        // first. #3 and #4 take the width and height, so items of 480 by 270 give
                        // size=480*270.
                        mapUrl = "http://restapi.amap.com/v3/staticmap?zoom=15&size=#3*#4&markers=mid,0xFF3300,A:#2,#1&key=YOUR_AMAP_KEY";
                        mapUrl = mapUrl.replace("#1", String.valueOf(message.getLocation().latitude));
                        mapUrl = mapUrl.replace("#2", String.valueOf(message.getLocation().longitude));
                        mapUrl = mapUrl.replace("#3", String.valueOf(itemWidth));
                        mapUrl = mapUrl.replace("#4", String.valueOf(itemHeight));
                        mapUrl = mapUrl.replace("#0", URLEncoder.encode("size:mid|color:red|", "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    holder.mapView.loadMedia(mapUrl, R.drawable.bg_chat_location, "", false, new Size(itemWidth, itemHeight), true, false, Optional.absent());
                } else {

                    // Here the center and marker are written latitude first. Each dimension is
                    // capped at 640, so an item of 720 by 405 yields size=640x405.
                    StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/staticmap");
                    sb.append("?center=").append(message.getLocation().latitude).append(",").append(message.getLocation().longitude);
                    sb.append("&zoom=").append("15");
                    if (itemWidth > 640) {
                        sb.append("&size=").append("640x");
                    } else {
                        sb.append("&size=").append(itemWidth).append("x");
                    }
                    if (itemHeight <= 640) {
                        sb.append(itemHeight);
                    } else {
                        sb.append(640);
                    }
                    sb.append("&markers=").append(message.getLocation().latitude).append(",").append(message.getLocation().longitude);
                    // The key is read from the meta-data of the activity that getTopActivity
                    // returns, under the standard Maps API key name.
                    String key = AppUtils.getActivityMetaData(ViewMediaUtils.getTopActivity(), "com.google.android.geo.API_KEY");
                    sb.append("&key=").append(key);

                    String mapUrl = sb.toString();
                    holder.mapView.loadMedia(mapUrl, R.drawable.bg_chat_location, "", false, new Size(itemWidth, itemHeight), true, false, Optional.absent());
                }
            } else if (message.getStatus() == MessageStatus.FAILED) {
                // A failed message with no media URL gets the failure image. The sending check
                // above comes first, so a sending message never reaches this branch.
                holder.mapView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_chat_location_failure));
            }
        }

        bindHeaderViews( holder.durationText, holder.comeFromText);

        // With a topic, the info block is shown and the status bar becomes fully transparent.
        // Without one, it is hidden and the bar gets the #66000000 black at about 40% opacity.
        if(message.getTopic().isPresent()){
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
            holder.infoTextTwo.setText(message.getTopic().get().getName().trim());

            if(message.getTopic().get().getAddress().isPresent()){
                holder.infoTextThree.setText(message.getTopic().get().getAddress().get().trim());
            }else{
                // The address is cleared when absent so a recycled row does not show the address
                // of an earlier topic.
                holder.infoTextThree.setText("");
            }
        }else{
            holder.bottomLayout.setBackgroundColor(Color.parseColor("#66000000"));
            holder.infoLayout.setVisibility(View.GONE);
        }
        setTagged(holder.mapView);
        bindStatus(holder);
        bindPortrait(holder);
    }

    /**
     * Changes only the top margin of the background view's existing layout params, and only when
     * that view exists. The cast requires its parent to be a RelativeLayout.
     */
    @Override
    public final void bindExtra(ChatMessageViewHolder holder) {
        if(holder.backgroundView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.backgroundView.getLayoutParams();
            params.topMargin = (int) context.getResources().getDimension(R.dimen.chat_item_background_top_small_margin);
        }
    }
}
