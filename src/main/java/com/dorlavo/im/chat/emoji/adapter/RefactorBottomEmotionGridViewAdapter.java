/*
 * Fills one page of the bottom emoji panel from parallel arrays that the setters store by
 * position: icon resource ids and labels for plain emoji, sticker models plus image paths for GIF
 * stickers, and image paths for custom images. The ImageFormat given at construction picks one
 * view type for every row, so a page never mixes layouts. getItemCount takes its length from the
 * first non-empty array, and binding indexes the others with the same position, so they must be at
 * least that long. Images load through GlideImageLoader, with .mp4 paths mapped to .jpg
 * thumbnails.
 */
package com.dorlavo.im.chat.emoji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.model.ImageFormat;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.CustomTextView;

import java.io.File;

public class RefactorBottomEmotionGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sticker cells request 48dp images and custom cells 66dp, converted to pixels once when the
     * class loads.
     */
    private static final int smallWidth = ViewMediaUtils.dpToPx(48);
    private static final int smallHeight = ViewMediaUtils.dpToPx(48);
    private static final int largeWidth = ViewMediaUtils.dpToPx(66);
    private static final int largeHeight = ViewMediaUtils.dpToPx(66);

    private final Context context;
    private MessageContent[] emotionModels;

    private String[] labels;
    private Integer[] iconResIds;
    private String[] imagePaths;

    private ImageFormat emotionType;

    private int itemOffset = 0;

    public RefactorBottomEmotionGridViewAdapter(Context context, ImageFormat emotionType) {
        this.context = context;
        this.emotionType = emotionType;

    }

    /**
     * Each setter only keeps the array reference; none of them notifies the RecyclerView.
     */
    public void setAttachments(MessageContent[] emotionModels) {
        this.emotionModels = emotionModels;
    }

    public void setIds(Integer[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on emotionType, not on position: GIF gives 3, CUSTOM gives 1, and every
        // other format gives 2, matching the cases in onCreateViewHolder and onBindViewHolder.
        switch (emotionType) {
            case GIF:
                return 3;
            case CUSTOM:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.old_item_emotion_listview_png, parent, false);
                viewHolder = new PngViewHolder(view);
                break;
            case 3:
                View gifView = LayoutInflater.from(parent.getContext()).inflate(R.layout.old_item_emotion_listview_gif, parent, false);
                viewHolder = new GifViewHolder(gifView);
                break;
            case 1:
                View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.old_item_emotion_listview_custom, parent, false);
                viewHolder = new CustomViewHolder(customView);
                break;
            default:
                View defultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.old_item_emotion_listview_png, parent, false);
                viewHolder = new PngViewHolder(defultView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 2: {
                ((PngViewHolder) holder).emotionText.setVisibility(View.GONE);

                // Plain emoji show the resource icon when iconResIds is set, plus a label drawn as
                // text, except the literal label "delete", which swaps in the delete icon.
                if (iconResIds != null && iconResIds.length > 0) {
                    ((PngViewHolder) holder).emotionImage.setImageResource(iconResIds[position]);
                }
                if (labels != null && labels.length > 0) {
                    if ("delete".equals(labels[position])) {
                        ((PngViewHolder) holder).emojiText.setVisibility(View.GONE);
                        ((PngViewHolder) holder).emotionImage.setVisibility(View.VISIBLE);
                        ((PngViewHolder) holder).emotionImage.setImageResource(R.drawable.emoji_delete);
                    } else {
                        ((PngViewHolder) holder).emojiText.setVisibility(View.VISIBLE);
                        // Without icon ids only the label is shown, so the image is hidden.
                        if (iconResIds == null || iconResIds.length == 0) {
                            ((PngViewHolder) holder).emotionImage.setVisibility(View.GONE);
                        }
                        ((PngViewHolder) holder).emojiText.setText(labels[position]);
                    }

                }
            }
            break;
            case 3: {
                // Only StickerContent models are drawn: their thumbnail value becomes the caption
                // in the theme's primary text color, and the image comes from imagePaths at 48dp;
                // emotionModels must be set whenever the type is GIF.
                if (emotionModels[position] instanceof StickerContent) {
                    ((GifViewHolder)holder).emotionText.setVisibility(View.VISIBLE);
                    if(emotionModels !=null){
                        ((GifViewHolder) holder).emotionText.setText(((StickerContent) emotionModels[position]).getThumbnail());
                    }
                    ((GifViewHolder)holder).emotionText.setTextColor(SkinManager.getInstance().getTheme().getPrimaryTextColor());
                    loadImage(imagePaths[position], ((GifViewHolder) holder).emotionImage, smallWidth, smallHeight);
                }
            }
            break;
            case 1: {
                ((CustomViewHolder) holder).emotionText.setVisibility(View.GONE);
                // Custom images have no caption and load at 66dp.
                loadImage(imagePaths[position], ((CustomViewHolder) holder).emotionImage, largeWidth, largeHeight);
            }
            break;

        }
    }

    /**
     * The expired check comes first, so an expired resource, .mp4 or not, loads the resolved
     * thumbnail URL from the network. A live .mp4 loads the cached thumbnail file, and any other
     * path loads its resolved URL unchanged, each with ml_image_no_image as placeholder.
     */
    private void loadImage(String path, ImageView view, int width, int height) {
        if (FileUploadService.getInstance().isResourceExpired(NetUtils.resolveUrl(path))) {
            GlideImageLoader.create(context).loadWithSize(NetUtils.resolveUrl(toThumbnailPath(path)), view, width, height, R.drawable.ml_image_no_image);
        } else if (path.toLowerCase().endsWith(".mp4")) {
            // The cache path is looked up for the .jpg thumbnail path, not the video path.
            String localCachePath = CacheManager.getInstance().getCachePath(toThumbnailPath(path), false);
            File video = new File(localCachePath);
            GlideImageLoader.create(context).loadWithSize(video, view, width, height, R.drawable.ml_image_no_image);
        } else
            GlideImageLoader.create(context).loadWithSize(NetUtils.resolveUrl(toThumbnailPath(path)), view, width, height, R.drawable.ml_image_no_image);
    }

    /**
     * Swaps a case-insensitive .mp4 ending for .jpg, e.g. "v.MP4" gives "v.jpg"; other, empty or
     * null paths return unchanged. String.replace swaps every occurrence of the ending's text, so
     * "a.mp4/b.mp4" becomes "a.jpg/b.jpg".
     */
    private String toThumbnailPath(String path) {
        if (!StringUtils.isEmpty(path) && path.toLowerCase().endsWith(".mp4")) {
            int dotIndex = path.lastIndexOf(".");
            if (dotIndex > 0 && dotIndex < path.length()) {// 转换视频为图片
                path = path.replace(path.substring(dotIndex, path.length()), ".jpg");
            }
        }
        return path;
    }

    @Override
    public int getItemCount() {
        // The count comes from the first non-empty array in the order icon ids, labels, image
        // paths, and is 0 if all are null or empty; sticker models are never counted.
        if (iconResIds != null && iconResIds.length > 0) {// png
            return iconResIds.length;
        } else if (labels != null && labels.length > 0) {
            return labels.length;
        } else if (imagePaths != null && imagePaths.length > 0) {
            return imagePaths.length;
        }

        return 0;
    }


    /**
     * GIF and custom holders read the same two view ids from their own layouts.
     */
    static class GifViewHolder extends RecyclerView.ViewHolder {

        private final ImageView emotionImage;
        private final TextView emotionText;

        GifViewHolder(View itemView) {
            super(itemView);

            this.emotionImage = itemView.findViewById(R.id.ivEmotion);
            this.emotionText = itemView.findViewById(R.id.tvEmotionText);
        }
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {

        private final ImageView emotionImage;
        private final TextView emotionText;

        CustomViewHolder(View itemView) {
            super(itemView);

            this.emotionImage = itemView.findViewById(R.id.ivEmotion);
            this.emotionText = itemView.findViewById(R.id.tvEmotionText);
        }
    }

    /**
     * The PNG layout has two text views: emotionText, which binding always hides, and emojiText
     * for the label.
     */
    static class PngViewHolder extends RecyclerView.ViewHolder {
        private final TextView emotionText;
        private final ImageView emotionImage;
        private final CustomTextView emojiText;

        PngViewHolder(View itemView) {
            super(itemView);

            this.emotionText = itemView.findViewById(R.id.tvEmotionText);
            this.emotionImage = itemView.findViewById(R.id.ivEmotion);
            this.emojiText = itemView.findViewById(R.id.tvEmoji);
        }
    }

}
