/*
 * Shows a plugin in a full-height bottom sheet: a header with the plugin's name and icon, a close
 * button, and a web view that loads the page named in the fragment arguments. Each creation
 * registers the fragment with the message and chat event posters and copies the bundled "app"
 * asset tree into the files directory; destruction unregisters it. While a message handler is
 * present, incoming text content is passed to it as an addition, and red-packet content of kind
 * 301 from another user is passed as a removal. Closing, either by the button or by sheet state 4,
 * releases the web view and the dismiss callback.
 */
package com.dorlavo.im.chat.bottombar.plugin;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.client.event.model.payload.SingleMessagePayload;
import com.lanvevo.events.ChatEventPoster;
import com.lanvevo.events.MessageEventPoster;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.widget.BaseBottomSheetFragment;
import com.dorlavo.im.chat.bottombar.widget.ViewPagerBottomSheetBehavior;
import com.dorlavo.im.widget.game.listener.WebAppCallbacks;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginContentFragment extends BaseBottomSheetFragment implements ViewPagerBottomSheetBehavior.BottomSheetCallback {

    private static final String TAG = PluginContentFragment.class.getSimpleName();

    /**
     * Inflated layout cached across onCreateView calls, so its child views are looked up only once
     * and later calls reuse it.
     */
    private View contentView2;

    private TextView nameView;

    private CustomRoundImage iconView;

    private PluginWebView webView;

    private String loadPage;

    private DismissCallback dismissCallback;

    private WebAppCallbacks messageHandler;

    /**
     * Zero means the height has not been read yet; getPeekHeight fills it lazily.
     */
    private int peekHeight = 0;

    /**
     * Reused by isTouchInWebView so each touch check doesn't allocate a new Rect.
     */
    private Rect hitRect;

    /**
     * Releases the web view and drops the handler before the sheet closes, so event callbacks
     * arriving afterwards return early. The dismiss callback is cleared after it runs, so a
     * repeated dismiss does not call release again.
     */
    @Override
    public void dismiss() {
        webView.clearGameListener();
        webView.release();
        messageHandler = null;
        if (dismissCallback != null) {
            dismissCallback.release();
        }
        dismissCallback = null;
        super.dismiss();
    }

    @Override
    protected int getPeekHeight() {
        // The preference is read with 0 as its default; if it returns 0, the cache stays empty and
        // the lookup repeats on the next call.
        if (peekHeight == 0) {
            peekHeight = AppPreferences.getSoftInputHeight(0);
        }
        return peekHeight;
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }

    @Override
    protected ViewPagerBottomSheetBehavior.BottomSheetCallback createBottomSheetCallback() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView2 == null) {
            contentView2 = inflater.inflate(R.layout.fragment_plugin_content, null, false);
            iconView = contentView2.findViewById(R.id.iv_plugin_icon);
            contentView2.findViewById(R.id.iv_close).setOnClickListener(view -> {
                dismiss();
            });
            nameView = contentView2.findViewById(R.id.tv_plugin_name);
            webView = contentView2.findViewById(R.id.webview);
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Runs on every view creation, including when the cached view is reused, so the handler is
        // always bound to the current web view.
        if (messageHandler != null && webView != null) {
            messageHandler.attachWebView(webView);
        }
        setCancelable(false);
        // Arguments are applied on every onCreateView, so recreating the view reloads the page and
        // refreshes the header.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            String name = bundle.getString("PLUGIN_NAME");
            String icon = bundle.getString("PLUGIN_ICON");
            loadPage = bundle.getString("PLUGIN_LOAD_PAGE");
            nameView.setText(name);
            // The stored icon value is passed through NetUtils.resolveUrl before loading, so the
            // argument need not be a complete URL.
            iconView.loadUrl(NetUtils.resolveUrl(icon));
            webView.loadPage(loadPage);
        }
        // The cached view may still be attached to a previous container
        if (contentView2.getParent() != null) {
            ((ViewGroup) contentView2.getParent()).removeView(contentView2);
        }
        return contentView2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageEventPoster.getInstance().register(this);
        ChatEventPoster.getInstance().register(this);
        // Runs on every creation, so files already copied are overwritten with the asset versions.
        copyAppAssets();
    }

    @Override
    public void onPause() {
        if (messageHandler != null) {
            messageHandler.pauseView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (messageHandler != null) {
            messageHandler.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onSheetStateChanged(View bottomSheet, int newState) {
        // Any state other than 4 leaves the sheet open.
        if (newState == 4) {
            dismiss();
        }
    }

    /**
     * Its release runs at most once per dismissal, from dismiss, before the reference is cleared.
     */
    public interface DismissCallback {

        public void release();

    }

    /**
     * Resolves to the app's files directory followed by "/app", the root that copyAppAssets fills.
     */
    String getAppPath() {
        return getActivity().getFilesDir().toString() + "/app";
    }

    void copyAppAssets() {
        copyAssetTree("app", getAppPath());
    }

    // Recursively copies an asset folder into local storage; entries without children are copied as files
    void copyAssetTree(String assetPath, String localPath) {
        try {
            File f = new File(localPath);
            String[] list = getActivity().getAssets().list(assetPath);
            // An asset with no listed children is treated as a file; for example, "app/index.html"
            // is copied to filesDir/app/index.html. A directory with no entries also falls into
            // this case.
            if (list.length == 0) {
                copyAssetFile(assetPath, localPath);
            } else {
                // The local directory must exist before recursing, because copyAssetFile opens its
                // output without creating parent directories.
                if (!f.exists()) f.mkdirs();

                for (String fileName : list) {
                    copyAssetTree(assetPath + "/" + fileName, localPath + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If listing fails, the path is still tried as a single file.
            copyAssetFile(assetPath, localPath);
        }
    }

    void copyAssetFile(String assetPath, String localPath) {
        try {
            File outFile = new File(localPath);
            InputStream in = getActivity().getAssets().open(assetPath);
            FileOutputStream out = new FileOutputStream(outFile);
            byte[] buf = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read reports no more bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEventPoster.getInstance().unregister(this);
        ChatEventPoster.getInstance().unregister(this);
    }

    // Reports whether the touch lies inside the web view
    @Override
    public boolean isTouchInWebView(MotionEvent e) {
        if(hitRect == null) {
            hitRect = new Rect();
        }
        // getHitRect reports bounds in the parent's coordinates, so the event's coordinates are
        // compared in that same frame.
        int x = (int) e.getX();
        int y = (int) e.getY();
        boolean contains = false;
        if(webView != null) {
            webView.getHitRect(hitRect);
            contains = hitRect.contains(x, y);
        }
        return contains;
    }

    @Subscribe
    public void onEvent(SingleMessagePayload payload) {
        if(messageHandler == null) {
            return;
        }
        PrivateChatMessage message = payload.getMessage();
        MessageContent.ContentType type = message.getContent().getContentType();
        if(MessageContent.ContentType.RED_PACKET == type) {
            RedPacketContent content = (RedPacketContent) message.getContent();
            if(301 == content.getKind() && message.getSenderId() != ChatHistoryStore.getInstance().getCurrentUserId()) {
                messageHandler.handleMessageRemoved(payload.getMessage());
            }
        } else if(MessageContent.ContentType.TEXT == type) {
            messageHandler.handleMessageAdded(payload.getMessage());
        }
    }

    @Subscribe
    public void onEvent(ContactInfoPayload payload) {
        if(messageHandler == null) {
            return;
        }
        GroupChatSession session = payload.getInfo();
        MessageContent.ContentType type = session.getContent().getContentType();
        if(MessageContent.ContentType.RED_PACKET == type) {
            RedPacketContent content = (RedPacketContent) session.getContent();
            if(301 == content.getKind() && session.getSenderId() != ChatHistoryStore.getInstance().getCurrentUserId()) {
                messageHandler.handleMessageRemoved(payload.getInfo());
            }
        } else if(MessageContent.ContentType.TEXT == type) {
            messageHandler.handleMessageAdded(payload.getInfo());
        }
    }
}
