/*
 * Wires ChatSettingActivity to its layout: the constructor sets the switch field and routes the
 * clicks of four rows to onViewClicked through debouncing listeners, and unbind undoes both. The
 * row views are kept in fields so that unbind can detach their listeners.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
    private ChatSettingActivity target;
    private View chatBackgroundSettingView;
    private View textSizeView;
    private View clearCacheView;
    private View resetChatSettingView;

    public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field or method, when the id is missing from the
        // layout.
        target.sbShowUrlInfo = Utils.findRequiredViewAsType(source, R.id.sb_show_url_info, "field 'sbShowUrlInfo'", Switch.class);
        view = Utils.findRequiredView(source, R.id.item_chat_background_setting, "method 'onViewClicked'");
        chatBackgroundSettingView = view;
        // DebouncingOnClickListener drops clicks that follow too closely, in addition to the check
        // inside onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_text_size, "method 'onViewClicked'");
        textSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_clear_cache, "method 'onViewClicked'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_reset_chat_setting, "method 'onViewClicked'");
        resetChatSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChatSettingActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbShowUrlInfo = null;

        // Listeners are removed before the references are dropped, so the rows no longer call into
        // the activity.
        chatBackgroundSettingView.setOnClickListener(null);
        chatBackgroundSettingView = null;
        textSizeView.setOnClickListener(null);
        textSizeView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        resetChatSettingView.setOnClickListener(null);
        resetChatSettingView = null;
    }
}
