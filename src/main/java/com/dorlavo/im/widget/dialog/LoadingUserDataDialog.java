/*
 * Shows progress of a four-step user-data import (load users and groups, save them, load the chat
 * panel, save it) as four LoadingInfoItemView rows plus a title. setStatus records the current
 * LoadingState and redraws every row. startDotsAnimation starts a 150 ms loop that redraws the
 * same state with one to three trailing dots until the dialog is dismissed. In the failure states
 * it retries through AccountFacade refreshWithLoading, either 2 s after a redraw while the network
 * is up or at once when setNetworkValid reports the network coming back. The networkValid, status,
 * reconnectPending and dismissed fields are shared by these paths.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.dispatch.LoadingListener.LoadingState;
import com.lanvevo.facade.AccountFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.redpacketui.netstatus.NetUtils;
import com.dorlavo.im.widget.LoadingInfoItemView;

public class LoadingUserDataDialog extends BaseDialog {

    /**
     * Set only by the dismiss listener; it stops the dots loop from rescheduling.
     */
    private boolean dismissed = false;
    /**
     * Decides the title text and whether a reconnect may be scheduled.
     */
    private boolean networkValid = true;
    private boolean reconnectPending = false;
    private LoadingState status = LoadingState.LOADING_USER_AND_GROUP;

    public LoadingUserDataDialog(Context context) {
        super(context);
        // Reads contentView right after super(context) returns, so contentView must be non-null by
        // then.
        initViews();
        initDefaultMessages();

        // The flag ends the dots loop, but a tick that was already posted still runs once after
        // dismissal.
        setOnDismissListener((DialogInterface.OnDismissListener) dialog -> dismissed = true);
    }

    /**
     * Only a change from invalid to valid while in the user-and-group failure state triggers an
     * immediate reconnect. The new value is stored afterwards, so the check sees the old one.
     */
    public void setNetworkValid(boolean networkValid) {
        if (networkValid && !this.networkValid && status == LoadingState.LOADING_USER_AND_GROUP_FAILD) {
            reconnect();
        }
        this.networkValid = networkValid;
    }

    private LoadingInfoItemView loadingUserView;
    private LoadingInfoItemView saveUserView;
    private LoadingInfoItemView loadingChatsView;
    private LoadingInfoItemView saveChatsView;
    private TextView titleView;


    private void initDefaultMessages() {
        setItemState(loadingUserView, context.getString(R.string.import_user_and_group), false);
        setItemState(saveUserView, context.getString(R.string.save_user_and_group), false);
        setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), false);
        setItemState(saveChatsView, context.getString(R.string.save_chat_panel_data), false);
    }

    private void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.tvLoadTitle);

        loadingUserView = (LoadingInfoItemView) contentView.findViewById(R.id.loadingUser);
        saveUserView = (LoadingInfoItemView) contentView.findViewById(R.id.saveUser);
        loadingChatsView = (LoadingInfoItemView) contentView.findViewById(R.id.loadingChats);
        saveChatsView = (LoadingInfoItemView) contentView.findViewById(R.id.saveChats);
    }

    /**
     * Null views are skipped, so a layout lacking one of the row ids still works.
     */
    private void setItemState(LoadingInfoItemView view, String message, boolean isFinished) {
        if (view != null) {
            view.setLoadingMessage(message);
            view.setLoadingFinish(isFinished);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading_user_data;
    }

    /**
     * Holds the dot suffix. It is shared by the loop and by setStatus, so a status change keeps
     * the current dot count.
     */
    private StringBuilder dotsText = new StringBuilder();

    /**
     * Starts the loop after 150 ms; the loop then keeps itself going through updateText.
     */
    public void startDotsAnimation() {
        ThreadUtils.postDelayed(dotsRunnable, 150);
    }

    /**
     * Cycles the suffix from "." to ".." to "...". The next append gives "....", and delete(1, 4)
     * cuts it back to ".".
     */
    private Runnable dotsRunnable = () -> {
        dotsText.append(".");
        if (dotsText.length() > 3) {
            dotsText.delete(1, dotsText.length());
        }
        updateText(dotsText.toString());
    };

    /**
     * Redraws with the current status and posts the next tick unless the dialog was dismissed.
     */
    private void updateText(String dots) {
        applyStatus(status, dots);
        if (!dismissed) {
            ThreadUtils.postDelayed(dotsRunnable, 150);
        }
    }

    /**
     * Uses the current dots so the text keeps its suffix until the next tick.
     */
    public void setStatus(LoadingState status) {
        applyStatus(status, dotsText.toString());
    }

    private void reconnect() {
        AccountFacade.getService().refreshWithLoading(true, true);

    }

    private void applyStatus(LoadingState status, String dots) {
        this.status = status;

        // Every case except default rewrites all four rows, so each state fully defines what is
        // shown. Rows before the active one are marked finished, and the active row gets the dots.
        switch (status) {
            // There is no break here: the network check is refreshed, then the failure branch
            // below renders and may schedule a reconnect.
            case LOADING_BEFORE_NETWORK_VALID:
                networkValid = NetUtils.isNetworkAvailable(context);
            case LOADING_USER_AND_GROUP_FAILD:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group) + dots, false);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), false);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), false);
                setItemState(saveChatsView, context.getString(R.string.save_chat_panel_data), false);
                // Schedules a reconnect 2 s later when the network is up. At most one reconnect
                // is pending at a time, so dots ticks do not post more.
                if (networkValid && !reconnectPending) {
                    reconnectPending = true;
                    // The flag is cleared before reconnecting. So while the state stays failed and
                    // the network is up, the next tick schedules another retry, and retries repeat
                    // about every 2 s.
                    ThreadUtils.postDelayed(() -> {
                        reconnectPending = false;
                        reconnect();
                    }, 2000);
                }
                break;
            case LOADING_USER_AND_GROUP:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group) + dots, false);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), false);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), false);
                setItemState(saveChatsView, context.getString(R.string.save_chat_panel_data), false);

                break;
            case SAVE_USER_AND_GROUP:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group), true);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group) + dots, false);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), false);
                setItemState(saveChatsView, context.getString(R.string.save_chat_panel_data), false);
                break;
            case LOADING_CHAT_PANEL:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group), true);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), true);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data) + dots, false);
                setItemState(saveChatsView, context.getString(R.string.save_chat_panel_data), false);
                break;
            case SAVE_CHAT_PANEL:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group), true);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), true);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), true);
                setItemState(saveChatsView, context.getString(R.string.save_chat_panel_data) + dots, false);
                break;
            // Chat-panel failure shows the failure text on the last row and schedules no retry
            // here.
            case LOADING_CHAT_PANEL_FAILD:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group), true);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), true);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), true);
                setItemState(saveChatsView, context.getString(R.string.import_faild), false);
                break;
            case RELOADING_CHAT_PANEL:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group), true);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), true);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), true);
                setItemState(saveChatsView, context.getString(R.string.import_faild_reloading) + dots, false);
                break;
            // Success shows no dots and marks all four rows finished.
            case SUCCESS:
                setItemState(loadingUserView, context.getString(R.string.import_user_and_group), true);
                setItemState(saveUserView, context.getString(R.string.save_user_and_group), true);
                setItemState(loadingChatsView, context.getString(R.string.import_chat_panel_data), true);
                setItemState(saveChatsView, context.getString(R.string.import_success), true);
                break;
            default:
                break;

        }
        // Runs for every state: the network-failure title gets the dots, otherwise the start title
        // is shown.
        if (titleView != null) {
            if (networkValid) {
                titleView.setText(R.string.import_user_data_start);
            } else {
                titleView.setText(context.getString(R.string.network_failt_try_reconnection) + dots);
            }
        }
    }

}
