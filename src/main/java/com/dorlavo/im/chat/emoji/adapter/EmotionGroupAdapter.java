/*
 * Drives the row of emoji group tabs: each bound EmojiItem gets a checked or unchecked
 * EmotionBackView and an icon, taken from a resource or fetched in the background. Selection is
 * tracked two ways. selectedId holds the code of the group to draw checked and changes only
 * through selectEmotion. selectedHolder is the single holder currently checked, and both convert
 * and the click handler move it as rows are bound or tapped. A tap reaches the listener unless a
 * holder is already checked and the tapped group's code equals selectedId.
 */
package com.dorlavo.im.chat.emoji.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.EmotionBackView;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

import java.util.List;

/**
 * 类描述：底部表情分页点击adapter
 */
public class EmotionGroupAdapter extends BaseQuickAdapter<EmojiItem, BaseViewHolder> {
    private OnEmotionClickListener clickListener;
    private BaseViewHolder selectedHolder;
    /**
     * Starts at EmojiItem.getPrimaryCode(), so that group is drawn checked on first bind; taps
     * never change it.
     */
    private String selectedId = EmojiItem.getPrimaryCode();

    public EmotionGroupAdapter(int layoutResId, List<EmojiItem> data) {
        super(layoutResId, data);
    }

    public void setOnEmotionClickListener(OnEmotionClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final EmojiItem item) {

        final BaseViewHolder holder = helper;
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the group whose code is selectedId returns before the listener runs; any
                // other tap first unchecks the previously checked holder, so one box stays
                // checked.
                if (selectedHolder != null) {
                    String id = item.getCode();
                    if (id.equals(selectedId)) {
                        return;
                    }
                    ((EmotionBackView) selectedHolder.getView(R.id.v_select)).setChecked(false);
                }
                selectedHolder = holder;
                ((EmotionBackView) selectedHolder.getView(R.id.v_select)).setChecked(true);
                if (clickListener != null)
                    clickListener.onEmotionClick(v, holder.getAdapterPosition(), item);
            }
        });
        // Binding the selected code claims the checked state, unchecking whichever other holder
        // had it. Example: selectEmotion moves the id from row 0 to row 3; only row 3 is redrawn,
        // and this branch unchecks row 0's holder.
        if (item.getCode().equals(selectedId)) {
            if (selectedHolder == null || selectedHolder == helper) {
                selectedHolder = helper;
                ((EmotionBackView) selectedHolder.getView(R.id.v_select)).setChecked(true);
            } else {
                ((EmotionBackView) selectedHolder.getView(R.id.v_select)).setChecked(false);
                selectedHolder = helper;
                ((EmotionBackView) selectedHolder.getView(R.id.v_select)).setChecked(true);
            }
        } else
            ((EmotionBackView) helper.getView(R.id.v_select)).setChecked(false);


        // The item itself is the icon's tag, compared by reference in the case-3 callback; item
        // types other than 1, 2 and 3 set no image here.
        helper.getView(R.id.ivIcon).setTag(R.id.ivIcon, item);
        switch (item.type) {
            // 本地资源图标
            case 1:
            // For local icons item.position holds a drawable resource id, not a list index.
            case 2: {
                ((RecyclingImageView) helper.getView(R.id.ivIcon)).setImageDrawable(mContext.getResources().getDrawable(item.position));
                break;
            }
            // 下载的图标，后台加载后回到主线程显示
            case 3: {
                final String text = item.text;
                // loadBitmap(text) runs as a ChatCacheManager task and the result is applied on
                // the UI thread; a null bitmap falls back to loadImageWithOptions with the same
                // text.
                ChatCacheManager.getInstance().runTask(new Cancelable() {
                    @Override
                    public void execute() {
                        final Bitmap bitmap = DownloadManager.getInstance().loadBitmap(text);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The holder may have been rebound to another item by the time the
                                // bitmap arrives, so the image is only set if the view still shows this item.
                                if (helper.getView(R.id.ivIcon) != null && helper.getView(R.id.ivIcon).getTag(R.id.ivIcon) == item) {
                                    if (bitmap != null)
                                        ((RecyclingImageView) helper.getView(R.id.ivIcon)).setImageBitmap(bitmap);
                                    else
                                        ((RecyclingImageView) helper.getView(R.id.ivIcon)).loadImageWithOptions(text, 0, true, false);
                                }
                            }
                        });
                    }
                });

                break;
            }
        }
    }

    public void updateEmotions(List<EmojiItem> emotions) {
        // Each load is the whole list of groups (EmojiCatalog.load), so it replaces what is shown.
        setNewData(emotions);
    }

    /**
     * Stores a new id and redraws the first row whose code equals it, letting convert move the
     * check mark there. The same non-empty id returns early; an id no row carries is still stored
     * but redraws nothing, so the old mark stays until rows are rebound.
     */
    public void selectEmotion(String emotionId) {
        if (StringUtils.isEmpty(emotionId) || !emotionId.equals(selectedId)) {
            selectedId = emotionId;
        } else {
            return;
        }
        int index;
        for (index = 0; index < mData.size(); index++) {
            if (mData.get(index).getCode().equals(emotionId)) {
                break;
            }
        }
        if (index < mData.size()) {
            notifyItemChanged(index);
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public interface OnEmotionClickListener {
        void onEmotionClick(View view, int position, EmojiItem item);
    }
}
