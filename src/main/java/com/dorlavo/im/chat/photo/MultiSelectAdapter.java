/*
 * Shows a grid of media items, each with a thumbnail, a selection checkbox and, for items with a
 * duration, a video-length overlay. Whether an item is selected comes from the shared
 * PhotoSelector singleton. Each item's own selected flag is brought in line with that singleton
 * when a row is bound, when a checkbox is clicked, and through refreshCheckedItems or
 * syncCheckedItems. Clicks are passed to an optional OnItemSelectListener. positionMap holds each
 * item's list index under a "mediaId:bucketId" key; setNewData rebuilds it, addData extends it,
 * and updateCheckedState reads it.
 */
package com.dorlavo.im.chat.photo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    /**
     * When true, convert hides the checkbox container and attaches no checkbox click handler, so
     * rows can only be opened, not selected.
     */
    private boolean hideCheckBox = false;
    /**
     * Keys come from makeKey, and values are indexes into mData. Only setNewData and addData write
     * it, so it follows the list only when data goes in through those two methods.
     */
    private Map<String, Integer> positionMap = new HashMap<>();

    public MultiSelectAdapter(int dataLayoutResId, List<MediaBean> datas, int bucketId) {
        super(dataLayoutResId, datas);
    }

    /**
     * The beFromId argument of onCheckClick receives the item's timestamp.
     */
    public interface OnItemSelectListener {
        /**
         * item 上的选中框 点击事件处理
         *
         * @return 为 true 时根据已选择的集合刷新复选框状态
         */
        boolean onCheckClick(int mediaId, View checkBoxView, int bucketId, long beFromId, MediaKind mediaType);

        /**
         * item 图片点击事件
         */
        void onImageClick(View view, int bucketId, int position, MediaKind mediaType);
    }

    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * While this is null, both the checkbox and the image clicks in convert do nothing.
     */
    private OnItemSelectListener selectListener;

    public MultiSelectAdapter(int dataLayoutResId, List<MediaBean> datas, int bucketId, boolean hide) {
        this(dataLayoutResId, datas, bucketId);
        hideCheckBox = hide;
    }

    /**
     * Both makeKey overloads put the media id first, so their keys match: media 42 in bucket 7
     * gives "42:7" either way.
     */
    private static String makeKey(MediaBean data) {
        return data.getId() + ":" + data.getBucketId();
    }

    private static String makeKey(int bucketId, int mediaId) {
        return mediaId + ":" + bucketId;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MediaBean item) {

        final MediaKind mediaType = item.getMediaType();
        GlideImageLoader.create(mContext).load(item.getPath(), (ImageView) helper.getView(R.id.imageView));
        if (hideCheckBox) {
            helper.getView(R.id.flCheckBoxRoot).setVisibility(View.GONE);
        } else {
            //根据里是否在已选择的集合中，改变本地状态
            boolean isInBucket = PhotoSelector.getInstance().isInBucket(item.getBucketId(), item.getId());
            // This can only set the flag. An item already marked selected stays selected here even
            // if PhotoSelector no longer holds it.
            if (!item.isSelected() && isInBucket) {
                item.setSelected(true);
            }
            CheckBox cb = (CheckBox) helper.getView(R.id.checkbox);
            cb.setChecked((item.isSelected()));
            // Views are recycled, so the listener is replaced on each bind and always refers to
            // the item bound last.
            helper.getView(R.id.flCheckBoxRoot).setOnClickListener(v -> {

                if (selectListener != null) {
                    if (selectListener.onCheckClick(item.getId(), v, item.getBucketId(), item.getTimestamp(), mediaType)) {
                        //更新状态
                        item.setSelected(PhotoSelector.getInstance().isInBucket(item.getBucketId(), item.getId()));
                        ((CheckBox) helper.getView(R.id.checkbox)).setChecked((item.isSelected()));
                    }
                }

            });
        }

        // A positive duration marks a video. Both branches set visibility, so a recycled row does
        // not keep a stale overlay.
        if (item.getDuration() > 0) {
            helper.getView(R.id.flVideoInfoRoot).setVisibility(View.VISIBLE);
            helper.setText(R.id.tvVideoDuration, FormatUtil.formatDuration(item.getDuration()));
        } else {
            helper.getView(R.id.flVideoInfoRoot).setVisibility(View.GONE);
        }

        helper.getView(R.id.imageView).setOnClickListener(v -> {
            if (selectListener != null) {
                // Only images are checked for validity before opening; videos go straight to
                // onImageClick.
                if (mediaType == MediaKind.IMAGE && !AppUtils.checkImageValid(item.getPath(), MediaKind.IMAGE)) {
                    ToastUtil.showToastResource(mContext, R.string.loading_not_allow_choose);
                } else {
                    // The position is read when the click happens, not when the row is bound, so
                    // it reflects any shifts in the list since binding.
                    selectListener.onImageClick(v, item.getBucketId(), helper.getAdapterPosition(), mediaType);
                }
            }
        });


    }

    /**
     * Positions at or past the end give an empty string instead of throwing.
     */
    public String getItemPath(int position) {
        if (position < mData.size())
            return mData.get(position).getPath();
        else
            return "";
    }

    /**
     * Makes every item's selected flag match PhotoSelector and updates only the rows that changed.
     */
    public void refreshCheckedItems() {
        for (int i = 0; i < mData.size(); i++) {
            MediaBean mediaBean = mData.get(i);
            boolean inBucket = PhotoSelector.getInstance().isInBucket(mediaBean.getBucketId(), mediaBean.getId());
            boolean oldChecked = mediaBean.isSelected();
            if (oldChecked != inBucket) {
                mediaBean.setSelected(inBucket);
                // Off-screen rows give null here and fall through to notifyItemChanged. The
                // RecyclerView and its layout manager must already be attached.
                View itemView = getRecyclerView().getLayoutManager().findViewByPosition(i);
                if (itemView != null) {
                    CheckBox cb = itemView.findViewById(R.id.checkbox);
                    // The checkbox is set directly only when it still shows the old state, so an
                    // on-screen row changes without a rebind. Such a row is skipped for
                    // notifyItemChanged, and the loop goes on with the remaining rows.
                    if (cb.isChecked() == oldChecked) {
                        cb.setChecked(inBucket);
                        continue;
                    }

                }
                notifyItemChanged(i);

            }
        }
    }

    public void syncCheckedItems() {
        for (int i = 0; i < mData.size(); i++) {
            MediaBean item = mData.get(i);
            boolean isInBucket = PhotoSelector.getInstance().isInBucket(item.getBucketId(), item.getId());
            boolean oldChecked = item.isSelected();
            if (oldChecked != isInBucket) {
                item.setSelected(isInBucket);

                View itemView = getRecyclerView().getLayoutManager().findViewByPosition(i);
                if (itemView != null) {
                    CheckBox cb = itemView.findViewById(R.id.checkbox);
                    // Unlike refreshCheckedItems, this loop also calls notifyItemChanged on each
                    // changed row, even when its visible checkbox was already updated.
                    if (cb.isChecked() == oldChecked) {
                        cb.setChecked(isInBucket);
                    }
                }
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Copies the checkbox state shown in imgView into the model at the mapped position. The key
     * must have been registered by setNewData or addData.
     */
    public void updateCheckedState(int bucketId, int mediaId, View imgView) {
        int position = positionMap.get(makeKey(bucketId, mediaId));
        if (position >= 0) {
            CheckBox cb = imgView.findViewById(R.id.checkbox);
            mData.get(position).setSelected(cb.isChecked());
        }
    }

    @Override
    public void setNewData(Collection<? extends MediaBean> newData) {
        // The map is cleared first so keys from the old list cannot point at indexes in the new
        // one.
        positionMap.clear();
        List<MediaBean> copyData = new ArrayList<>(newData);

        for (int i = 0; i < copyData.size(); i++) {
            MediaBean data = copyData.get(i);
            // If two items share a key, the later index replaces the earlier one.
            positionMap.put(makeKey(data), i);
        }
        super.setNewData(copyData);
    }

    @Override
    public void addData(Collection<? extends MediaBean> newData) {
        // New keys continue from the current size: with 20 items already present, the third new
        // item is stored at index 22.
        final int startPosition = mData.size();
        List<MediaBean> copyData = new ArrayList<>(newData);

        for (int i = 0; i < copyData.size(); i++) {
            MediaBean data = copyData.get(i);
            positionMap.put(makeKey(data), startPosition + i);
        }
        super.addData(copyData);
    }


}
