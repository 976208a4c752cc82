/*
 * Builds and shows a four-column grid of chat actions inside a panel view supplied by the caller.
 * Which actions appear depends on the chat type, the group type, the target user and feature
 * switches. Callers set state through setChatInfo, setTarget, setBotListEmpty and disableMenu
 * before show or refresh, because rebuildMenu reads those fields each time it clears and refills
 * menuItems. Each item carries a numeric action id, an icon resource and a title. Tapping an icon
 * sends its id through dispatchMenuAction to the MenuListener, unless the bottom bar is expanded.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.FeatureFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.dorlavo.im.R;
import com.dorlavo.im.skin.ChatIconProvider;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.bguiview.UIImageView;

import java.util.ArrayList;
import java.util.List;

public final class ChatPlusMenu {
    private final Context context;
    private LayoutInflater inflater;
    private View panelView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MenuAdapter adapter;
    /**
     * Each MediaInfo serves as a plain record. Its width holds the action id, its height the icon
     * resource and its path the title, as written in addMenuItem and read back in MenuHolder.bind.
     */
    private final List<MediaInfo> menuItems = new ArrayList<>();
    /**
     * Target identity comes from setTarget. sessionId keys the group lookups, and userId drives
     * the contact and self checks; both are passed to onInviteGroup together with userName.
     */
    private long sessionId;
    private long userId;
    private String userName;
    private boolean groupChat = false;
    private GroupType groupType;
    /**
     * Set by disableMenu and never cleared here. It removes the payment and shake items and the
     * contact branch of the bot item.
     */
    private boolean disabled;
    private MenuListener listener;
    /**
     * When true, the bot action is left out whatever the chat type.
     */
    private boolean botHidden = false;
    private boolean shakeDisabled = false;

    public ChatPlusMenu(Context context, View panelView) {
        this.context = context;
        this.panelView = panelView;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        recyclerView = panelView.findViewById(R.id.rvPlusView);
        // Four icons per row.
        layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MenuAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends without removing duplicates and without notifying the adapter. An item added from
     * outside lasts only until the next rebuildMenu, which clears the list first.
     */
    public void addMenuItem(int itemId, int iconRes, String title) {
        MediaInfo item = new MediaInfo();
        item.setWidth(itemId);
        item.setHeight(iconRes);
        item.setPath(title);
        menuItems.add(item);
    }

    public void hide() {
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            // GONE releases the panel's layout space, unlike INVISIBLE.
            panelView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    public void setChatInfo(boolean isGroupChat, GroupType groupType) {
        this.groupChat = isGroupChat;
        this.groupType = groupType;
    }

    public void disableMenu() {
        this.disabled = true;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setTarget(long id, long senderId, String senderName) {
        this.userId = senderId;
        this.userName = senderName;
        this.sessionId = id;
    }

    public void setBotListEmpty(boolean hidden) {
        this.botHidden = hidden;
    }

    public void show() {
        // Resizes the panel to the bot keyboard height and rebuilds the items before making it
        // visible.
        updateLayout();
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the items without resizing the panel or changing its visibility.
     */
    public void refresh() {
        if (panelView != null) {
            rebuildMenu();
        }
    }

    private void updateLayout() {
        // The height is only adjusted when the panel already has layout params; the menu is
        // rebuilt in either case.
        if (panelView != null && panelView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = panelView.getLayoutParams();
            params.height = AppUtils.getBotKeyboardHeight();
            panelView.setLayoutParams(params);
        }
        rebuildMenu();
    }

    private void rebuildMenu() {
        // Starts from an empty list, so the grid order is the order of the checks below: payment
        // items, then file, location and card, then shake, bot, invite and the anonymous toggle.
        menuItems.clear();
        boolean isContact = DataFacade.getInstance().hasItem(userId);
        // False when userId equals the id ChatHistoryStore reports for the current user.
        boolean isNotSelf = userId != ChatHistoryStore.getInstance().getSelfId();
        AccountProfile account = RequestDispatcher.getInstance().getStatus(userId);
        // Computed once here and used below to drop some items or switch their icons and titles.
        boolean anonymous = isAnonymous();

        // Payment items need the red packet feature, a group type other than channel, and a menu
        // that is not disabled. In a group only the red packet (14) is offered, and only when not
        // anonymous. In a one-to-one chat with a GENERAL account other than oneself, both red
        // packet (14) and transfer (17) are offered.
        if (FeatureFacade.getInstance().isRedPacketEnabled()) {
            if (groupType != GroupType.CHANNEL_GROUP && !disabled) {
                if (groupChat) {
                    if (!anonymous) {
                        addMenuItem(14, R.drawable.ml_menu_packet, context.getString(R.string.red_packet));
                    }
                } else if (account.getType() == AccountProfile.AccountType.GENERAL && isNotSelf) {
                    addMenuItem(14, R.drawable.ml_menu_packet, context.getString(R.string.red_packet));
                    addMenuItem(17, R.drawable.ml_menu_transfer, context.getString(R.string.menu_tranfer));
                }
            }
        }

        // File, location and card are always added; only their icons depend on anonymity.
        addMenuItem(13, ChatIconProvider.getInstance().getFileMenuIcon(anonymous), context.getString(R.string.chat_input_file));
        addMenuItem(3, ChatIconProvider.getInstance().getLocationMenuIcon(anonymous), context.getString(R.string.location));
        addMenuItem(4, ChatIconProvider.getInstance().getCardMenuIcon(anonymous), context.getString(R.string.menu_card));

        // Shake is offered to a contact with a positive id. In a group it is offered only when the
        // chat is not anonymous, not a discuss group, and the current user's id equals
        // GroupInfoFacade.getGroupOwnerId(sessionId).
        if (!disabled && !shakeDisabled) {
            if (userId > 0 && isContact) {
                addMenuItem(5, R.drawable.ml_menu_shake, context.getString(R.string.shake));
            } else if (groupChat && !anonymous && groupType != GroupType.DISCUSS_GROUP
                    && ChatHistoryStore.getInstance().getSelfId() == GroupInfoFacade.getInstance().getGroupOwnerId(sessionId)) {
                addMenuItem(5, R.drawable.ml_menu_shake, context.getString(R.string.shake));
            }
        }

        if (!botHidden) {
            // && binds tighter than ||. The bot item appears in a non-anonymous group, or, when
            // the menu is not disabled, for a target that is a contact and is the current user.
            if (groupChat && !anonymous || !disabled && isContact && !isNotSelf) {
                addMenuItem(16, R.drawable.ml_menu_bot, context.getString(R.string.bot));
            }
        }

        // Inviting is limited to non-anonymous groups that are neither discuss nor channel groups.
        if (groupChat && !anonymous && groupType != GroupType.DISCUSS_GROUP && groupType != GroupType.CHANNEL_GROUP) {
            addMenuItem(8, R.drawable.ml_menu_add_to_group, context.getString(R.string.invite_group_chat));
        }

        // Normal groups always get id 19. Its icon and title switch with the current anonymous
        // state, so the one item opens or closes anonymous chat.
        if (groupChat && groupType == GroupType.NORMAL_GROUP) {
            int iconRes = ChatIconProvider.getInstance().getAnonymousToggleIcon(anonymous);
            if (!anonymous) {
                addMenuItem(19, iconRes, context.getString(R.string.open_anonymous_chat));
            } else {
                addMenuItem(19, iconRes, context.getString(R.string.close_anonymous_chat));
            }
        }

        // One full refresh after all additions, because addMenuItem does not notify.
        adapter.notifyDataSetChanged();
    }

    /**
     * True only for a normal group whose session has anonymous mode enabled and whose session id
     * maps to a non-empty name in ChatHistoryStore. A missing anonymous setting counts as false.
     * Example: the flag is enabled but the name is empty, so the result is false.
     */
    private boolean isAnonymous() {
        if (groupChat && groupType == GroupType.NORMAL_GROUP) {
            Boolean flag = GroupInfoFacade.getInstance().getSessionOrDefault(sessionId).getAnonymousEnabled().or(false);
            if (flag) {
                String aliasName = ChatHistoryStore.getInstance().getNameById(sessionId);
                return flag && !TextUtils.isEmpty(aliasName);
            }
        }
        return false;
    }

    public void dispatchMenuAction(int itemId, MediaInfo item) {
        // Every tap is ignored while BottomBarLayoutState reports the bar as expanded. A listener
        // must be set before any tap arrives, because it is called directly.
        if (!BottomBarLayoutState.getInstance().isExpanded()) {
            switch (itemId) {
                case 14:
                    listener.onRedPacket();
                    break;
                case 3:
                    listener.onLocation();
                    break;
                case 4:
                    listener.onCard();
                    break;
                case 5:
                    listener.onShake();
                    break;
                case 8:
                    // Only invite receives the target identity; every other callback takes no
                    // arguments.
                    listener.onInviteGroup(sessionId, userId, userName);
                    break;
                case 13:
                    listener.onFile();
                    break;
                case 16:
                    listener.onBot();
                    break;
                case 18:
                    listener.onExtra();
                    break;
                case 17:
                    listener.onTransfer();
                    break;
                case 19:
                    listener.onAnonymousChat();
                    break;
                default:
                    break;
            }
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((MenuHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        public MenuHolder createItemHolder(ViewGroup parent, int viewType) {
            return new MenuHolder(inflater.inflate(R.layout.item_chat_menu, parent, false));
        }

        public void bindItemHolder(MenuHolder holder, int position) {
            MediaInfo item = menuItems.get(position);
            holder.bind(item);
        }
    }

    private class MenuHolder extends RecyclerView.ViewHolder {
        UIImageView icon;
        TextView label;

        public MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivMenuItem);
            label = itemView.findViewById(R.id.tvMenuItem);
        }

        public void bind(MediaInfo item) {
            icon.setImageResource(item.getHeight());
            String title = item.getPath();
            label.setText(title);
            // The item is stored on the icon and read back in the click handler, so the dispatched
            // id is the one most recently bound to this recycled holder. Only the icon is
            // clickable, not the label.
            icon.setTag(item);
            icon.setOnClickListener(view -> {
                MediaInfo tagged = (MediaInfo) view.getTag();
                dispatchMenuAction(tagged.getWidth(), tagged);
            });
        }
    }

    public interface MenuListener {
        void onRedPacket();

        void onInviteGroup(long id, long senderId, String senderName);

        void onTransfer();

        void onShake();

        void onFile();

        void onLocation();

        void onCard();

        void onBot();

        void onExtra();

        void onAnonymousChat();
    }
}
