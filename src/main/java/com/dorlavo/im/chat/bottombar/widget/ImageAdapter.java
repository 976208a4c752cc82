/*
 * Feeds a RecyclerView photo picker whose first cell is a take-photo tile and whose other cells
 * show local images from a list of KeyValue entries, where each value is a file path. Entries
 * whose file is missing are dropped whenever a list is given, and adapter position p shows list
 * entry p - 1. Each image cell loads through GlideImageLoader, and its checkbox and click only
 * work once that load has succeeded. Selection is kept in selectedImages, capped by
 * maxSelectCount, and re-applied on every bind. Selection changes, image clicks and the take-photo
 * tap are reported through ImagePickerListener.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.KeyValue;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.imageview.ImageViewWithSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *相册图片的适配器
 */
final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Thumbnail sizes handed to the image loader, converted from dp once when the class loads.
     */
    private static final int smallThumbSize = ViewMediaUtils.dpToPx(100.0F);
    private static final int largeThumbSize = ViewMediaUtils.dpToPx(106.0F);
    private Context context;
    private ImagePickerListener listener;
    /**
     * Holds the caller's list object itself rather than a copy, so removeMissingFiles also trims
     * the caller's list. It may be null, which getItemCount treats as an empty list.
     */
    private List<KeyValue> images = new ArrayList<>();//图片数组
    /**
     * Selected entries in the order they were chosen; the listener receives this same list object,
     * not a copy.
     */
    private List<KeyValue> selectedImages = new ArrayList<>();//选中的图片数组
    private int maxSelectCount = 9;//最大选择数量

    /**
     * Pruning runs before the list is stored, so no cell is created for a file that is already
     * missing; a null list is stored as it is.
     */
    ImageAdapter(Context context, List<KeyValue> imageUrls, ImagePickerListener listener){
        super();
        this.context = context;
        removeMissingFiles(imageUrls);
        this.images = imageUrls;
        this.listener = listener;
    }

    /**
     * Prunes and swaps in the new list, then redraws every cell. selectedImages is kept, so
     * entries whose keys appear again are shown as checked on bind.
     */
    public void updateImages(List<KeyValue> imageUrls){
        removeMissingFiles(imageUrls);
        this.images = imageUrls;
        notifyDataSetChanged();
    }

    /**
     * Collects the missing entries first and removes them with one removeAll after the loop, so
     * indices do not shift during the scan. For example, [a, b] where only b's file is gone
     * becomes [a]. Null or empty input is left untouched.
     */
    void removeMissingFiles(List<KeyValue> kvs) {
        if (kvs != null && !kvs.isEmpty()) {
            List<KeyValue> missingFiles = new ArrayList<>();
            for (int i = 0; i < kvs.size(); i++) {
                KeyValue kv = kvs.get(i);
                File file = new File(kv.getValue());
                if (!file.exists()) {
                    missingFiles.add(kv);
                }
            }
            if (!missingFiles.isEmpty()) {
                kvs.removeAll(missingFiles);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item为第一位时，返回TakePhotoViewHolder，其余返回普通的ImageViewHolder
        return viewType == 0 ? new TakePhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.image_list_take_photo_item, parent, false))
                : new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plus_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The take-photo holder needs no per-position binding because its click handler is set in
        // its constructor.
        if (holder instanceof ImageViewHolder){
            bindImageItem((ImageViewHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the take-photo tile and picks its layout in onCreateViewHolder; every other
        // position is an image cell.
        return position == 0 ? 0 : 1;
    }


    @Override
    public int getItemCount() {
        //因为需要显示拍照的按钮,所以总数+1
        return this.images == null ? 1 : this.images.size() + 1;
    }

    //添加或删除一个数据到已经选择的数据列表
    private void toggleSelection(final ImageViewHolder holder, int position) {
        // Selection is refused until loadImage's success callback has marked the image as loaded.
        if (!holder.image.getLoadSuccess()){
            ToastUtil.showToast(context, context.getString(R.string.loading_not_allow_choose));
            return;
        }
        // 添加或删除一个数据到已经选择的数据列表
        if (!holder.checkBox.isChecked()){
            // Unchecking removes the selected entries whose key matches this image and whose value
            // is non-empty.
            for (int i = 0; i < selectedImages.size(); i++) {
                KeyValue keyValue = selectedImages.get(i);
                if (keyValue.getKey() == images.get(position).getKey() && !StringUtils.isEmpty(keyValue.getValue())){
                    selectedImages.remove(i);
                }
            }
        }else if (selectedImages.size() >= maxSelectCount){ // 最多选择这么多
            // Over the cap, the box is unchecked again and nothing is added. With maxSelectCount 9
            // and nine images already chosen, a tenth tap is rejected with a toast.
            holder.checkBox.setSelectedWithSelector(false);
            ToastUtil.showToast(context, context.getString(R.string.cannot_choose_image_than_more));
        }else{
            KeyValue selected = images.get(position);
            // An entry that fails AppUtils.checkImageValid returns here without being added and
            // without notifying the listener.
            if (!AppUtils.checkImageValid(selected.getValue(), MediaKind.IMAGE)) {
                return;
            }
            // Guards against adding the same entry twice if the check fires more than once.
            if (!selectedImages.contains(selected)) {
                selectedImages.add(selected);
            }
        }
        // Reached after a removal, an addition, or a rejection at the cap; in the last case the
        // list is unchanged.
        if (listener != null) {
            listener.onSelectionChanged(selectedImages);
        }
    }

    //重置图片控件上勾选框的位置和状态
    private void resetSelectorState(ImageViewHolder holder) {
        // Holders are recycled, so the previous item's check state must be cleared before
        // restoreSelectionState re-applies this item's state.
        holder.checkBox.setSelectorPosition(ImageViewWithSelector.SelectorPosition.Right_Bottom);
        holder.checkBox.setSelectedWithSelector(false);
    }

    //绑定适配数据到ViewHolder的
    private void bindImageItem(final ImageViewHolder holder, int position) {
        final int index = position - 1;//因为第一个是照相机,所以需要减一
        // A position with no matching entry leaves the holder unbound, still showing whatever it
        // showed last.
        if (index < 0 || index >= images.size())
            return;
        resetSelectorState(holder);
        bindCheckListener(index, holder);
        bindClickListener(index, holder);

        loadImage(holder, images.get(index).getValue());

        // Must run after resetSelectorState, so that the reset does not wipe out a restored check.
        restoreSelectionState(index,holder);
    }

    private void restoreSelectionState(int position, ImageViewHolder holder) {
        // 更新界面时，根据已经选中的数据对界面状态进行更新
        if (selectedImages.size() > 0) {
            for (KeyValue selectedImgKv : selectedImages) {
                // Keys are compared with ==, and a selected entry with an empty value never counts
                // as a match.
                if (images.get(position).getKey() == selectedImgKv.getKey() && !StringUtils.isEmpty(selectedImgKv.getValue())) {
                    holder.checkBox.setSelectedWithSelector(true);
                }
            }
            // The listener gets the full selection on every bind of any image while something is
            // selected, not only when the selection changes.
            if (listener != null) {
                listener.onSelectionChanged(selectedImages);
            }
        }
    }

    /**
     * 勾选框点击监听 勾选框选中监听
     */

    private void bindCheckListener(final int position, final ImageViewHolder holder) {
        // A tap on the selector and a tap on the item both toggle selection. The position here is
        // the list index, already shifted by one.
        holder.checkBox.setListener(new ImageViewWithSelector.SelectorListener() {
            @Override
            public boolean onSelectChange(View v) {
                toggleSelection(holder, position);
                // Returning true reports the change to ImageViewWithSelector as handled.
                return true;
            }

            @Override
            public void onItemClick(View v) {
                toggleSelection(holder, position);

            }
        });
    }

    /**
     * 图片控件点击监听
     */
    private void bindClickListener(final int position, final ImageViewHolder holder) {
        holder.image.setOnClickListener((View v)->{
            if (!holder.image.getLoadSuccess()){
                ToastUtil.showToast(context, context.getString(R.string.loading_not_allow_choose));
                return;
            }
            // The position passed on is the index into images, not the adapter position.
            // clearPreview runs just before the source bitmap is read and handed to the listener.
            if (AppUtils.checkImageValid(images.get(position).getValue(), MediaKind.IMAGE) && listener != null){
                holder.image.clearPreview();
                listener.onImageClicked(position, holder.image.getSourceBitmap());
            }
        });
    }

    private void loadImage(ImageViewHolder holder, String url) {
        try {
            // The GIF badge depends only on the file path, so it is set before loading and does
            // not wait for Glide.
            if (FileUtils.isGifFile(url))
                ViewMediaUtils.showViews(holder.gifIcon);
            else
                ViewMediaUtils.hideViews(holder.gifIcon);

            GlideImageLoader.create(context).loadWithListener(
                    url, holder.image, smallThumbSize, largeThumbSize,
                    R.drawable.ml_image_no_image, new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the checkbox is hidden and the image stays marked as
                            // unloaded, so both toggleSelection and the click handler refuse it.
                            holder.image.setLoadSuccess(false);
                            holder.checkBox.setVisibility(View.GONE);
                            // Returning false lets Glide go on to update the target itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.image.setLoadSuccess(true);
                            holder.checkBox.setVisibility(View.VISIBLE);
                            // Returning false lets Glide place the bitmap into the view as usual.
                            return false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getImageIdAt(int position) {
        // Maps an adapter position to a list entry by subtracting one for the take-photo tile, so
        // position 1 gives the key of entry 0 as a string. A null list gives an empty string.
        return images == null ? "" : String.valueOf(this.images.get((position - 1)).getKey());
    }

    /** 相册图片ViewHolder */
    private final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * The image view carries the load state set by loadImage's callbacks. The checkBox both
         * holds the check state and carries the selection listener.
         */
        private final RoundedImageView image;
        private final ImageViewWithSelector checkBox;
        private final ImageView gifIcon;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.ivImage);
            gifIcon = (ImageView) itemView.findViewById(R.id.ivGifIcon);
            checkBox = (ImageViewWithSelector) itemView.findViewById(R.id.rbCheck);
        }
    }

    /** 相册第一个item可直接跳转到相册拍摄拍摄ViewHolder */
    private final class TakePhotoViewHolder extends RecyclerView.ViewHolder {

        TakePhotoViewHolder(View itemView) {
            super(itemView);
            // The tile's only behaviour is this tap, which is forwarded to the listener.
            itemView.setOnClickListener((View v)-> listener.onTakePhotoClicked());
        }
    }

    /**相册图片选中监听器*/
    interface ImagePickerListener {
        void onTakePhotoClicked();
        /**
         * The position is the index into the image list, not the adapter position.
         */
        void onImageClicked(int position, Bitmap bitmap);
        /**
         * Receives the adapter's own selectedImages list.
         */
        void onSelectionChanged(List<KeyValue> selectedImages);
    }
}
