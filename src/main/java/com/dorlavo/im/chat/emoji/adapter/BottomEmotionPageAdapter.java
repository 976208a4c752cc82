/*
 * Turns each EmojiPackage into one ViewPager page and sends what the user taps. A page is either a
 * built-in placeholder for a CUSTOM package with no images or an inflated grid. Before a page is
 * built, its package's ids and aliases are cleaned in place. Taps go to sendEmotion: PNG pages
 * edit the input field, GIF pages send a sticker message, and CUSTOM pages build a message from
 * the tapped attachment. Every outgoing message passes through sendMessage to the listener.
 * previewView is shared by instantiateItem, createEmptyCustomView and isLocked, and it only
 * follows the most recently built page.
 */
package com.dorlavo.im.chat.emoji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.text.emoji.EmojiCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.bottombar.Dismissible;
import com.dorlavo.im.chat.emoji.catalog.UsedRecordsCache;
import com.dorlavo.im.chat.emoji.media.MediaMessageFactory;
import com.dorlavo.im.chat.emoji.model.EmojiPackage;
import com.dorlavo.im.chat.emoji.model.EmojiSource;
import com.dorlavo.im.chat.emoji.model.ImageFormat;
import com.dorlavo.im.components.popmenu.ItemPreviewRecyclerView;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Through Dismissible, isLocked reports whether the preview popup of the tracked grid is open.
 */
public class BottomEmotionPageAdapter extends PagerAdapter implements Dismissible {

    /**
     * Receives each message built by sendGifSticker or the CUSTOM branch of sendEmotion, but only
     * when an input field was also given.
     */
    public interface OnEmotionSendListener {
        void onSend(ChatMessage message);
    }

    private Context context;
    /**
     * Starts empty, so getCount is 0 until setPages is called. setPages then stores the caller's
     * list itself, so later edits to that list show up after the next notifyDataSetChanged.
     */
    private List<EmojiPackage> emotionPages = new ArrayList<>();
    private LayoutInflater inflater;
    private EditTextWithByteCountCheck inputEditText;
    private OnEmotionSendListener sendListener;
    /**
     * Set to the grid of the last page that instantiateItem built, and set to null when that page
     * is the empty placeholder.
     */
    private ItemPreviewRecyclerView previewView;

    public BottomEmotionPageAdapter(Context context, EditTextWithByteCountCheck mInputEditText, OnEmotionSendListener sendListener) {
        this.context = context;
        this.inputEditText = mInputEditText;
        this.sendListener = sendListener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The list must not be null, because getCount calls size on it. Since getItemPosition returns
     * POSITION_NONE, this call makes the pager rebuild every page.
     */
    public void setPages(List<EmojiPackage> emotionPage) {
        this.emotionPages = emotionPage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emotionPages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final EmojiPackage emojiPages = emotionPages.get(position);

        // Both cleanups write back into the shared package, so a page instantiated again starts
        // from already filtered arrays. Removing trailing empty aliases shortens aliases, while attachments
        // keeps its null tail slots.
        emojiPages.ids = filterPositive(emojiPages.ids);
        emojiPages.aliases = normalizeNames(emojiPages.aliases);

        // Gives a non-null view only for an empty CUSTOM package, and that view has already been
        // added to the container. A null result means a normal grid page has to be built.
        View layout = createEmptyCustomView(container, emojiPages);
        if (layout == null) {
            // Inflated without a parent, so nothing is attached until container.addView further
            // down.
            layout = inflater.inflate(R.layout.old_item_gridview, null);
            final ItemPreviewRecyclerView gridView = (ItemPreviewRecyclerView) layout.findViewById(R.id.rv_emotion_content);
            View rlDelete = layout.findViewById(R.id.rl_delete);
            // The delete button works like a backspace in the input field.
            rlDelete.setOnClickListener(v -> {
                if (gridView != null) {
                    sendDeleteKey();
                }
            });
            // Only the first page in the pager shows the delete button.
            if (position == 0) {
                rlDelete.setVisibility(View.VISIBLE);
            } else {
                rlDelete.setVisibility(View.GONE);
            }
            // PNG grids show the names as labels, while the other formats get the filtered ids.
            // Every format gets the normalized aliases as image paths and the attachments.
            RefactorBottomEmotionGridViewAdapter adapter = new RefactorBottomEmotionGridViewAdapter(context, emojiPages.format);
            if (emojiPages.format == ImageFormat.PNG) {
                adapter.setLabels(emojiPages.names);
            } else {
                adapter.setIds(emojiPages.ids);
            }
            adapter.setImagePaths(emojiPages.aliases);
            adapter.setAttachments(emojiPages.attachments);

            // The clicked grid position indexes straight into the package's names, attachments and
            // extras arrays in sendEmotion.
            gridView.setOnItemClickListener(new ItemPreviewRecyclerView.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    sendEmotion(position, emojiPages);
                }
            });

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, emojiPages.getColumnCount());
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridView.setLayoutManager(gridLayoutManager);

