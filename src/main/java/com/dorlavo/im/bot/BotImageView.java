/*
 * Horizontal strip of bot result media that places itself at the bottom of a given container and
 * opens a full-screen viewer on tap. The long constructor inflates a RecyclerView into this
 * layout, adds the layout to the container and wraps the entry list in a BotImageViewAdapter.
 * Beside the entries it keeps parallel URL and key lists, which setupAdapter and setImages rebuild
 * whole. It also keeps a session key that decides whether setImages replaces or appends. On a tap
 * it first caches the visible thumbnails' screen rects in RectCache, then starts
 * PhotosViewActivity with the lists, the tapped index and the tapped view's bounds.
 */
package com.dorlavo.im.bot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.TextBounds;
import com.dorlavo.im.chat.bottombar.widget.RecyclerViewDivider;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.photo.PhotosViewActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class BotImageView extends RelativeLayout implements BotImageViewAdapter.OnItemClickListener {

    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BotImageViewAdapter adapter;
    /**
     * The same list object is handed to the adapter, so adding to or clearing it here changes what
     * the adapter shows once notified.
     */
    private List<ContentResult.ContentEntry> images = new ArrayList<>();
    private ViewGroup container;
    private Context context;
    /**
     * photoUrls and photoUuids run parallel to images: index i in each describes entry i, which
     * onItemClick relies on when it passes the tapped position.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private ArrayList<String> photoUuids = new ArrayList<>();
    private int sourceForm;
    private long targetId;
    /**
     * Sentinel session key; setImages compares against the current key, so after resetSessionKey
     * any other key clears the list.
     */
    private final String placeholderKey = "abdC_A@C^_mm";
    private String sessionKey = placeholderKey;

    /**
     * Leaves the list view, adapter and container unset; only the longer constructor builds them,
     * and the other methods rely on that.
     */
    public BotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BotImageView(Context context, AttributeSet attrs, ViewGroup container, List<ContentResult.ContentEntry> images,
                        int sourceForm, long targetId, String sessionKey) {
        super(context, attrs);
        this.context = context;
        this.container = container;
        inflater = LayoutInflater.from(context);
        this.images.addAll(images);
        this.sourceForm = sourceForm;
        this.targetId = targetId;
        this.sessionKey = sessionKey;
        // initView must run first, because setupAdapter attaches the adapter to the RecyclerView
        // that initView finds.
        initView();
        setupAdapter();
    }

    public void setImages(List<ContentResult.ContentEntry> images, String sessionKey) {
        // A new session key replaces the entries and the same key appends. For example, three
        // entries under key k followed by two more under k gives five, while two under another key
        // gives two.
        if (!this.sessionKey.equals(sessionKey)) {
            this.images.clear();
        }
        this.sessionKey = sessionKey;
        this.images.addAll(images);
        // Both parallel lists are rebuilt from every entry, not just the added ones, so they stay
        // aligned with images.
        photoUrls.clear();
        photoUuids.clear();
        for (int i = 0; i < this.images.size(); i++) {

            if (this.images.get(i).getType().getContentType() == MessageContent.ContentType.IMAGE) {
                ImageContent image = (ImageContent) (this.images.get(i).getType());
                photoUrls.add(image.getImageUrl());
            } else if (this.images.get(i).getType().getContentType() == MessageContent.ContentType.GIF) {
                GifContent image = (GifContent) (this.images.get(i).getType());
                photoUrls.add(image.getDisplayUrl());
            } else if (this.images.get(i).getType().getContentType() == MessageContent.ContentType.VIDEO) {
                VideoContent image = (VideoContent) (this.images.get(i).getType());
                photoUrls.add(image.getVideoUrl());
            } else {
                photoUrls.add(this.images.get(i).getLabel());
            }
            // String concatenation turns any key, including null, into text before trimming.
            photoUuids.add((this.images.get(i).getKey() + "").trim());
        }
        adapter.notifyDataSetChanged();
    }

    public void cacheVisibleItemRects() {
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            List<TextBounds> textBoundsList = new ArrayList<>();
            // Clamps end to the last valid index should the layout manager ever report one past
            // it.
            if (end == adapter.getItemCount()) {
                end = adapter.getItemCount() - 1;
            }

            // Records each visible item's screen rect under its message key. onItemClick calls
            // this just before opening the viewer, so the cache matches what is on screen at the
            // tap.
            for (int i = first; i <= end; i++) {
                View view = this.getChildAtPosition(i, layoutManager, recyclerView);
                Rect rect = ViewMediaUtils.getScreenRect(view);
                String uuid = adapter.getMessageUuid(i);
                textBoundsList.add(new TextBounds(uuid, rect));
            }
            RectCache.getInstance().replaceItems(textBoundsList);
        }

    }

    private View getChildAtPosition(int position, RecyclerView.LayoutManager manager, RecyclerView list) {
        // Maps an adapter position to a child index by subtracting the first visible position:
        // with first 5 and three children, end is 8 and position 7 maps to child 2. Positions
        // outside that window go to the layout manager's getChildAt unchanged.
        int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        int end = first + list.getChildCount();

        int viewPosition = position - first;
        View view;
        if (position >= first && position <= end) {
            view = list.getChildAt(viewPosition);
        } else {
            view = manager.getChildAt(position);
        }
        return view;
    }

    private void setupAdapter() {
        adapter = new BotImageViewAdapter(this.context, this.images);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        photoUrls.clear();
        photoUuids.clear();
        for (int i = 0; i < images.size(); i++) {
            // Each type supplies its own URL; any other type uses its label.
            if (images.get(i).getType().getContentType() == MessageContent.ContentType.IMAGE) {
                ImageContent image = (ImageContent) (images.get(i).getType());
                photoUrls.add(image.getImageUrl());
            } else if (images.get(i).getType().getContentType() == MessageContent.ContentType.GIF) {
                GifContent image = (GifContent) (images.get(i).getType());
                photoUrls.add(image.getDisplayUrl());
            } else if (images.get(i).getType().getContentType() == MessageContent.ContentType.VIDEO) {
                VideoContent image = (VideoContent) (images.get(i).getType());
                photoUrls.add(image.getVideoUrl());
            } else {
                photoUrls.add(images.get(i).getLabel());
            }
            photoUuids.add((images.get(i).getKey() + "").trim());
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // the view added to container below is this whole strip.
        View view = inflater.inflate(R.layout.recycle_list_view, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.imageList);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerViewDivider divider = new RecyclerViewDivider(null, 0xfffffff, LinearLayoutManager.HORIZONTAL);
        divider.setDividerWidth(ViewMediaUtils.dpToPx(2.0F));
        recyclerView.addItemDecoration(divider);
        // Full width, content height, pinned to the container's bottom; the alignment rule applies
        // only if the container is a RelativeLayout.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        container.addView(view, params);
    }

    @Override
    public void onItemClick(View view, int pos) {
        cacheVisibleItemRects();
        Intent intent = new Intent(context, PhotosViewActivity.class);
        // The caller is tagged by the context's class; any context that is neither a group nor a
        // personal chat is tagged as a secured chat.
        if (context instanceof GroupChatActivity) {
            intent.putExtra("INTENT_KEY_FROM", GroupChatActivity.class.getCanonicalName());
        } else if (context instanceof PersonalChatActivity) {
            intent.putExtra("INTENT_KEY_FROM", PersonalChatActivity.class.getCanonicalName());
        } else {
            intent.putExtra("INTENT_KEY_FROM", SecuredChatActivity.class.getCanonicalName());
        }
        // pos indexes the parallel lists, so the viewer opens on the tapped entry's key and URL.
        intent.putExtra("INTENT_KEY_MESSAGE_UUID", photoUuids.get(pos));
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);

        intent.putExtra("CHAT_LARGE_IMAGE_NEED_SEND_BUTTON", true);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_SOUCECOMEFORM", sourceForm);
        intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_TARGETID", targetId);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", photoUrls);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", photoUuids);
        intent.putExtra("index", pos);
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
        // The tapped thumbnail's on-screen size and top-left corner are passed along.
        Rect rect = ViewMediaUtils.getScreenRect((ImageView) view);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", rect.top);
        intent.putExtra("hide_forward_button", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Shares the live entry list through a static field, so later changes to images show there
        // too. The context is then cast to Activity, so it must be one, and the result returns
        // with request code 7.
        ChatState.selectedItems = images;
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * After this, the next setImages call clears the list unless it passes the sentinel itself.
     */
    public void resetSessionKey(){
        this.sessionKey = placeholderKey;
    }
}
