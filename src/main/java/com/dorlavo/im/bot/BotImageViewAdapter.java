/*
 * Supplies thumbnail rows for the horizontal strip BotImageView builds, reading from the very list
 * that view owns. Each bind loads the entry's label as a thumbnail URL through GlideImageLoader.
 * The thumbnail is THUMB_SIZE high and takes its width from the entry's image proportions. Binding
 * the last row asks the hosting ChatActivity to load more. Taps on entries BotListHelper counts as
 * media go to the registered listener, and other taps go to ChatActivity.onInlineBotItemClick, so
 * the context must be a ChatActivity.
 */
package com.dorlavo.im.bot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class BotImageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * Fixed thumbnail height in pixels, and the base that computeWidth scales by.
     */
    private static final int THUMB_SIZE = ViewMediaUtils.dpToPx(106.0F);
    /**
     * Same 106dp as THUMB_SIZE, so entries without usable dimensions load as squares.
     */
    private static final int DEFAULT_THUMB_SIZE = ViewMediaUtils.dpToPx(106.0F);
    private List<ContentResult.ContentEntry> items = new ArrayList<>();

    private Context context;

    public BotImageViewAdapter(Context context, List<ContentResult.ContentEntry> items) {
        this.context = context;
        // Keeps the caller's list object, not a copy, so BotImageView's edits reach this adapter.
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int id);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bot_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ImageViewHolder) {
            bindItem((ImageViewHolder) holder, position);
        }
    }

    /**
     * String.valueOf renders a null key as the text null; BotImageView uses this to label cached
     * rects.
     */
    String getMessageUuid(int position) {
        return items == null ? "" : String.valueOf(items.get(position).getKey());
    }

    @Override
    public int getItemViewType(int position) {
        return  0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 1 : items.size();
    }

    private void bindItem(ImageViewHolder holder, int position) {
        if (position < items.size()) {
            // Binding the last position asks the activity for more results, and does so again on
            // each rebind of that row.
            if (position == items.size() - 1) {
                this.loadMore();
            }
            MessageContent item = items.get(position).getType();
            if(items.get(position).getImage().isPresent()) {
                // The entry's image height and width set the thumbnail width while the height
                // stays THUMB_SIZE.
                int thumbWidth = computeWidth(items.get(position).getImage().get().getHeight(), items.get(position).getImage().get().getWidth());
                loadThumbnail(holder, items.get(position).getLabel(), position, thumbWidth, THUMB_SIZE, item);
            } else {
                loadThumbnail(holder, items.get(position).getLabel(), position, DEFAULT_THUMB_SIZE, THUMB_SIZE, item);
            }
        }
    }

    private void loadThumbnail(ImageViewHolder holder, String thumbUrl, int position, int thumbWidth, int thumbHeight, MessageContent item) {
        try {
            GlideImageLoader.create(context).loadWithSize(thumbUrl, holder.imageView, thumbWidth,
                    thumbHeight, R.drawable.ml_image_no_image);

            // The listener is replaced on every bind and captures this bind's position and
            // content, so recycled holders act on their current entry.
            holder.imageView.setOnClickListener(view -> {
                if(BotListHelper.getInstance().isMediaContent(item)) {
                    if(listener != null) {
                        this.listener.onItemClick(view, position);
                    }
                } else {
                    ContentResult.ContentEntry info = items.get(position);
                    ((ChatActivity)context).onInlineBotItemClick(info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns THUMB_SIZE * width / height, truncated. For example, a THUMB_SIZE of 318px with
     * width 200 and height 100 gives 636. A width or height of 0 or less gives
     * DEFAULT_THUMB_SIZE.
     */
    private int computeWidth(int height, int width) {
        if (height <= 0 || width <= 0) {
            return DEFAULT_THUMB_SIZE;
        }
        // Float math keeps the fraction until the final cast truncates it.
        float thumbHeight = THUMB_SIZE;
        return (int)((thumbHeight * width) / (float) height);
    }

    public void loadMore() {
        ((ChatActivity)context).loadMore();
    }

    private final class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
        }
    }

}