            // Holds a copy of tags made when the page is built, and the preview reads its text
            // from this list. Tags replaced later on the package are not seen until the page is
            // rebuilt.
            final List<String> proxyItems = new ArrayList<>();
            Collections.addAll(proxyItems, emojiPages.tags);
            gridView.setProxy(new ItemPreviewRecyclerView.RecyclerPreviewProxy() {
                @Override
                public List<String> getItems() {
                    return proxyItems;
                }

                @Override
                public ScrollView getScrollView() {
                    return null;
                }
            });
            // CUSTOM grids turn off showing other items while a finger moves across the grid. All
            // other formats allow it.
            gridView.setAllowShowOtherWhenMoving(emojiPages.format == ImageFormat.CUSTOM ? false : true);
            gridView.setCurrentType(emojiPages.format);
            if (emojiPages.format == ImageFormat.CUSTOM) {
                // Only CUSTOM grids get per-item sizes, taken from the attachments in order.
                gridView.setCustomEmotionSizes(buildItemList(emojiPages));
            }
            gridView.setAdapter(adapter);
            container.addView(layout);
            // Only the most recently instantiated grid is tracked, and isLocked reports on
            // that one alone.
            this.previewView = gridView;
        }
        return layout;
    }

    /**
     * Makes one EmojiSource per attachment from its URL and size. An absent Guava Optional size
     * falls back to HelpUrls.smallAvatarSize, and stickers and UNKNOWN content get 0x0. The loop
     * stops at the first null slot, because attachments can keep null tail slots. Null is returned
     * when the page or its attachments are null.
     */
    private List<EmojiSource> buildItemList(EmojiPackage page){
        List<EmojiSource> items = null;
        if (page != null && page.attachments != null){
            items = new ArrayList<>();
            EmojiSource item = null;
            for (MessageContent mc : page.attachments){
                if (mc == null) {
                    break;
                }

                switch (mc.getContentType()) {
                    case IMAGE:
                        ImageContent ic = (ImageContent) mc;
                        item = new EmojiSource(ic.getImageUrl(), ic.getAsset().or(HelpUrls.smallAvatarSize));
                        break;
                    case VIDEO:
                        VideoContent vc = (VideoContent) mc;
                        item = new EmojiSource(vc.getVideoUrl(), vc.getTransferState().or(HelpUrls.smallAvatarSize));
                        break;
                    case STICKER:
                        StickerContent sc = (StickerContent) mc;
                        item = new EmojiSource(sc.getDisplayUrl(), new Size(0,0));
                        break;
                    case GIF:
                        GifContent gc = (GifContent) mc;
                        item = new EmojiSource(gc.getDisplayUrl(), gc.getAsset().or(HelpUrls.smallAvatarSize));
                        break;
                    case UNKNOWN:
                        item = new EmojiSource("", new Size(0,0));
                        break;
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Only a CUSTOM package whose aliases are non-null and empty gets the placeholder. For
     * example, aliases {"", ""} are trimmed to {} by normalizeNames and then show the empty-state
     * image and tip text.
     */
    private View createEmptyCustomView(ViewGroup container, EmojiPackage emojiPages){
        RelativeLayout layout = null;
        if(emojiPages.aliases != null && emojiPages.aliases.length == 0 && emojiPages.format == ImageFormat.CUSTOM){ // 没有自定义表情
            layout = new RelativeLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout parent = new LinearLayout(context);
            parent.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams relayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(parent, relayParams);

            ImageView img = new ImageView(context);
            img.setId(R.id.custom_emoji_empty_placeholder_img);
            img.setImageResource(R.drawable.ml_custom_emoji_empty);
            LinearLayout.LayoutParams textP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textP.gravity = Gravity.CENTER_HORIZONTAL;
            img.setLayoutParams(textP);
            parent.addView(img);

            TextView text = new TextView(context);
            text.setText(R.string.custom_emoji_empty_tips);
            text.setTextColor(Color.parseColor("#FF797979"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            text.setPadding(ViewMediaUtils.dpToPx(30), 0, ViewMediaUtils.dpToPx(30), 0);
            LinearLayout.LayoutParams textP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textP2.gravity = Gravity.CENTER_HORIZONTAL;
            textP2.topMargin = ViewMediaUtils.dpToPx(10);
            text.setLayoutParams(textP2);
            parent.addView(text);

            // Cleared so that isLocked reports false while the placeholder is the most recently
            // built page.
            previewView = null;
            container.addView(layout);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so removing it undoes the
        // earlier addView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on each
        // notifyDataSetChanged. This is how setPages refreshes pages that already exist.
        return POSITION_NONE;
    }

    @Override
    public boolean isLocked() {
        // True only while the last built grid is showing its item preview. It stays false after a
        // placeholder page is built.
        return (previewView != null && previewView.isPreviewShowing());
    }

    /**
     * Sends only the ACTION_DOWN event for KEYCODE_DEL, so the input field handles it as one
     * backspace.
     */
    private void sendDeleteKey() {
        if (inputEditText != null) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputEditText.dispatchKeyEvent(event);
        }
    }

    private void sendEmotion(int index, EmojiPackage emojiPages){
        switch (emojiPages.format) {
            case GIF:
                if (index <= emojiPages.attachments.length) {
                    MessageContent sc = emojiPages.attachments[index];
                    // Only StickerContent attachments are sent. GifEmojiSource fills GIF pages
                    // with that type.
                    if (sc instanceof StickerContent) {
                        sendGifSticker((StickerContent) sc);
                    }
                }
                break;
            case PNG:
                if (index <= emojiPages.names.length) {
                    String emotion = emojiPages.names[index];
                // A name equal to "delete" acts as a backspace instead of inserting text.
                if (emotion.equals("delete")) {
                    sendDeleteKey();
                } else {
                    int selectionStart = getCursorStart();
                    int selectionEnd = getCursorEnd();
                    // Puts the selection in order and floors it at zero. For example, a selection
                    // of 5..2 becomes start 2, end 5, and -1..-1 becomes 0..0.
                    int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // Replaces the selection whenever there is a selection or the cursor is not at
                    // the end. For example, with text of length 4 and the cursor at 2, the emoji
                    // goes in at 2. With the cursor at 4 and no selection, the emoji is appended
                    // after EmojiCompat processing.
                    if (getInputText() != null && (selectionStart != getInputText().length() || selectionEnd != selectionStart)) {
                        if (inputEditText != null) {
                            inputEditText.getText().delete(start, end);
                            inputEditText.getText().insert(start, emotion);
                        }
                    } else {
                        if (inputEditText != null) {
                            inputEditText.append(EmojiCompat.get().process(emotion));
                        }
                    }
                }
                }
                break;
            case CUSTOM:
                if (index <= emojiPages.attachments.length) {
                    MessageContent sc = emojiPages.attachments[index];
                    // extras must have an entry at every index that attachments has.
                    // CustomEmojiSource fills both arrays side by side.
                    ShareCard shareCard = emojiPages.extras[index];
                    // When no message can be made from the content, nothing is sent. The keyword
                    // below is still recorded if the URL is not empty.
                    ChatMessage chatMsg = MediaMessageFactory.createMessage(sc);
                    String url = MediaMessageFactory.getMediaUrl(sc);
                    String label = "";
                    if (chatMsg != null) {
                        label = chatMsg.getCaption();
                        chatMsg.setSender(shareCard);
                        // Every content type except stickers is marked for upload.
                        chatMsg.setNeedsUpload(chatMsg.getContentType() != MessageContent.ContentType.STICKER);
                        sendMessage(chatMsg);
                    }
                    if (!StringUtils.isEmpty(url)) {
                        FavoriteFacade.getInstance().addKeyword(NetUtils.stripHost(url, label));
                    }

                }
                break;
        }

    }

    /**
     * Records the sticker's use before sending. When a later build runs with hasCache set,
     * GifEmojiSource asks UsedRecordsCache to sort by usage.
     */
    private void sendGifSticker(StickerContent content) {
        ChatMessage message = new ChatMessage();
        UsedRecordsCache.getInstance().recordUsage(content.getStickerId(), content.getDisplayUrl());
        message.setItemType(ChatItemType.MESSAGE_TO);
        message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        message.setMessageContent(content);
        message.setContentType(MessageContent.ContentType.STICKER);
        message.setStatus(MessageStatus.SENDING);
        sendMessage(message);
    }

    /**
     * Drops the message without notice when the input field, the listener or the message is null.
     */
    private void sendMessage(ChatMessage message) {
        if (inputEditText != null && sendListener != null && message != null) {
            sendListener.onSend(message);
        }
    }

    private int getCursorStart() {
        return inputEditText != null ? inputEditText.getSelectionStart() : 0;
    }

    private int getCursorEnd() {
        return inputEditText != null ? inputEditText.getSelectionEnd() : 0;
    }

    private Editable getInputText() {
        return inputEditText != null ? inputEditText.getText() : null;
    }

    /**
     * Returns a new array without null or non-positive values, in their original order. For
     * example, {3, null, 0, 5, -2} becomes {3, 5}.
     */
    private Integer[] filterPositive(Integer[] target) {
        if (target == null) return null;

        List<Integer> tmp = new ArrayList<>();
        Collections.addAll(tmp, target);
        for (Iterator<Integer> it = tmp.iterator(); it.hasNext();) {
            Integer i = it.next();
            if (i == null || i < 1) {
                it.remove();
            }
        }
        return tmp.toArray(new Integer[tmp.size()]);
    }

    /**
     * Returns a new array with trailing empty entries removed and the rest passed through
     * resolveUrl, in the same order. A null input gives null.
     */
    private String[] normalizeNames(String[] original) {
        if (original == null) return null;

        List<String> tmp = new ArrayList<>();
        List<String> toRemove = new ArrayList<>();
        Collections.addAll(tmp, original);
        // Empty entries in the middle are left as they are and are not resolved. For example,
        // {"a", "", "b", ""} becomes {resolve("a"), "", resolve("b")}.
        for (int i = 0; i < tmp.size(); i++) {
            String s = tmp.get(i);
            if (StringUtils.isEmpty(s)) {
                toRemove.add(s);
            } else {
                tmp.set(i, NetUtils.resolveUrl(s));
            }
        }
        // Only trailing empty entries go, so every remaining entry keeps its index and stays in
        // line with the attachments and extras arrays.
        if (!toRemove.isEmpty()) {
            // Runs only when at least one empty entry was seen, and stops at the last non-empty
            // one.
            while (!tmp.isEmpty() && StringUtils.isEmpty(tmp.get(tmp.size() - 1))) {
                tmp.remove(tmp.size() - 1);
            }
        }
        return tmp.toArray(new String[tmp.size()]);
    }
}
