/*
 * Lists the apps returned by the profile request and lets the user revoke one from a long-press
 * menu. onCreate shows a loading dialog and starts the load. Its reply either fills authApps or
 * switches to the empty view; the adapter reads authApps by reference. Long-pressing a row opens a
 * one-item menu. Choosing that item sends an AccountBillKey built from the app's title. A
 * successful reply removes the matching entry and broadcasts the key. If the key equals the game
 * client's current gameId, it also closes the game screen through a local broadcast and clears the
 * game state.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.SendFacade;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillKey;
import com.lanvevo.model.profile.ProfileList;
import com.lanvevo.model.profile.ProfileList.ProfileItem;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.GameScreenActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.CocosPlayClient;

public class AuthAppActivity extends ShanLiaoActivityWithBack implements OnItemClickListener {

    AlertListDialog popupMenu;
    private ListView authAppList;
    /**
     * Shared by reference with AuthAppAdapter, so removing an entry here and calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List<ProfileItem> authApps = new ArrayList();
    private AuthAppAdapter adapter;
    private EmptyView emptyView;
    private RelativeLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_app);
        setTitle(getString(R.string.privacy_security_auth_manager));
        authAppList = findViewById(R.id.authAppList);
        emptyView = findViewById(R.id.evView);
        // The empty state reuses the search no-result hint and icon.
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        titleLayout = findViewById(R.id.titleLayout);
        authAppList.setDividerHeight(0);
        // Shown before the request starts; the load callback dismisses it.
        LoadingDialog.show(this);
        initPopupMenu();
        loadAuthApps();
    }

    private void initPopupMenu() {
        popupMenu = new AlertListDialog(this);
        popupMenu.setOnItemClickListener(this);
    }

    public void onOpenMenu(int position) {
        // Rejects positions that no longer exist. For example, position 2 with only 2 apps fails
        // the size <= position check.
        if (authAppList == null || (authApps.size() == 0) || (authApps.size() <= position)) {
            return;
        } else {
            popupMenu.clear();
            // The menu is rebuilt on each open with a single item, and the row position is
            // attached as that item's value.
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.logout_launch_app_title), position);
            popupMenu.show();
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.privacy_security_auth_manager);
    }

    private void loadAuthApps() {
        SendFacade.getInstance().send(new MessageListener() {

            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                // A non-zero result leaves the current views as they are and only shows the
                // ResponseErrors message.
                if (message.getResult() == 0) {
                    // A successful reply is cast to ProfileList.
                    ImmutableList<ProfileItem> immutableList = ((ProfileList) message).getItems();
                    if (immutableList.size() > 0) {
                        emptyView.setShowEmpty(false);
                        titleLayout.setVisibility(View.VISIBLE);
                        authAppList.setVisibility(View.VISIBLE);
                        // Cleared before copying, so reloading does not duplicate entries.
                        authApps.clear();
                        for (int i = 0; i < immutableList.size(); i++) {
                            authApps.add(immutableList.get(i));
                        }

                        // A new adapter is made on each successful load, still backed by the same
                        // authApps list.
                        adapter = new AuthAppAdapter(AuthAppActivity.this, authApps);
                        authAppList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else { // size == 0, 无授权应用
                        emptyView.setShowEmpty(true);
                        authAppList.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                    }
                } else { // fail
                    showToast(ResponseErrors.getErrorMessage(AuthAppActivity.this, message));
                }
            }
        });
    }

    @Override
    public void onPopListItemClick(int position, final ListItem item, int value) {
        if (AppUtils.isCallerIntervalPassed(500)) { // block quick repeated clicks
            // A null adapter means no list has loaded yet. The size check skips positions past the
            // current end of the list.
            if (adapter != null && authApps != null && (authApps.size() > position)) {
                ProfileItem appProfile = authApps.get(position);
                // The app's title is sent as the key, and the reply handler matches that same key
                // against titles.
                revokeAuthApp(new AccountBillKey(appProfile.getTitle()));
            }
        }
    }

    private void revokeAuthApp(AccountBillKey accountBillKey) {
        SendFacade.getInstance().send(accountBillKey, new MessageListener() {

            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                if (message.getResult() == 0) {
                    if (authApps != null && adapter != null) {
                        // Only the first entry whose title equals the key is removed, and the loop
                        // stops there. Later entries with the same title stay.
                        for (int i = 0; i < authApps.size(); i++) {
                            if (accountBillKey.getKey().equals(authApps.get(i).getTitle())) {
                                authApps.remove(i);
                                adapter.notifyDataSetChanged();
                                showToast(R.string.delete_auth_app_suc);
                                // Passes the revoked key with code 4 to the floating game view
                                // manager.
                                GameFloatingViewManager.sendAppIdBroadcast(AuthAppActivity.this, 4, accountBillKey.getKey());

                                // The isEmpty check keeps an empty key from matching an unset
                                // gameId.
                                if (!StringUtils.isEmpty(accountBillKey.getKey()) && accountBillKey.getKey().equals(CocosPlayClient.gameId)) { // 解绑当前的应用
                                    {// 发送broadcast关闭GameScreenActivity
                                        Intent intent = new Intent();
                                        intent.setAction(GameScreenActivity.INTENT_FORCE_CLOSE_ACTIVITY);
                                        LocalBroadcastManager.getInstance(AuthAppActivity.this).sendBroadcast(intent);
                                    }
                                    GameManager.getInstance().cleanUpGameState(); // 当前正在玩的应用, 解除绑定之后, 强制cleanUp
                                }
                                break;
                            }
                        }
                        // Removing the last app switches to the same empty state as a load that
                        // returns no apps.
                        if (authApps.size() == 0) {
                            emptyView.setShowEmpty(true);
                            authAppList.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any non-zero result shows only a generic failure toast, and the list is left
                    // unchanged.
                    showToast(R.string.delete_auth_app_fail);
                }
            }
        });
    }

    /**
     * Each row shows the item's link as its name and the image URL resolved through NetUtils, with
     * the default app icon as fallback.
     */
    private class AuthAppAdapter extends BaseAdapter {
        private List<ProfileItem> authApps;

        private Context context;

        public AuthAppAdapter(Context context, List<ProfileItem> authApps) {
            this.context = context;
            this.authApps = authApps;
        }

        @Override
        public int getCount() {
            return authApps.size();
        }

        @Override
        public Object getItem(int position) {
            return authApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the ID, so IDs shift when an entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProfileItem profileItem = authApps.get(position);

            ViewHolder holder = null;
            // New rows are inflated once, their child views are cached in the tag, and the corner
            // radius is set only then. Recycled rows reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_auth_app, null);
                holder = new ViewHolder();
                holder.icon = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
                holder.icon.setCornerRadius((int) (context.getResources().getDimension(R.dimen.chat_message_bg_corner_radius)));
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.currentDeviceLayout = convertView.findViewById(R.id.llCurrentDevice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(profileItem.getLink());
            com.dorlavo.im.utils.Glide.GlideImageLoader.create(context).loadWithFallback(NetUtils.resolveUrl(profileItem.getImageUrl()), holder.icon, ViewMediaUtils.loadDrawable(R.drawable.ml_launch_default_app_icon));

            // The listener is replaced on every bind, so a recycled row opens the menu for its
            // current position. It returns false, so the long click is reported as not consumed.
            holder.currentDeviceLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    onOpenMenu(position);
                    return false;
                }
            });

            return convertView;
        }
    }

    static class ViewHolder {
        RoundedImageView icon;
        TextView name;
        RelativeLayout currentDeviceLayout;
    }

}
