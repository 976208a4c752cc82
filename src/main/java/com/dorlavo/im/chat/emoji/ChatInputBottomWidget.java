/*
 * Runs the bottom input bar of a chat screen as a custom LinearLayout that inflates its own layout
 * and owns the message editor, send and like buttons, a bot keyboard and the emotion, album,
 * plugin and plus panels. The constructor runs initViews, then sizes, then initInput, which builds
 * a KeyboardPanelManager; setContentView only takes effect when reinitViews runs initInput again.
 * Every outgoing message, whether typed text, bot action, key, card, location or media order, is
 * built here as a ChatMessage and passes through the rate limit in sendMessage. From there it goes
 * to observers registered with addObserver, which also receive WidgetEvent values when a panel
 * shows or hides. Keyboard visibility comes from layout-height changes seen in setLayout, and it
 * drives the panel state, the bot keyboard mode and the drag-to-expand height of the editor.
 */
package com.dorlavo.im.chat.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CacheUtils.BitmapHelper;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.facade.ConversationHelper;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.chat.audio.message.FormCodec;
import com.alsara.corefeatures.model.action.Action;
import com.alsara.corefeatures.model.action.GeneralAction;
import com.alsara.corefeatures.model.action.PromptAction;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotMessageHelper;
import com.dorlavo.im.bot.BotKeyboardView;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.BotMenuPopup;
import com.dorlavo.im.bot.model.BotInput;
import com.dorlavo.im.chat.AbstractPersonalChatActivity;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.IntSpan;
import com.dorlavo.im.chat.MessageFilter;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.SetGroupChatNameActivity;
import com.dorlavo.im.chat.TransferActivity;
import com.dorlavo.im.chat.bottombar.AlbumPanel;
import com.dorlavo.im.chat.bottombar.BottomBarLayoutState;
import com.dorlavo.im.chat.bottombar.ChatPlusMenu;
import com.dorlavo.im.chat.bottombar.MediaInfo;
import com.dorlavo.im.chat.bottombar.NewRecordPanel;
import com.dorlavo.im.chat.bottombar.SendContactActivity;
import com.dorlavo.im.chat.bottombar.plugin.PluginViewPresenter;
import com.dorlavo.im.chat.bottombar.widget.MaxHeightScrollView;
import com.dorlavo.im.chat.emoji.input.InputBarController;
import com.dorlavo.im.chat.emoji.model.InputMode;
import com.dorlavo.im.chat.emoji.model.SortType;
import com.dorlavo.im.chat.file.DocumentSelectActivity;
import com.dorlavo.im.chat.globalaudio.call.CallLauncher;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.sdkcheck.SdkCheck;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.location.GoogleMapActivity;
import com.dorlavo.im.chat.location.SendLocationDetailAcitivity;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.photo.TakePhotoPreviewActivity;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupPermissions;
import com.dorlavo.im.group.groupinfo.InviteGroupMembersActivity;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacket.RedPacketsGroupActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.MentionManager;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.PhotoPickerLauncher;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.bitmapfun.ImageCache;
import com.dorlavo.im.widget.ActivityNumberTextView;
import com.dorlavo.im.widget.ChatListView;
import com.dorlavo.im.widget.StateNotifier;
import com.dorlavo.im.widget.dialog.SendConfirmDialog;
import com.dorlavo.im.widget.edittext.EditTextCountController;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the bot keyboard's button delegate, the bot popup's item listener and the emotion
 * view's host; getEdtMessageContent and sendEmotionMessage let the emotion view type into and send
 * through this widget.
 */
public final class ChatInputBottomWidget extends LinearLayout implements BotKeyboardView.ButtonClickListener,
        BotMenuPopup.OnBotItemClickListener, MessageFilter, EmotionChatHost {

    /**
     * Line limit for the collapsed editor: getHeightForLines caps the computed height at this many
     * lines, and onInputTouch stops drag handling once a collapsed editor reaches it.
     */
    private final int collapsedMaxLines = 6;
    /**
     * Line limit for the expanded editor; onInputTouch only handles drags while an expanded editor
     * has fewer lines than this.
     */
    private final int expandedMaxLines = 10;
    /**
     * Dead zone in raw pixels around the touch start; onTouchMove treats smaller total movement as
     * no drag at all.
     */
    private final int touchSlop = 20;
    private ChatInputEmojiView gifSubView;
    private ChatType roomType;
    private GroupType groupType;
    /**
     * -1 marks an unset room; onShake treats only positive ids as a group, so the sentinel falls
     * through to the private-chat path.
     */
    private long roomId = -1L;
    /**
     * -1 marks an unset target; setTargetInfo skips adding -1 to the plugin presenter.
     */
    private long targetUid = -1L;
    private String targetName;
    private String userName;
    protected long botId;
    private EditTextWithByteCountCheck editText;
    private int minInputHeight;
    private boolean keyboardShown = false;
    private CoordinatorLayout coordinatorLayout;
    private View layoutView;
    private NewRecordPanel recordPanel;
    private ChatPlusMenu plusMenu;
    private AlbumPanel albumPresenter;
    private PluginViewPresenter pluginPresenter;
    private StateNotifier stateNotifier;
    private KeyboardPanelManager.PanelVisibilityListener showHideListener;
    private View emotionLayout;
    private View pluginLayout;
    private View contentView;
    private ChannelNotifyListener channelNotifyListener;
    /**
     * When false, the bot keyboard container gets a fixed height from AppUtils instead of sizing
     * itself; see updateBotKeyboardSize.
     */
    private boolean keyResize = true;
    /**
     * openCamera sets this to true before launchCamera, which opens the photo camera when true and
     * the video camera otherwise.
     */
    private boolean cameraEnabled = true;
    private int lineHeight;
    private boolean isBot;
    private long keyboardBotId;
    private List<BotInfo> botList;
    protected boolean searchMode;
    /**
     * Start of the current one-second send window, or -1 before the first send; used with
     * sendCount by sendMessage.
     */
    private long lastSendTime = -1L;
    /**
     * Counter inside the current send window; sendMessage increments it twice per accepted send
     * and refuses once it passes 2.
     */
    private int sendCount = -1;
    private String replyMessageUuid;
    private boolean initialized = false;
    private MaxHeightScrollView keyParent;
    private BotKeyboardView botKeyboard;
    private ImmutableList<ImmutableList<Action>> botFunctionButtons;
    /**
     * Bot keyboard state for the KEY bot input type: KEYBOARD while the key grid is open, KEY_LIST
     * while it is closed but available, and NO while typed text hides it.
     */
    private KeyboardMode keyboardMode = KeyboardMode.NO;
    private SortType botInputType = SortType.NORMAL;
    protected MentionManager quoteHelper;
    private RelativeLayout progressBar;
    private Button cancelLoadingButton;
    private ActivityNumberTextView mImageNumber;
    private View inputEditLayout;
    private InputBarController emojiBar;
    private RelativeLayout displayLayout;
    private View divider;
    private ImageView inputShowHideIcon;
    private ImageView inputSwitchIcon;
    private LinearLayout zanLayout;
    private ImageView zanIcon;
    private RelativeLayout canInLayout;
    private LinearLayout notInLayout;
    private TextView noSpeakText;
    private Button sendButton;
    private BotMenuPopup botListPopup;
    private ChatPlusMenu.MenuListener plusMenuListener;
    private RelativeLayout cancelLoadingLayout;
    private AlbumPanel.Listener albumListener;
    private ImageView orderModeIcon;
    private ReplyBarController replyBar;
    private FrameLayout bottomViewRoot;
    /**
     * The panel opened from the input bar; NORMARL means none. panelCallback uses it to toggle a
     * panel closed on a second tap of the same button.
     */
    private InputMode currentPanel = InputMode.NORMARL;
    /**
     * Set when the emotion panel opens so the next updateSendButtons call shows the like button;
     * updateSendButtons clears it again.
     */
    private boolean emotionPanelOpened = false;
    private boolean checkMode = false;
    private String revokeMessageUuid;

    private KeyboardPanelManager bottomBarController;

    /**
     * Handles a tap on an input-bar button. IMAGE, EMOTION, PLUGIN and PLUS act as toggles: a tap
     * on the button of the open panel hides everything and returns to NORMARL, and a tap on any
     * other button opens that panel. CAMERA leaves currentPanel unchanged.
     */
    private final InputBarController.OnInputModeListener panelCallback = new InputBarController.OnInputModeListener() {

        @Override
        public void onInputModeChanged(InputMode inputMode) {
            switch (inputMode) {
                case CAMERA:
                    openCamera();
                    break;
                case IMAGE:
                    if (currentPanel == InputMode.IMAGE) {
                        ChatInputBottomWidget.this.hideAllPanels();
                        currentPanel = InputMode.NORMARL;
                    } else {
                        bottomBarController.switchToAlbumPanel();
                        currentPanel = inputMode;
                    }
                    break;
                case EMOTION:
                    if (currentPanel == InputMode.EMOTION) {
                        ChatInputBottomWidget.this.hideAllPanels();
                        currentPanel = InputMode.NORMARL;
                    } else {
                        bottomBarController.showEmotionPanel();
                        currentPanel = inputMode;
                        emotionPanelOpened = true;
                    }
                    break;
                case PLUGIN:
                    if (currentPanel == InputMode.PLUGIN) {
                        ChatInputBottomWidget.this.hideAllPanels();
                        currentPanel = InputMode.NORMARL;
                    } else {
                        bottomBarController.showPluginPanel();
                        currentPanel = inputMode;
                    }
                    break;
                case PLUS:
                    if (currentPanel == InputMode.PLUS) {
                        ChatInputBottomWidget.this.hideAllPanels();
                        currentPanel = InputMode.NORMARL;
                    } else {
                        // The PLUS case asks the panel manager for text input rather than a
                        // dedicated panel, yet still records PLUS so a second tap closes it.
                        bottomBarController.switchToTextInput();
                        currentPanel = inputMode;
                    }
                    break;
                // BOTS closes the bot key grid and returns the bar to no panel.
                case BOTS:
                    hideBotKeyboard();
                    currentPanel = InputMode.NORMARL;
                    break;
                default:
                    break;
            }
            // Redraws the bar for the new panel and refreshes the send, like and switch buttons;
            // after an EMOTION open, the flag set above makes the like button appear.
            emojiBar.updateMode(currentPanel, isAnonymous());
            updateSendButtons(emotionPanelOpened);
        }

        public boolean isAnonymous() {
            return isAnonymousInGroup();
        }
    };
    /**
     * Click handler shared by the send button, like area, expand icon and cancel-loading button.
     * Taps closer than 1000 ms apart, and taps while the bottom bar layout reports busy, are
     * dropped.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppUtils.isThrottleIntervalPassed(1000L)) {
                return;
            }
            if (BottomBarLayoutState.getInstance().isBusy()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btnSend:
                    // With the album panel open and photos selected, the send button sends the
                    // selection instead of the typed text.
                    if (currentPanel == InputMode.IMAGE && PhotoSelector.getInstance().getSelectedCount() > 0) {
                        // The selected paths are put into an Intent and read back out, so
                        // selImagePaths is the list getSelectedPaths returned.
                        Intent intent = new Intent();
                        ArrayList<Integer> positions = new ArrayList<>();
                        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST",
                                PhotoSelector.getInstance().getSelectedPaths(positions));
                        ArrayList<String> selImagePaths = intent.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                        if ((selImagePaths == null || selImagePaths.isEmpty()) == false) {
                            sendMedia(selImagePaths);

                        } else {
                            Uri imageUri = intent.getData();
                            boolean isGif = TakePhotoPreviewActivity.doPickPhotFromGalleyWithFilter((Activity) context,
                                    intent, imageUri);
                            if (!isGif) {
                                String imagePath = ChatImageUtils.getRealPathFromUri(context, imageUri);

                                ChatImageUtils.sendImage(imagePath, (ChatActivity) context, null);

                            }
                        }
                        // After sending, the photo selection, the cached item rects and the album
                        // panel state are cleared so the next album open starts empty.
                        PhotoSelector.reset();
                        RectCache.getInstance().clearItems();
                        albumPresenter.reset();
                    } else if (editText.getText() != null && editText.getTextString().length() > 0) {
                        String inputText = getInputText();
                        if (sendText(inputText)) {
                            editText.setText("");
                            replyBar.reset();
                            setInputTextShown(false);
                        }
                    }
                    break;
                // Flips the editor between collapsed and expanded height.
                case R.id.ivInputShowHide:
                    inputTextShown = !inputTextShown;
                    setInputTextShown(inputTextShown);
                    break;
                case R.id.flZan:
                    sendZan();
                    break;
                case R.id.btnCancelLoading:
                    clearBotInput();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True while the editor is expanded to the full height between the divider and the top of the
     * layout view.
     */
    private boolean inputTextShown = false;
    private ChatInputType chatInputType = ChatInputType.NORMAL;
    /**
     * Right margin of the collapsed editor, 64 dp set in init; updateEditMargin swaps it with the
     * 12 dp expanded margin.
     */
    private int collapsedRightMargin;
    private int expandedRightMargin;
    /**
     * Set false when applyChatInputType shows the no-input notice and true when it restores the
     * editor; checkMode leaves it untouched.
     */
    private boolean inputStateActive = true;
    /**
     * Shows the soft keyboard only when the panel manager reports it hidden. It is posted with
     * delays and removed first in setQuoteContent, so repeated quotes leave one pending run.
     */
    private Runnable keyboardRunnable = () -> {
        if (bottomBarController != null) {
            if (!bottomBarController.isKeyboardShown()) {
                bottomBarController.showKeyboard();
            }
        }
    };

    /**
     * Click handler for the order-mode icon. For KEY bots it toggles between the open key grid and
     * the hidden grid; for ORDER bots it puts "/" into the editor and focuses it.
     */
    private final OnClickListener bottomBarClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivOrderMode: {
                    switch (botInputType) {
                        case KEY: {
                            switch (keyboardMode) {
                                case KEYBOARD:
                                    // Closing the grid focuses the editor first, so the soft
                                    // keyboard takes the space the grid used.
                                    focusInput();
                                    hideBotKeyboard();
                                    keyboardMode = KeyboardMode.KEY_LIST;
                                    break;
                                case KEY_LIST:
                                    showBotKeyboard();
                                    break;
                                default:
                                    break;
                            }
                            updateOrderModeIcon();
                        }
                        break;
                        case ORDER: {
                            setInputTextAndFocus("/");
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Distance a drag must cover to switch the editor between collapsed and expanded. onTouchMove
     * sets it once, to half the full height, and keeps it after that.
     */
    private int dragThreshold = 0;
    /**
     * Raw Y of the finger at ACTION_DOWN; touchDeltaY is measured from it, positive when the
     * finger moves up.
     */
    private float touchStartY;
    private float touchDeltaY;
    /**
     * Raw Y at the last applied resize; onTouchMove measures each step from here so the editor
     * height follows the finger.
     */
    private float touchLastY;
    /**
     * D-pad handling on the emotion button: pressing down or right moves focus to the record
     * button 100 ms later, but only while the send button is hidden and the record panel is shown.
     * The event is consumed only in that case.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (sendButton != null && recordPanel != null && emojiBar.getEmotionButton().isFocused() && !sendButton.isShown() &&
                            recordPanel.isShown()) {
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordPanel.focusRecordButton();
                            }
                        }, 100L);
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (sendButton != null && recordPanel != null && emojiBar.getEmotionButton().isFocused() && !sendButton.isShown() &&
                            recordPanel.isShown()) {
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordPanel.focusRecordButton();
                            }
                        }, 100L);
                        return true;
                    }
                    break;
                }
            }
            return false;
        }
    };

    public ChatInputBottomWidget(Context context) {
        this(context, null);
    }

    /**
     * The context is stored before init because initViews and later handlers read this field
     * rather than getContext.
     */
    public ChatInputBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    public boolean isInputTextShown() {
        return inputTextShown;
    }

    /**
     * With the keyboard hidden, expanding first shows the keyboard and waits 500 ms before setting
     * the icon, height and margin. The full height is measured from on-screen rectangles, so it is
     * read after the window has resized. In all other cases the update is immediate.
     */
    public synchronized void setInputTextShown(boolean showInput) {
        inputTextShown = showInput;
        if (!isKeyboardShown() && showInput) {
            keyboardRunnable.run();
            ThreadUtils.postDelayed(() -> {
                inputShowHideIcon.setImageResource(showInput ? R.drawable.icon_chat_text_box_pack : R.drawable.icon_chat_text_box_unfold);
                refreshInputHeight();
                updateEditMargin();
            }, 500L);
        } else {
            inputShowHideIcon.setImageResource(showInput ? R.drawable.icon_chat_text_box_pack : R.drawable.icon_chat_text_box_unfold);
            refreshInputHeight();
            updateEditMargin();
        }
    }

    /**
     * Applies the right margin for the current expanded state; refreshInputHeight and this call
     * are made together so height and width change in one step.
     */
    private void updateEditMargin() {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) editText.getLayoutParams();
        marginLayoutParams.rightMargin = inputTextShown ? expandedRightMargin : collapsedRightMargin;
        editText.setLayoutParams(marginLayoutParams);
    }

    /** Self-destruct mode of the chat, which the secured chat switches with its fire icon. */
    private boolean destructMode;

    /** Whether the chat's list holds any message. */
    private boolean hasMessages;

    public void enableDestructMode() {
        destructMode = true;
    }

    public void disableDestructMode() {
        destructMode = false;
    }

    public boolean isDestructMode() {
        return destructMode;
    }

    public void setHasMessages(boolean hasMessages) {
        this.hasMessages = hasMessages;
    }

    public boolean hasMessages() {
        return hasMessages;
    }

    /**
     * Delegates to the hosting chat activity; any other host gives false.
     */
    public boolean isShowDestructView() {
        if (context instanceof ChatActivity) {
            return ((ChatActivity) context).isShowDestructView();
        } else {
            return false;
        }
    }

    /**
     * The like action is carried out by the chat activity; outside a ChatActivity the tap does
     * nothing.
     */
    private void sendZan() {
        if (context instanceof ChatActivity) {
            ((ChatActivity) context).zan();
        }
    }

    public void prepareInput() {
    }

    /**
     * 删除群聊@操作 输入框操作
     */
    public void clearBotInput() {
        // With a leading "@" and a space after at least one name character, only the text after
        // the last space is removed. For "@a b c", lastIndexOf(" ") is 4 and the box becomes "@a b
        // ". When the only space is the last character, as in "@bot ", the box is emptied. Any
        // other text is cleared completely.
        if (editText.getText() != null && editText.getTextString().length() > 0) {
            final String str = editText.getText().toString();
            //当前内容为UserId模式时，执行删除代码
            if (str.startsWith("@") && str.indexOf(" ") > 1) {
                String delStr = "";
                if (str.indexOf(" ") != str.length() - 1) {
                    delStr = str.substring(0, str.lastIndexOf(" ") + 1);
                }
                editText.setText(delStr);
                // If placing the cursor at the end throws, the box is emptied so it is never left
                // with an invalid selection.
                try {
                    editText.setSelection(editText.length());
                } catch (Exception ex) {
                    editText.setText("");
                }
            } else {
                editText.setText("");
            }
        }
    }

    public void keepFirstMention() {
        // Keeps the text up to and including the first space after a leading mention. For "@bot hi
        // there" the box becomes "@bot "; text without a leading mention is cleared.
        if (editText.getText() != null && editText.getTextString().length() > 0) {
            final String str = editText.getText().toString();
            //当前内容为UserId模式时，只保留第一个@
            if (str.startsWith("@") && str.indexOf(" ") > 1) {
                String delStr = str.substring(0, str.indexOf(" ") + 1);
                editText.setText(delStr);
            } else {
                editText.setText("");
            }
        }
    }

    /**
     * Root view handed to the panel manager; it is read only inside initInput, so it takes effect
     * at the next reinitViews.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * The plugin presenter is created in initViews with a null root, and this supplies the real
     * coordinator layout afterwards.
     */
    public void setPluginRoot(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
        if (pluginPresenter != null) {
            pluginPresenter.setRootLayout(this.coordinatorLayout);
        }
    }

    public ChatType getRoomType() {
        return roomType;
    }

    /**
     * A null type is stored but not forwarded to the plugin presenter.
     */
    public void setRoomType(ChatType type) {
        roomType = type;
        if (type != null) {
            pluginPresenter.setChatType(type);
        }
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType type) {
        groupType = type;
    }

    /**
     * Ignored when the input bar controller does not exist.
     */
    public void setBarButtonsEnabled(boolean enabled) {
        if (null != emojiBar) {
            emojiBar.setButtonsEnabled(enabled);
        }
    }

    public MaxHeightScrollView getSvKeyParent() {
        return keyParent;
    }

    /**
     * 是否为bot群
     *
     * @param isBot
     */
    public void setIsBot(boolean isBot) {
        // Stored flag only; the shown methods do not read it back.
        this.isBot = isBot;
    }

    /**
     * 获取菜单按钮的bot id
     *
     * @param botId
     */
    public void setKeyBoardBotId(long botId) {
        // Bot whose account sendPromptAction and handleGeneralAction look up, and whose id
        // broadcastAddBotText sends as the mention user id.
        keyboardBotId = botId;
    }

    /**
     * Puts a mention into the box. With replace, the typed "@" plus length following characters
     * and one more are replaced by mentionText and a space. This only happens when the text is longer
     * than start + length and the character at start is '@'. Example: start 3, length 2 replaces
     * indices 3 to 5. Otherwise the mention is inserted at cursor. The mention span always starts
     * at start.
     */
    public void insertMention(String mentionText, boolean replace, int start, int length, int cursor) {
        // Example with replace: text "hi @bo", start 3, length 2 and mentionText "@bob". The
        // length 6 is greater than 5 and index 3 holds '@', so indices 3 to 5 become "@bob " and
        // the cursor goes to 4 + 1 + 3 = 8, the end of "hi @bob ". Without replace, the mention
        // and a space are inserted at cursor. In both cases the editor is focused and the keyboard
        // shown.
        prepareInput();
        String strIntent = editText.getText().toString();
        if (replace) {
            if (strIntent.length() > start + length) {
                char c1 = strIntent.charAt(start);
                if (c1 == '@') {
                    Editable text = editText.getText().replace(start, start + length + 1, mentionText + " ");
                    editText.setText(text);
                    editText.setSelection(mentionText.length() + 1 + start);
                }
            }
        } else {
            editText.getText().insert(cursor, mentionText + " ");
        }
        if (editText.getText() != null) {
            editText.requestFocus();
            showSoftInput();
        }
        // The chip covers only mentionText, from start to start plus its length, so the trailing
        // space stays outside the span.
        editText.addChip(mentionText, start, start + mentionText.length());
    }

    public void setChannelNotifyListener(ChannelNotifyListener listener) {
        channelNotifyListener = listener;
    }

    public void startAudioCall() {
        // Calls the target user stored by setTarget or setTargetInfo.
        startCall(targetUid);
    }

    /**
     * Inserts the localized "all" mention. When the cursor end is at the end of the text, the
     * insert goes right after the last "@"; if there is no "@", nothing is inserted and null is
     * returned. Otherwise it goes at cursorStart + 1. The returned span holds the insert position
     * and the inserted length, trailing space included. The cursor then moves to the end of the
     * whole text.
     */
    public IntSpan insertAtAll(int cursorStart, int cursorEnd) {
        IntSpan range = null;
        String allText = editText.getEditableText().toString();
        int start = allText.lastIndexOf("@");

        //插入输入框
        String atAll = getContext().getString(R.string.at_all) + " ";
        if (cursorEnd == allText.length()) {
            if (start >= 0) {
                editText.getText().insert(start + 1, atAll);
                range = new IntSpan(start + 1, atAll.length());
            }
        } else {
            editText.getText().insert(cursorStart + 1, atAll);
            range = new IntSpan(cursorStart + 1, atAll.length());
        }
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            showSoftInput();
        }
        return range;
    }

    /**
     * Puts a revoked message's text back into the editor with the cursor at the end; null or empty
     * text, or a released editor, is ignored.
     */
    public void setRevokeText(String text) {
        if (null != editText && !StringUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(editText.length());
        }
    }

    /**
     * The reply bar turns the mention into editor text. Whitespace-only text leaves the editor
     * unchanged, but the buttons are refreshed either way. Otherwise the text replaces the editor
     * content, and the keyboard is requested 700 ms later.
     */
    public void setQuoteContent(MentionContent content) {
        if (editText != null) {
            boolean quitSendQuote = false;
            String quoteText = replyBar.applyMention(content);
            quitSendQuote = quoteText.trim().length() == 0;
            updateButtonsIfNotBotInput();
            if (!quitSendQuote) {
                try {
                    editText.setText(quoteText);
                    editText.setSelection(editText.length());

                    ThreadUtils.removeCallbacks(keyboardRunnable);
                    ThreadUtils.postDelayed(keyboardRunnable, 700L);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }
    }

    public void quote(MentionContent content) {
        if (content != null) {
            setQuoteContent(content);
        }
    }

    /**
     * After release the editor is null and this returns an empty string.
     */
    public String getInputText() {
        return editText != null ? editText.getText().toString() : "";
    }

    /**
     * Without animation the list always scrolls when it exists; with animation it only scrolls
     * when the list is already near the bottom, so a user reading older messages is not moved.
     */
    public void scrollToBottom(boolean anim) {
        if (getContext() instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) getContext();
            if (chatActivity.getChatListView() != null && (!anim || chatActivity.getChatListView().isNearBottom())) {
                chatActivity.scrollToBottom();
            }
        }
    }

    /**
     * Screen rectangle of the plugin button, for placing views over it.
     */
    public Rect getPlusButtonPos() {
        return ViewMediaUtils.getScreenRect(emojiBar.getPluginButton());
    }

    public ChatInputEmojiView getChatBottomBarGifSubView() {
        return gifSubView;
    }

    public View getDisplayLayout() {
        return displayLayout;
    }

    public View getDivider() {
        return divider;
    }

    @Override
    public EditTextWithByteCountCheck getEdtMessageContent() {
        return editText;
    }

    /**
     * Answering false lets the emotion view offer more than the built-in emoji.
     */
    @Override
    public boolean isBuiltinEmojiOnly() {
        return false;
    }

    /**
     * Emotion messages go through the same rate limit as typed text.
     */
    @Override
    public boolean sendEmotionMessage(ChatMessage message) {
        return sendMessage(message);
    }

    public View getEmotionLayout() {
        return emotionLayout;
    }

    public ChatPlusMenu getNewPlusMenu() {
        return plusMenu;
    }

    public AlbumPanel getAlbumPresenter() {
        return albumPresenter;
    }

    public PluginViewPresenter getPluginViewPresenter() {
        return pluginPresenter;
    }

    public BotMenuPopup getBottomBotList() {
        return botListPopup;
    }

    /**
     * 获得plugin bar上插件按钮的对象
     *
     * @return
     */
    public View getPluginButton() {
        return emojiBar.getPluginButton();
    }

    public View getPluginLayout() {
        return pluginLayout;
    }

    /**
     * Whether the plugin layout has been found in the inflated views (set up by initInput).
     */
    public boolean isPluginLayoutInflated() {
        // Null only until initInput has run findViewById.
        return pluginLayout != null;
    }

    public View getShowEmotionsButton() {
        return emojiBar.getEmotionButton();
    }

    public TextView getTvNoSpeak() {
        return noSpeakText;
    }

    public boolean isInputInitialized() {
        return initialized;
    }

    /**
     * 设置botId
     *
     * @param botId
     */
    public void setBotId(long botId) {
        this.botId = botId;
    }

    public void setReplyMessageUUid(String replyUUids) {
        replyMessageUuid = replyUUids;
    }

    /**
     * Re-applies the stored input type so the notice layout appears or disappears immediately.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        applyChatInputType(chatInputType);
    }

    /**
     * The panel manager's back handling closes any open panel. The editor then collapses if
     * expanded, the bar returns to no panel, and the record panel learns the current keyboard
     * state.
     */
    public void hideAllPanels() {
        if (bottomBarController != null) {
            bottomBarController.onBackPressed();
        }
        if (inputTextShown) {
            setInputTextShown(false);
        }
        resetPanelState();
        if (recordPanel != null) {
            recordPanel.setKeyBoardStatus(keyboardShown);
        }
    }

    public void resetState() {
    }

    /**
     * Runs initInput again, which releases the previous panel manager and builds a new one with
     * the current content view and panels.
     */
    public void reinitViews() {
        initInput();
        initialized = true;
    }

    public void setAnonymousInGroup(boolean isAnnoymousInGroup, GroupType groupType) {
        if (plusMenu != null) {
            plusMenu.setChatInfo(isAnnoymousInGroup, groupType);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Uses the layout-based keyboard flag together with the panel manager's panel state.
     */
    public boolean isKeyboardOrPanelShown() {
        return keyboardShown || bottomBarController.isPanelShowing();
    }

    /**
     * Same check as canInput; only the NORMAL type allows typing.
     */
    public boolean isNormalChatInput() {
        return chatInputType == ChatInputType.NORMAL;
    }

    public boolean canInput() {
        return chatInputType == ChatInputType.NORMAL;
    }

    /**
     * Asks the panel manager, unlike isKeyboardShown, which reports the flag set by the layout
     * listener in setLayout.
     */
    public boolean isKeyboardVisible() {
        return bottomBarController != null && bottomBarController.isKeyboardShown();
    }

    public void setIsSearchMode(boolean isSearchMode) {
        this.searchMode = isSearchMode;
    }

    /**
     * Clears focus and drops the editor, releases the record panel, destroys the plugin presenter
     * and unregisters the panel manager's keyboard receiver. Methods that read editText without a
     * null check should not run after this.
     */
    public void release() {
        if (editText != null) {
            editText.clearFocus();
            editText = null;
        }
        if (recordPanel != null) {
            recordPanel.release();
        }
        if (pluginPresenter != null) {
            pluginPresenter.destroy();
        }
        releasePanelManager();
    }

    private void releasePanelManager() {
        if (bottomBarController != null) {
            bottomBarController.unregisterKeyboardReceiver();
            bottomBarController.release();
        }
    }

    /**
     * Lets the album panel reload and redraw its state when the screen resumes.
     */
    public void resumeAlbum() {
        if (albumPresenter != null) {
            albumPresenter.onResume();
            albumPresenter.refreshState();
        }
    }

    /**
     * Marks the album for a refresh on the next resumeAlbum instead of refreshing while paused.
     */
    public void pauseAlbum() {
        if (albumPresenter != null) {
            albumPresenter.markPendingRefresh();
        }
    }

    /**
     * Observers receive each ChatMessage accepted by sendMessage and the WidgetEvent values sent
     * when panels show or hide.
     */
    public void addObserver(Observer observer) {
        stateNotifier.addObserver(observer);
    }

    public void setChatInputType(ChatInputType type) {
        chatInputType = type;
    }

    public ChatInputType getChatInputType() {
        return chatInputType;
    }

    public void setQuoteMessageHelper(MentionManager quoteMessageHelper) {
        quoteHelper = quoteMessageHelper;
    }

    public void setShowHideListener(KeyboardPanelManager.PanelVisibilityListener showHideListener) {
        this.showHideListener = showHideListener;
    }

    /**
     * Rows of bot buttons that showBotKeyboard passes to the key grid; set them before the grid is
     * opened.
     */
    public void setBotFunctionButtons(ImmutableList<ImmutableList<Action>> botFunctionButtons) {
        this.botFunctionButtons = botFunctionButtons;
    }

    public void setIsKeyResize(boolean resize) {
        keyResize = resize;
    }

    /**
     * 设置bot输入框
     *
     * @param botType
     */
    public void setBotType(SortType botType) {
        this.botInputType = botType;
    }

    public void resetHint() {
        editText.setHint(R.string.chat_input_hint);
    }

    public void refreshInput() {

    }

    /**
     * Watches the bottom edge of the given layout to detect the soft keyboard. A height change
     * over 20% of the screen, but under its full height, counts as the keyboard: the bottom rising
     * means shown and falling back means hidden. With a 2000 px screen, a bottom going from 1800
     * to 1100 gives 700 > 400, so the keyboard is shown and 700 is saved as its height. The first
     * layout, with oldBottom 0, is skipped.
     */
    public void setLayout(LinearLayout layoutView) {
        this.layoutView = layoutView;
        // A single Intent is reused for every broadcast, and its KEYBOARD_SHOW extra is
        // overwritten each time.
        Intent intent = new Intent("KEYBOARD_SHOW_ACTION");
        layoutView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (oldBottom > 0) {
                    int distance = Math.abs(bottom - oldBottom);
                    if (distance > SystemUtils.getScreenHeight() * 0.2 && distance < SystemUtils.getScreenHeight()) {
                        if (bottom > oldBottom) {
                            keyboardShown = false;
                            intent.putExtra("KEYBOARD_SHOW", false);
                            LocalBroadcaster.getInstance().send(intent);
                        } else if (bottom < oldBottom) {
                            keyboardShown = true;
                            // The keyboard and the plugin view do not stay open together; the
                            // plugin view closes when the keyboard appears.
                            if (pluginPresenter != null) {
                                pluginPresenter.hide();
                            }
                            intent.putExtra("KEYBOARD_SHOW", true);
                            LocalBroadcaster.getInstance().send(intent);
                            AppPreferences.setSoftInputHeight(distance);
                            // A group list that loads in both directions is sent back to the
                            // latest messages by the activity; other screens just scroll to the
                            // bottom.
                            if ((context instanceof GroupChatActivity)
                                    && ((GroupChatActivity) context).getChatListView().getMessageLoadMoreMode() == ChatListView.LoadMoreMode.TWO_DIRECTIONS) {
                                ((GroupChatActivity) context).backToBottom();
                            } else {
                                scrollToBottom(false);
                            }
                        }
                        // Runs for both directions, after keyboardShown has been updated.
                        onKeyboardChanged();
                    }
                }
            }
        });
    }

    /**
     * Links the record panel to the switch icon, whose touches go to the panel. It does nothing if
     * the icon was never found in the inflated layout.
     */
    public void setNewRecordPanel(NewRecordPanel recordPanel) {
        this.recordPanel = recordPanel;
        if (inputSwitchIcon != null) {
            recordPanel.setTouchView(inputSwitchIcon);
            recordPanel.setAnchorView(emojiBar.getRecordAnchor());
            recordPanel.setWidget(this);
            inputSwitchIcon.setOnTouchListener(recordPanel);
        }
    }

    /**
     * Builds the muted notice with the remaining mute time taken from server time. Example:
     * 7,500,000 ms left gives hour 2 and minute 5, so the hour count, the hour word and the
     * formatted minutes are added. Under an hour only the minutes are added, and 24 hours or more,
     * or an expired mute, give the base text alone.
     */
    private String getForbidText() {
        long currentTime = NetUtils.getServerTime();
        long allowTimeStamp = GroupInfoFacade.getInstance().getForbidChatEndTime(roomId, ChatHistoryStore.getInstance().getMyUserId());
        long timePassed = allowTimeStamp - currentTime;
        int minute;
        long hour;
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.user_is_forbid_in_group));
        if (timePassed > 0 && timePassed < 86400000L) {
            hour = timePassed / (60 * 60 * 1000);
            minute = (int) ((timePassed % (60 * 60 * 1000)) / (60 * 1000));

            if (hour > 0) {
                builder.append("  " + hour).append(context.getString(R.string.hour));
                builder.append(context.getString(R.string.time_passed_after_than_an_hour_format, minute));
            } else {
                builder.append("  " + context.getString(R.string.time_passed_after_than_an_hour_format, minute));
            }
        }
        return builder.toString();
    }

    /**
     * Stores the type and picks one of three layouts. Check mode always shows the notice instead
     * of the editor. A non-NORMAL type fills the notice text for the room type, resets recording
     * and shows the notice. NORMAL shows the editor again.
     */
    public void applyChatInputType(ChatInputType inputType) {
        boolean isForbid = inputType != ChatInputType.NORMAL;
        this.chatInputType = inputType;
        if (checkMode) {
            //审查模式时不可以输入
            notInLayout.setVisibility(View.VISIBLE);
            canInLayout.setVisibility(View.GONE);
        } else if (isForbid) {
            inputStateActive = false;
            switch (roomType) {
                case GROUP_CHAT:
                    switch (inputType) {
                        case NOT_IN:
                            noSpeakText.setText(context.getString(R.string.you_not_in_this_group, AppUtils.getGroupTypeName(getGroupType())));
                            break;
                        case PROHIBIT_SPEAK:
                            // A group-wide or per-user mute also stops any recording in progress.
                            cancelRecording();
                            noSpeakText.setText(R.string.group_prohibit_speak);
                            break;
                        case FORBID_SPEAK:
                            cancelRecording();
                            String text = getForbidText();
                            noSpeakText.setText(text);
                            break;
                        // In a channel the notice acts as a button that toggles notifications: its
                        // colour and text follow the group's mute state, and a tap goes to the
                        // ChannelNotifyListener.
                        case CHANNEL_GROUP: {
                            GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(roomId);
                            boolean isEnabled = !groupInfo.isMuted();
                            if (isEnabled) {
                                notInLayout.setBackgroundColor(ContextCompat.getColor(context,
                                        R.color.common_main_theme_translucent));
                                noSpeakText.setTextColor(context.getResources().getColor(R.color.white));
                                noSpeakText.setText(R.string.close_msg_notification);
                            } else {
                                notInLayout.setBackgroundColor(context.getResources().getColor(R.color.common_main_theme));
                                noSpeakText.setTextColor(context.getResources().getColor(R.color.white));
                                noSpeakText.setText(R.string.open_msg_notification);
                            }
                            noSpeakText.setOnClickListener(view -> {
                                if (null != channelNotifyListener) {
                                    channelNotifyListener.onClickChannelNotify();
                                }
                            });
                        }
                        break;
                        default:
                            break;
                    }
                    break;
                case PRIVATE_CHAT:
                    switch (inputType) {
                        case IN_BLACKLIST:
                            noSpeakText.setText(R.string.cancel_black);
                            break;
                        case LOG_OFF:
                            noSpeakText.setText(R.string.this_person_had_been_canceled);
                            break;
                        case OPEN_BOT:
                            //open BOT开关状态
                            noSpeakText.setText(R.string.open);
                            break;
                        case APP_BOT:
                            //APP_BOT助手开关状态
                            String welcomUser = context.getString(R.string.welcome_to_user_bot, targetName);
                            noSpeakText.setText(welcomUser);
                            break;
                        case BOT_LOG_OFF:
                            //BOT注销状态
                            noSpeakText.setText(R.string.bot_had_log_off);
                            break;
                        default:
                            break;
                    }
                    break;
                case SECURED_PRIVATE_CHAT:
                    // A cancelled account wins over the other secured-chat states.
                    if (inputType == ChatInputType.LOG_OFF) {
                        noSpeakText.setText(R.string.this_person_had_been_canceled);
                    } else {
                        switch (inputType) {
                            case IN_BLACKLIST:
                                noSpeakText.setText(R.string.cancel_black);
                                break;
                            case WAITING_FOR_LINK:
                                noSpeakText.setText(String.format(context.getString(R.string.waiting_for_link_chat), userName));
                                break;
                            case SECURED_DELETE:
                                noSpeakText.setText(R.string.user_had_delete_secured_chat);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            recordPanel.reset();
            notInLayout.setVisibility(View.VISIBLE);
            canInLayout.setVisibility(View.GONE);
        } else {
            inputStateActive = true;
            // The switch icon is shown only while the editor is empty; with text, the send button
            // takes its place through updateSendButtons.
            if (editText != null && editText.getText().toString().length() == 0) {
                inputSwitchIcon.setVisibility(VISIBLE);
            } else {
                inputSwitchIcon.setVisibility(GONE);
            }
            notInLayout.setVisibility(View.GONE);
            canInLayout.setVisibility(View.VISIBLE);
            switch (inputType) {
                // Returning to normal input with a KEY bot makes the key grid available again,
                // closed, and its icon is redrawn.
                case NORMAL: {
                    switch (botInputType) {
                        case KEY:
                            keyboardMode = KeyboardMode.KEY_LIST;
                            break;
                        default:
                            break;
                    }
                    updateOrderModeIcon();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the order-mode icon for the current bot input type. ORDER and NORMAL also hide the bot
     * keyboard, and typed text hides both.
     */
    public void updateOrderModeIcon() {
        switch (botInputType) {
            case NORMAL:
                ViewMediaUtils.hideViews(orderModeIcon);
                hideBotKeyboard();
                break;
            case ORDER:
                ViewMediaUtils.showViews(orderModeIcon);
                orderModeIcon.setImageResource(R.drawable.ml_bot_keyboard_order);
                hideBotKeyboard();
                break;
            default: {
                ViewMediaUtils.showViews(orderModeIcon);
                // KEY bots show the icon of the current keyboard mode; NO has icon resource 0,
                // which sets no image.
                orderModeIcon.setImageResource(keyboardMode.iconRes);
            }
            break;
        }
        // Any typed text hides the icon and the grid, whatever the bot type.
        if (!editText.getText().toString().isEmpty()) {
            ViewMediaUtils.hideViews(orderModeIcon);
            hideBotKeyboard();
        }
    }

    /**
     * Only hides the container; keyboardMode is not changed here, so callers update it and the
     * icon themselves.
     */
    private void hideBotKeyboard() {
        keyParent.setVisibility(GONE);
    }

    /**
     * Runs a tapped bot button. A GENERAL action marked required is sent as a reply to the stored
     * reply message; other GENERAL actions send their text, with a bot mention when the
     * requirement is REQUIRED. Location and card requests ask for confirmation first. A PROMPT
     * shows its hint and fills the editor with its question.
     */
    @Override
    public void onBotButtonClick(final Action action) {
        switch (action.getType()) {
            case GENERAL: {
                GeneralAction generalAction = (GeneralAction) action;

                if (generalAction.isRequired()) {
                    sendBotMessage(generalAction);
                } else {
                    switch (generalAction.getRequirement()) {
                        case UNRECOGNIZED:
                        case DEFAULT:
                        case NOT_REQUIRED:
                            handleGeneralAction(generalAction, false);
                            break;
                        case REQUIRED:
                            handleGeneralAction(generalAction, true);
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case REQUEST_USER_LOCATION: {
                CommonDialog locationDialog = new CommonDialog(context);
                locationDialog.setTitle(context.getString(R.string.send_location));
                locationDialog.setMessage(context.getString(R.string.send_bot_location_alert));
                locationDialog.setPositiveButton(context.getString(R.string.send), mCommonDialog -> sendLocation());
                locationDialog.setNegativeButton(context.getString(R.string.cancel), CommonDialog::dismiss);
                locationDialog.show();
            }
            break;
            case REQUEST_USER_CARD: {
                CommonDialog cardDialog = new CommonDialog(context);
                cardDialog.setTitle(context.getString(R.string.dialog_title_send_card));
                cardDialog.setMessage(context.getString(R.string.send_bot_card_alert));
                // The card sent is built for targetUid, the chat's target user.
                cardDialog.setPositiveButton(context.getString(R.string.location_send_location), mCommonDialog -> {
                    sendMessage(BotMessageHelper.createUserCardMessage(targetUid));
                });
                cardDialog.setNegativeButton(context.getString(R.string.cancel), CommonDialog::dismiss);
                cardDialog.show();
            }
            break;
            case PROMPT: {
                PromptAction prompt = (PromptAction) action;
                if (!StringUtils.isEmpty(prompt.getHint())) {
                    ToastUtil.showToast(context, prompt.getHint());
                }

                // Only a REQUIRED prompt puts the bot mention before the question.
                boolean useAt = false;
                switch (prompt.getRequirement()) {
                    case REQUIRED:
                        useAt = true;
                        break;
                    default:
                        break;
                }

                sendPromptAction(prompt, useAt);
            }
            break;
            default:
                break;
        }
    }

    private void sendPromptAction(final PromptAction promptAction, final boolean useAt) {
        ChatCacheManager.getInstance().submit(new Cancelable() {
            @Override
            public void execute() {
                final AccountProfile account = RequestDispatcher.getInstance().getStatus(keyboardBotId);

                if (account.getType() != AccountProfile.AccountType.BOT) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            setInputTextAndFocus(promptAction.getQuestion());
                        }
                    });
                } else {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            BotInfo botInfo = (BotInfo) account;

                            switch (roomType) {
                                case GROUP_CHAT: {
                                    broadcastAddBotText(botInfo);

                                    if (useAt) {
                                        String text = "@" + account.getDisplayName() + " " + promptAction.getQuestion();
                                        setInputTextAndFocus(text);
                                    } else {
                                        setInputTextAndFocus(promptAction.getQuestion());
                                    }
                                }
                                break;
                                case PRIVATE_CHAT: {
                                    if (useAt) {
                                        broadcastAddBotText(botInfo);

                                        String text = "@" + account.getDisplayName() + " " + promptAction.getQuestion();
                                        setInputTextAndFocus(text);
                                    } else {
                                        setInputTextAndFocus(promptAction.getQuestion());
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The text sent is the action's own text when present, otherwise its title. The account lookup
     * runs in the background and sending runs on the main thread. In a group the bot's name is
     * always appended after "@" and sent 200 ms after the mention broadcast; in a private chat
     * that only happens when useAt is true. Example: title "start" and name "helper" send
     * "start@helper".
     */
    private void handleGeneralAction(final GeneralAction generalAction, final boolean useAt) {
        final String text = generalAction.getText().isPresent() ? generalAction.getText().get() : generalAction.getTitle();
        ChatCacheManager.getInstance().submit(new Cancelable() {
            @Override
            public void execute() {
                final AccountProfile account = RequestDispatcher.getInstance().getStatus(keyboardBotId);

                if (account.getType() != AccountProfile.AccountType.BOT) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            sendText(text);
                        }
                    });
                } else {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            BotInfo botInfo = (BotInfo) account;
                            switch (roomType) {
                                case GROUP_CHAT: {
                                    broadcastAddBotText(botInfo);
                                    sendTextDelayed(text + "@" + account.getName());
                                }
                                break;
                                case PRIVATE_CHAT: {
                                    if (useAt) {
                                        broadcastAddBotText(botInfo);

                                        sendTextDelayed(text + "@" + account.getName());
                                    } else {
                                        sendText(text);
                                    }
                                }
                                break;
                                default:
                                    break;
                            }

                            // Runs after both bot branches; the non-bot branch above does not
                            // scroll.
                            scrollToBottom(false);

                        }
                    });
                }
            }
        });
    }

    /**
     * Sends 200 ms later on the main thread; sendText's result is not checked.
     */
    private void sendTextDelayed(final String text) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendText(text);
            }
        }, 200L);
    }

    /**
     * Local broadcast asking the group input to add the bot's display name as a mention, with the
     * bot id as text, the need-at flag set and the add-to-input flag cleared.
     */
    private void broadcastAddBotText(BotInfo botInfo) {
        Intent intent = new Intent();
        intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", botInfo.getDisplayName());
        intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(keyboardBotId));
        intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
        intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
        intent.putExtra("GROUP_CHAT_IS_ADD_AT_TO_INPUT_KEY", false);
        LocalBroadcaster.getInstance().send(intent);
    }

    /**
     * Builds a reply to the message stored under replyMessageUuid and sends the action title as
     * its text. Groups look it up by room and uuid, private chats by uuid with the target user;
     * other room types send nothing. The lookup runs in the background and the reply is built and
     * sent on the main thread.
     */
    private void sendBotMessage(final GeneralAction generalAction) {
        switch (roomType) {
            case GROUP_CHAT:
                ChatCacheManager.getInstance().submit(new Cancelable() {
                    @Override
                    public void execute() {
                        final ChatMessage botMessage = MessageConverter.buildLocalMessage(MemoryCache.getInstance().getChatMessage(roomId, replyMessageUuid));

                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                ChatMessage chatMessage = quoteHelper.createReplyMessage(botMessage, generalAction.getTitle());

                                sendMessage(chatMessage);
                            }
                        });
                    }
                });
                break;
            case PRIVATE_CHAT:
                ChatCacheManager.getInstance().submit(new Cancelable() {
                    @Override
                    public void execute() {
                        ChatMessage sendMessage = MessageConverter.buildLocalFromChatMessage(MemoryCache.getInstance().getChatItem(replyMessageUuid), targetUid);

                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                ChatMessage chatMessage = quoteHelper.createReplyMessage(sendMessage, generalAction.getTitle());

                                sendMessage(chatMessage);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Called after each keyboard change. It syncs the record panel and the panel state, collapses
     * an expanded editor once both keyboard and panels are gone, and for KEY bots closes the key
     * grid whenever the keyboard appears.
     */
    private void onKeyboardChanged() {

        if (recordPanel != null) {
            recordPanel.setKeyBoardStatus(keyboardShown);
        }

        resetPanelState();
        if (!keyboardShown && !bottomBarController.isPanelShowing() && inputTextShown) {
            inputTextShown = false;
            setInputTextShown(inputTextShown);
        }
        if (botInputType == SortType.KEY) {
            if (keyboardMode == KeyboardMode.NO) {
                updateOrderModeIcon();
            } else {
                if (keyboardShown) {
                    keyboardMode = KeyboardMode.KEY_LIST;
                    hideBotKeyboard();
                }
                updateOrderModeIcon();
            }
        }
    }

    /**
     * Closes other panels, marks the bar as BOTS, sets KEYBOARD mode and shows the grid. The grid
     * view is created once on first use and reused later, with its buttons and height refreshed on
     * every call.
     */
    public void showBotKeyboard() {
        hideAllPanels();
        emojiBar.updateMode(InputMode.BOTS, isAnonymousInGroup());

        keyboardMode = KeyboardMode.KEYBOARD;
        keyParent.setVisibility(View.VISIBLE);
        scrollToBottom(false);

        updateBotKeyboardSize();

        if (botKeyboard == null) {
            botKeyboard = new BotKeyboardView(context);
            botKeyboard.setDelegate(this);
            keyParent.addView(botKeyboard);
        }
        botKeyboard.setIsResize(keyResize);
        botKeyboard.setKeyItem(botFunctionButtons);
        botKeyboard.setBotButtonHeight(AppUtils.getBotKeyboardHeight());
    }

    /**
     * Without resize, the container gets the fixed bot keyboard height; the resize flag is passed
     * on in both cases.
     */
    private void updateBotKeyboardSize() {
        if (!keyResize) {
            ViewGroup.LayoutParams layoutParams = keyParent.getLayoutParams();
            layoutParams.height = AppUtils.getBotKeyboardHeight();
            keyParent.setLayoutParams(layoutParams);
        }
        keyParent.setResize(keyResize);
    }

    /**
     * Replaces the editor text, puts the cursor at the end, and focuses with the keyboard 200 ms
     * later.
     */
    public void setInputTextAndFocus(String content) {
        editText.setText(content);
        editText.setSelection(editText.length());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 200L);
    }

    /**
     * The editor is cleared only if the send was accepted.
     */
    public void sendScopedKey(ScopedKey scopedKey) {
        if (sendKeyMessage(scopedKey.getKey())) {
            editText.setText("");
        }
    }

    /**
     * Example: command "/help" and bot display name "Helper" send "/help@Helper " with one mention
     * entry for the bot's id and username.
     */
    public void sendBotCard(BotInput input) {
        String text = input.getCommand() + "@" + input.getBot().getDisplayName() + " ";
        List<ContactEntry> entries = new ArrayList<ContactEntry>();
        entries.add(new ContactEntry(input.getBot().getUserId(), input.getBot().getUsername()));

        if (sendMentionMessage(text, entries)) {
            editText.setText("");
        }
    }

    /**
     * Unlike sendText, no send or create time is filled and no quote is attached.
     */
    private boolean sendKeyMessage(String shanliaoKey) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageContent.ContentType.TEXT);
        chatMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
        chatMessage.setContent(shanliaoKey.toString());
        chatMessage.setSearchText(shanliaoKey.toString());
        chatMessage.setStatus(MessageStatus.SENDING);
        return sendMessage(chatMessage);
    }

    private boolean sendMentionMessage(String text, List<ContactEntry> entries) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageContent.ContentType.TEXT);
        chatMessage.setMentionBot(true);
        chatMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
        chatMessage.setContent(text.toString());
        chatMessage.setSearchText(text.toString());
        chatMessage.setMentions(entries);
        chatMessage.setStatus(MessageStatus.SENDING);
        return sendMessage(chatMessage);

    }

    public void hidePlusMenu() {
        plusMenu.hide();
    }

    /**
     * 设置聊天界面的roomID
     *
     * @param roomId
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * 设置聊天界面的UID
     *
     * @param targetUid
     */
    public void setTarget(long targetUid, String targetName) {
        this.targetUid = targetUid;
        this.targetName = targetName;
    }

    public void setTargetInfo(long myselfId, long targetUid, String targetName) {
        this.targetUid = targetUid;
        if (pluginPresenter != null) {
            if (myselfId != -1L) {
                pluginPresenter.addUserId(myselfId);
            }
            if (targetUid != -1L) {
                pluginPresenter.addUserId(targetUid);
            }
            if (!StringUtils.isEmpty(targetName)) {
                pluginPresenter.setTargetName(targetName);
            }
        }
        plusMenu.setTarget(myselfId, targetUid, targetName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Rate limit: at most two sends per window, where a window starts at a send made one second or
     * more after the previous window began. Trace: the first send sets lastSendTime and count 0; a
     * second within 1 s takes the count to 1, passes, and leaves it at 2; a third takes it to 3 >
     * 2, so a toast is shown and false is returned. Accepted messages are passed to the observers
     * and true is returned.
     */
    @Override
    public boolean sendMessage(ChatMessage message) {
        if (lastSendTime < 0) {
            lastSendTime = System.currentTimeMillis();
            sendCount = 0;
        } else {
            if (System.currentTimeMillis() - lastSendTime < 1000L) {
                sendCount++;
                if (sendCount > 2) {
                    ToastUtil.showToast(context, context.getString(R.string.toast_send_too_fast));
                    return false;
                }
                sendCount++;
            } else {
                lastSendTime = System.currentTimeMillis();
                sendCount = 0;
            }
        }
        notifyMessage(message);
        return true;
    }

    private View createVibrateContent(Context context, View sendButton) {
        // The dialog content allows up to 60 units of text, and the confirm button is enabled or
        // disabled as the controller reports.
        EditTextCountController handler = new EditTextCountController(context, R.layout.layout_vibrate_confirmation_dialog_content, 60);
        handler.setListener((editable, enabled) -> sendButton.setEnabled(enabled));
        return handler.getRootView();
    }

    private ShakeManager getVibrationController() {
        return ShakeManager.getInstance();
    }

    private ConversationHelper getVibrationFacade() {
        return ConversationHelper.getInstance();
    }

    public boolean isRecording() {
        return recordPanel != null && recordPanel.isRecording();
    }

    /**
     * The context passed to the constructor; handlers cast it to the concrete chat activity types.
     */
    private Context context;

    /**
     * 初始化一些需要的类
     */
    private void init() {
        // The views must be inflated before any dimension or listener work; initInput runs last
        // because it binds the panel manager to those views.
        initViews();
        minInputHeight = ViewMediaUtils.dpToPx(40.0F);
        lineHeight = ViewMediaUtils.dpToPx(18.0F);
        collapsedRightMargin = ViewMediaUtils.dpToPx(64.0F);
        expandedRightMargin = ViewMediaUtils.dpToPx(12.0F);
        stateNotifier = new StateNotifier();
        initInput();
    }

    /**
     * Finds the panel layouts, connects the emotion view, adds the editor's text watcher and
     * builds a new panel manager. reinitViews runs this again when the content view or panels have
     * changed.
     */
    private void initInput() {
        pluginLayout = findViewById(R.id.llPluginLayout);
        emotionLayout = findViewById(R.id.llEmotionLayout);
        gifSubView = findViewById(R.id.viewBottomBar);
        gifSubView.setEmotionChatWidget(this);
        editText.addTextChangedListener(new TextWatcher() {
            int beforeCount;
            int afterCount;
            int startIndex;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For KEY bots, emptying the editor makes the key grid available again and typing
                // hides it; ORDER bots hide the icon on any change.
                startIndex = start;
                beforeCount = before;
                afterCount = count;

                if (canInput()) {
                    switch (botInputType) {
                        case KEY: {
                            if (s.toString().isEmpty()) {
                                keyboardMode = KeyboardMode.KEY_LIST;
                            } else {
                                keyboardMode = KeyboardMode.NO;
                                hideBotKeyboard();
                            }
                            updateOrderModeIcon();
                        }
                        break;
                        case ORDER:
                            ViewMediaUtils.hideViews(orderModeIcon);
                            break;
                        default:
                            break;
                    }
                }

                // Limits the text to a display width of 4000. The characters just inserted, from
                // start through start + count, are cut out again and the cursor is put back at
                // start. If the text is still over the limit without them, nothing is changed. The
                // replacement text is under the limit, so the setText call re-enters this watcher
                // without cutting again.
                if (AppUtils.getDisplayWidth(s.toString()) > 4000) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.chat_input_max_length));

                    String str1 = s.toString().substring(0, start) + s.subSequence(start + count, s.length());
                    if (AppUtils.getDisplayWidth(str1) > 4000) {
                        return;
                    }
                    editText.setText(str1);
                    Selection.setSelection(editText.getText(), start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the editor broadcasts a request to clear the collected mentions and
                // forgets the uuid of the message being revoked.
                if (s != null && s.toString().length() == 0) {
                    // 清除@数据源
                    Intent intent = new Intent("ACTION_CLEAN_AT_LIST");
                    intent.putExtra("IS_NEED_CLEAN_AT_LIST", true);
                    LocalBroadcaster.getInstance().send(intent);

                    revokeMessageUuid = null;
                }

                updateButtonsIfNotBotInput();

                updateInputHeight();
            }
        });

        // The old manager's keyboard receiver is unregistered first, so repeated initInput calls
        // do not leave earlier managers registered.
        releasePanelManager();
        // The manager manages the keyboard and panel switching; touches on the editor go to
        // onInputTouch for drag resizing.
        bottomBarController = KeyboardPanelManager.create((Activity) context)
                .setEmotionPanels(emotionLayout, pluginLayout)
                .setRootView(contentView)
                .bindInputWithListener(editText, (v, event) -> onInputTouch(event))
                .setContainerLayout(zanLayout)
                .setFrameContainer(bottomViewRoot)
                .setBottomBarPanel(plusMenu)
                .setAlbumPanel(albumPresenter)
                .setPluginPanel(pluginPresenter)
                .applySoftInputMode()
                .setVisibilityListener(new KeyboardPanelManager.PanelVisibilityListener() {

                    @Override
                    public void onShow() {
                        // Panel callbacks are posted to the main thread before the widget and the
                        // external listener are notified.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                onPanelShown();
                                if (showHideListener != null) {
                                    showHideListener.onShow();
                                }
                            }
                        });
                    }

                    @Override
                    public void onHide() {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                onPanelHidden();
                                if (showHideListener != null) {
                                    showHideListener.onHide();
                                }
                            }
                        });
                    }
                })
                .registerKeyboardReceiver();
    }

    private boolean onInputTouch(MotionEvent motionEvent) {
        // Drags are handled only while the keyboard is shown and the editor is under its line
        // limit for the current state, below 6 lines collapsed or below 10 expanded. With 7 lines
        // collapsed no drag is handled.
        boolean isConsume = true;
        if (isKeyboardShown() && (editText.getLineCount() < collapsedMaxLines || inputTextShown) &&
                (editText.getLineCount() < expandedMaxLines || !inputTextShown)) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = motionEvent.getRawY();
                    touchDeltaY = 0;
                    touchLastY = touchStartY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(motionEvent.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isConsume = onTouchEnd();
                    break;
                default:
                    break;
            }
        }
        return isConsume;
    }

    /**
     * Example: a 120 px editor and a finger 30 px above the last applied point give deltaY 30, and
     * the height becomes 150, clamped between the minimum height and the full height. While the
     * total movement from the start stays within 20 px, touchDeltaY is zeroed, and steps under 2
     * px change nothing.
     */
    private void onTouchMove(float moveY) {
        final int minHeight = minInputHeight;
        final int maxHeight = getEditFullHeight();
        touchDeltaY = touchStartY - moveY;

        if (dragThreshold == 0) {
            dragThreshold = maxHeight / 2;
        }

        int deltaY = (int) (touchLastY - moveY);
        if (touchDeltaY < touchSlop && touchDeltaY > -touchSlop) {
            touchDeltaY = 0;
        } else if (deltaY < 2 && deltaY > -2) {
        } else {
            touchLastY = moveY;
            int max = Math.min(maxHeight, deltaY + editText.getHeight());
            int currentHeight = Math.max(minHeight, max);
            Logger.debug("ctrlTouchMove moveY = " + touchDeltaY + ", isInputTextShow = " + inputTextShown + ", max = " + max + ", currentHeight = " + currentHeight + ", "
                    + "maxHeight = " + maxHeight);

            setInputEditHeight(currentHeight);
        }
    }

    /**
     * Decides the final state from the total drag. Expanded, a downward drag longer than the
     * threshold collapses; collapsed, an upward drag longer than it expands; otherwise the editor
     * snaps back to its previous state. With a full height of 800 the threshold is 400. The touch
     * fields are reset afterwards.
     */
    private boolean onTouchEnd() {
        if (inputTextShown) {
            if (-touchDeltaY > dragThreshold) {
                setInputTextShown(false);
            } else {
                setInputTextShown(true);
            }
        } else {
            if (touchDeltaY > dragThreshold) {
                setInputTextShown(true);
            } else {
                setInputTextShown(false);
            }
        }

        touchDeltaY = 0;
        touchLastY = 0;
        touchStartY = 0;
        return true;
    }

    private void updateInputHeight() {
        if (editText != null) {
            // Only the collapsed editor follows the text's line count; the expanded editor keeps
            // its full height.
            if (!inputTextShown) {
                refreshInputHeight();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Inflates into this widget, then looks up every child view and creates the panel
        // presenters. The plugin presenter gets a null root here, and setPluginRoot supplies it
        // later.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.new_chat_input_widget, this, true);

        ChatActivity chatActivity = null;
        if (context instanceof ChatActivity) {
            chatActivity = (ChatActivity) context;
        }

        // Outside a ChatActivity the reply bar is created with a null activity.
        replyBar = new ReplyBarController(findViewById(R.id.rlReplyRoot), chatActivity);

        emojiBar = new InputBarController(context, findViewById(R.id.llButtons));
        orderModeIcon = findViewById(R.id.ivOrderMode);
        divider = findViewById(R.id.viewDivider);
        inputEditLayout = findViewById(R.id.rlInputEdit);
        displayLayout = findViewById(R.id.rlInputMessage);
        inputShowHideIcon = findViewById(R.id.ivInputShowHide);
        editText = findViewById(R.id.etInputMessage);
        inputSwitchIcon = findViewById(R.id.ivInputSwitch);
        zanLayout = findViewById(R.id.flZan);
        zanIcon = findViewById(R.id.ivGiveLike);
        sendButton = findViewById(R.id.btnSend);
        progressBar = findViewById(R.id.progressBar);
        cancelLoadingButton = findViewById(R.id.btnCancelLoading);
        cancelLoadingLayout = findViewById(R.id.btnCancelLoadingLayout);
        canInLayout = findViewById(R.id.rlCanIn);
        notInLayout = findViewById(R.id.llNotIn);
        noSpeakText = findViewById(R.id.tvNoSpeak);
        keyParent = findViewById(R.id.svKeyParent);
        bottomViewRoot = findViewById(R.id.flInputBottomViewRoot);

        plusMenu = new ChatPlusMenu(context, findViewById(R.id.llPlusRoot));
        albumPresenter = new AlbumPanel(context, findViewById(R.id.llAlbumRoot));
        pluginPresenter = new PluginViewPresenter(context, findViewById(R.id.llPluginRoot), coordinatorLayout);

        mImageNumber = findViewById(R.id.tvImageNumber);

        initListeners();
        initKeyListener();
    }

    /**
     * A non-null message puts the reply bar in INPUT mode and null returns it to NORMAL; either
     * way the message is stored.
     */
    public void setReplyInfo(ChatMessage replyInfo) {
        if (replyInfo != null) {
            replyBar.setMode(ReplyBarController.ReplyMode.INPUT);
        } else {
            replyBar.setMode(ReplyBarController.ReplyMode.NORMAL);
        }
        replyBar.setMessage(replyInfo);
    }

    public TextContent.QuoteInfo getReplyInfo() {
        return replyBar.getQuoteInfo();
    }

    private void initKeyListener() {
        // The key listener is attached 200 ms after the emotion button gains focus and removed
        // when focus leaves.
        emojiBar.getEmotionButton().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiBar.getEmotionButton().setOnKeyListener(keyListener);
                        }
                    }, 200L);

                } else {
                    emojiBar.getEmotionButton().setOnKeyListener(null);
                }
            }
        });
    }

    /**
     * Sets which of the send button, progress bar, cancel-loading area and switch icon is visible;
     * the like area is hidden in every state. finish and botInput give the same layout.
     */
    public void setInputState(BottomInputState state) {

        if (state == BottomInputState.normalInput) {
            sendButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.GONE);
            inputSwitchIcon.setVisibility(View.GONE);
        } else if (state == BottomInputState.Loading) {
            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            cancelLoadingLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.GONE);
            inputSwitchIcon.setVisibility(View.GONE);
        } else if (state == BottomInputState.finish) {
            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.VISIBLE);
            zanLayout.setVisibility(View.GONE);
            inputSwitchIcon.setVisibility(View.GONE);

        } else if (state == BottomInputState.botInput) {
            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.VISIBLE);
            zanLayout.setVisibility(View.GONE);
            inputSwitchIcon.setVisibility(View.GONE);
        } else if (state == BottomInputState.empty) {

            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.GONE);
            inputSwitchIcon.setVisibility(View.VISIBLE);
        }
    }

    public RelativeLayout getCancelLoadingButton() {
        return cancelLoadingLayout;
    }

    /**
     * Observers get Off when any panel hides.
     */
    private void onPanelHidden() {
        stateNotifier.setChanged();
        stateNotifier.notifyObservers(WidgetEvent.Off);
    }

    /**
     * An opening panel replaces the bot key grid; an open grid goes back to KEY_LIST so its icon
     * shows it can be reopened.
     */
    private void onPanelShown() {
        ViewMediaUtils.hideViews(keyParent);
        if (keyboardMode == KeyboardMode.KEYBOARD) {
            keyboardMode = KeyboardMode.KEY_LIST;
            updateOrderModeIcon();
        }
        prepareInput();

        stateNotifier.setChanged();
        stateNotifier.notifyObservers(WidgetEvent.EmotionBarOn);
    }

    /**
     * When no group vibration is pending, a confirmation dialog with a text field is shown and the
     * shake is sent from its confirm button; a false result from sendShake, or a pending
     * vibration, shows the still-sending toast. The self-destruct flag comes from the chat
     * activity.
     */
    private void vibrateGroup() {
        if (!getVibrationFacade().isVibratedInGroup(roomId)) {
            SendConfirmDialog maskDialog = new SendConfirmDialog(context);
            maskDialog.getTitleView().setVisibility(View.GONE);
            maskDialog.setMessageRes(R.string.group_owner_vibrate_members_confirmation_message);
            maskDialog.hasCustomTitle = true;
            View content = createVibrateContent(context, maskDialog.getPositiveButton());
            maskDialog.setCustomView(content);
            maskDialog.setPositiveListener(view -> {
                if (!getVibrationController().sendShake(this, roomId, content, ((ChatActivity) context).isMessageSelfDestructModeEnabled())) {
                    showVibrationSendingToast();
                }
            });
            maskDialog.show();
        } else {
            showVibrationSendingToast();
        }
    }

    /**
     * Same flow as vibrateGroup for one user, with the target name formatted for the confirmation
     * message.
     */
    private void vibrateUser() {
        if (!getVibrationFacade().isVibrated(targetUid)) {
            String targetName = ExceptionUtils.format(this.targetName);
            SendConfirmDialog maskDialog = new SendConfirmDialog(context);
            maskDialog.setMessage(context.getString(R.string.user_vibrate_user_confirmation_message, targetName));
            maskDialog.getTitleView().setVisibility(GONE);
            maskDialog.hasCustomTitle = true;
            View content = createVibrateContent(context, maskDialog.getPositiveButton());
            maskDialog.setCustomView(content);
            maskDialog.setPositiveListener(view -> {
                if (!getVibrationController().sendShakeWithText(this, targetUid, targetName, content, ((ChatActivity) context).isMessageSelfDestructModeEnabled())) {
                    showVibrationSendingToast();
                }
            });
            maskDialog.show();
        } else {
            showVibrationSendingToast();
        }
    }

    /**
     * Builds a text message with the reply bar's quote attached unless isKey is true, sets the
     * send and create times, and hides the key grid. A revoke uuid stored in preferences is passed
     * to the chat activity to update that message before the new one goes through the rate limit.
     */
    public boolean sendText(String text, boolean isKey) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageContent.ContentType.TEXT);
        chatMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
        // A row's text is its game content, as MessageConverter reads and writes it.
        chatMessage.setGameContent(text);
        chatMessage.setSearchText(text);

        TextContent.QuoteInfo quoteInfo = replyBar == null ? null : replyBar.getQuoteInfo();
        chatMessage.setMessageContent(new TextContent(text, isKey ? null : quoteInfo));

        fillMessageTime(chatMessage);

        chatMessage.setStatus(MessageStatus.SENDING);
        hideBotKeyboard();
        String uuid = (String) LanguagePrefs.getPreference(ContextUtils.getApplication(),
                LanguagePrefs.revokeMessageUuidKey, "");
        if (uuid != null && context instanceof ChatActivity) {
            ((ChatActivity) context).updateMessageFromUUID(uuid, roomId);
        }

        return sendMessage(chatMessage);
    }

    private boolean sendText(String text) {
        return sendText(text, false);
    }

    /**
     * 用 /open 发送开关BOT消息
     *
     * @return
     */
    public boolean sendOpenCommand() {
        // Sends the fixed "/open" command without a quote or times.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(MessageContent.ContentType.TEXT);
        chatMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
        chatMessage.setContent("/open");
        chatMessage.setSearchText("/open");
        chatMessage.setStatus(MessageStatus.SENDING);
        return sendMessage(chatMessage);
    }

    /**
     * The order content is decoded into the message content; if anything throws, the trace is
     * printed and false is returned without sending.
     */
    public boolean sendMediaOrder(String orderContent) {
        try {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContentType(MessageContent.ContentType.MEDIA_ORDER);
            chatMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
            chatMessage.setContent(orderContent);
            chatMessage.setMessageContent(FormCodec.decode(orderContent));
            fillMessageTime(chatMessage);
            chatMessage.setStatus(MessageStatus.SENDING);
            hideBotKeyboard();
            String uuid = (String) LanguagePrefs.getPreference(ContextUtils.getApplication(),
                    LanguagePrefs.revokeMessageUuidKey, "");
            if (uuid != null && context instanceof ChatActivity) {
                ((ChatActivity) context).updateMessageFromUUID(uuid, roomId);
            }
            return sendMessage(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * input输入监听
     */
    private void updateButtonsIfNotBotInput() {
        // In bot input mode the bot layout owns the buttons, so text changes leave them as they
        // are.
        if (!isBotInputMode()) {
            updateSendButtons(false);
        }
    }

    /**
     * 关闭panel回到输入状态
     */
    public void resetPanelState() {
        // Returns the bar to no panel only when the panel manager shows no panel and input is
        // allowed, then redraws the bar and buttons.
        if (currentPanel != InputMode.NORMARL) {
            if (!bottomBarController.isPanelShowing() && chatInputType == ChatInputType.NORMAL) {
                currentPanel = InputMode.NORMARL;
                emojiBar.updateMode(currentPanel, isAnonymousInGroup());
                updateSendButtons(false);
            }
        }
    }

    /**
     * 根据当前输入框状态改变按钮状态
     *
     * @param isEmotionOpen 点击表情按钮，表情panel是否打开
     */
    private void updateSendButtons(boolean isEmotionOpen) {
        // Picks the right-hand button. An emotion panel with empty text, or a just-opened emotion
        // panel, shows the like button. The album shows send and a count badge when photos are
        // selected. Empty text shows the switch icon, and any other text shows send. Loading views
        // are always hidden first.
        if (this.editText != null) {
            mImageNumber.setVisibility(View.GONE);
            progressBar.setVisibility(GONE);
            cancelLoadingLayout.setVisibility(View.GONE);
            // input text为空时显示点赞按钮
            boolean isEmpty = TextUtils.isEmpty(editText.getText().toString().trim());
            if (currentPanel == InputMode.EMOTION && isEmpty || isEmotionOpen) {
                inputSwitchIcon.setVisibility(GONE);
                sendButton.setVisibility(GONE);
                zanLayout.setVisibility(View.VISIBLE);
                // The one-shot flag is cleared so later text changes choose buttons from the text
                // again.
                emotionPanelOpened = false;
            } else if (currentPanel == InputMode.IMAGE) {
                if (PhotoSelector.getInstance().getSelectedCount() > 0) {
                    mImageNumber.setVisibility(View.VISIBLE);
                    mImageNumber.setTextNumber(PhotoSelector.getInstance().getSelectedCount());
                } else {
                    mImageNumber.setVisibility(View.GONE);
                }

                sendButton.setVisibility(View.VISIBLE);
                zanLayout.setVisibility(GONE);
                inputSwitchIcon.setVisibility(GONE);
            } else if (isEmpty) {
                sendButton.setVisibility(GONE);
                zanLayout.setVisibility(GONE);
                inputSwitchIcon.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                zanLayout.setVisibility(GONE);
                inputSwitchIcon.setVisibility(GONE);
            }
        }
    }

    private void refreshInputHeight() {
        // Expanded uses the full height; collapsed uses the height the text needs.
        if (inputTextShown) {
            setInputEditHeight(getEditFullHeight());
        } else {
            setInputEditHeight(getInputEditNeedHeight());
        }
    }

    /**
     * Full height is the distance from the top of the layout view to the top of the divider plus
     * the editor's current height. Example: layout top 200, divider top 900 and editor 100 give
     * 800. Without a divider or layout view it returns WRAP_CONTENT.
     */
    private int getEditFullHeight() {
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (divider != null && layoutView != null) {
            Rect mesDiv = new Rect();
            Rect mesLayout = new Rect();
            divider.getGlobalVisibleRect(mesDiv);
            layoutView.getGlobalVisibleRect(mesLayout);
            height = mesDiv.top - mesLayout.top + editText.getHeight();
        }
        return height;
    }

    private int getInputEditNeedHeight() {
        // The width is estimated from the screen width minus both margins and the editor's
        // horizontal padding, not from the measured editor width.
        int editTextWidth = SystemUtils.getScreenWidth() - expandedRightMargin - collapsedRightMargin - editText.getPaddingLeft() - editText.getPaddingRight();
        int lines = getLineCount(editTextWidth);
        return getHeightForLines(lines);
    }

    /**
     * Example with 18 dp lines: one line gives the 40 dp minimum, 3 lines give 2 × 18 + 30 = 66
     * dp, and anything over 6 lines is capped to 5 × 18 + 30 = 120 dp.
     */
    private int getHeightForLines(int lineCount) {
        int height;
        if (lineCount > 1) {
            lineCount = Math.min(lineCount, collapsedMaxLines);
            height = (lineCount - 1) * lineHeight + ViewMediaUtils.dpToPx(30.0F);
        } else {
            height = minInputHeight;
        }
        return height;
    }

    private int getLineCount(int editTextWidth) {
        int lineCount;
        if (editText == null) {
            lineCount = 1;
        } else {
            // A negative width is raised to 0 before the text is laid out with no extra line
            // spacing.
            editTextWidth = Math.max(0, editTextWidth);
            Editable text = editText.getText();
            StaticLayout staticLayout = new StaticLayout(text, editText.getPaint(),
                    editTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            lineCount = staticLayout.getLineCount();
        }
        return lineCount;
    }

    private synchronized void setInputEditHeight(int height) {
        if (this.editText != null) {
            ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
            layoutParams.height = height;
            editText.setLayoutParams(layoutParams);
        }
    }

    /**
     * 加载当前群的bot列表并刷新加号菜单
     */
    public void loadBots() {

        // Loads the group's bot list in the background, then tells the plus menu on the main
        // thread whether the list is empty and redraws it if open.
        ChatCacheManager.getInstance().submit(new Cancelable() {
            @Override
            public void execute() {
                botList = ConversationFacade.getInstance().getConversationItems(roomId);

                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (plusMenu != null) {
                            plusMenu.setBotListEmpty(botList == null || botList.isEmpty());

                            if (plusMenu.isShowing()) {
                                plusMenu.refresh();
                            }
                        }
                    }
                });
            }
        });
    }

    private void initListeners() {
        sendButton.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        orderModeIcon.setOnClickListener(bottomBarClickListener);
        inputShowHideIcon.setOnClickListener(clickListener);
        cancelLoadingButton.setOnClickListener(clickListener);

        emojiBar.setOnInputModeListener(panelCallback);
        (new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once on a Timer thread 500 ms after the views are set up. Groups load their
                // own bot list and private chats the active list, and plus menu updates are posted
                // to the main thread. If the room type is still unset by then, nothing is loaded.
                if (roomType != null) {
                    switch (roomType) {
                        case GROUP_CHAT:
                            botList = ConversationFacade.getInstance().getConversationItems(roomId);

                            ThreadUtils.post(() -> {
                                if (plusMenu != null) {
                                    plusMenu.setBotListEmpty(botList == null || botList.isEmpty());

                                    if (plusMenu.isShowing()) {
                                        plusMenu.refresh();
                                    }
                                }

                            });
                            break;
                        case SECURED_PRIVATE_CHAT:
                        case PRIVATE_CHAT:
                            botList = ConversationFacade.getInstance().getActiveConversations();

                            ThreadUtils.post(() -> {
                                if (plusMenu != null) {
                                    plusMenu.setBotListEmpty(botList == null || botList.isEmpty());
                                    if (plusMenu.isShowing()) {
                                        plusMenu.refresh();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        }, 500L);

        editText.setKeyPreListener(new EditTextWithByteCountCheck.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPre(int keyCode, KeyEvent event) {
                // Back, caught before the input method handles it, first closes an open panel and
                // is consumed; otherwise it passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (bottomBarController != null && bottomBarController.isPanelShowing()) {
                        hideAllPanels();
                        return true;
                    }
                }
                return false;
            }
        });
        plusMenuListener = new ChatPlusMenu.MenuListener() {
            @Override
            public void onInviteGroup(final long groupId, final long targetUid, String shanliaoKeyAlia) {
                // A positive group id invites members, unless invitations are closed or the user
                // is anonymous. Without a group, a new group is started with the target user.
                if (groupId > 0) {
                    if (!GroupPermissions.canInvite(groupId)) { // 不允許邀請新用戶加入群聊
                        ToastUtil.showToastResource(context, R.string.allow_invite_user_join_group_tips);
                    } else if (!isAnonymousInGroup()) {
                        Intent intent = new Intent(context, InviteGroupMembersActivity.class);
                        intent.putExtra("INTENT_KEY_GROUPID", groupId);
                        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
                        ((ShanLiaoActivity) context).gotoActivityForResult(intent, 514);
                    } else {
                        ToastUtil.showToastResource(context, R.string.dont_send_group_from_anonymous_chat);
                    }
                } else {
                    Intent intent = new Intent(context, SetGroupChatNameActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", targetUid);
                    ((ShanLiaoActivity) context).gotoActivityForResult(intent, 3);
                }
            }

            @Override
            public void onShake() {
                // A positive room id shakes the group; otherwise a positive target uid shakes that
                // user.
                if (roomId > 0) {
                    vibrateGroup();
                } else if (targetUid > 0) {
                    vibrateUser();
                }
            }

            @Override
            public void onCard() {
                Intent contactIntent = new Intent(context, SendContactActivity.class);
                ((ShanLiaoActivity) context).gotoActivityForResult(contactIntent, 1919);
            }

            @Override
            public void onFile() {
                Intent currIntent = new Intent(context, DocumentSelectActivity.class);
                ((ShanLiaoActivity) context).gotoActivityForResult(currIntent, 6);
            }

            @Override
            public void onRedPacket() {
                // Red packets are refused in an anonymous group and in self-destruct mode; groups
                // then pass the room id, and other chats pass 0.
                if (roomType == ChatType.GROUP_CHAT && roomId > 0 && isAnonymousInGroup()) {
                    ToastUtil.showToastResource(context, R.string.dont_send_redpacket_from_anonymous_chat);
                    return;
                }
                if (context instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) getContext();
                    if (chatActivity.isMessageSelfDestructModeEnabled()) {
                        chatActivity.showOkDialog(chatActivity, R.string.can_not_trasfer_on_destruct_mode);
                        return;
                    }
                }
                if (getRoomType() != ChatType.GROUP_CHAT) {
                    Intent currIntent = RedPacketsGroupActivity.newIntent(false, targetUid, targetName, 0L, getRoomType().getValue());
                    AppUtils.startActivitySafely(context, currIntent);
                } else {
                    Intent currIntent = RedPacketsGroupActivity.newIntent(true, targetUid, targetName, roomId, getRoomType().getValue());
                    AppUtils.startActivitySafely(context, currIntent);
                }
            }

            @Override
            public void onLocation() {
                hideBotKeyboard();
                // The region setting picks which location picker opens; both return with the same
                // request code.
                if (ServiceLookup.getLocalSettings().isChinaRegion()) {
                    AppUtils.startActivityForResultSafely((ShanLiaoActivity) context,
                            new Intent(context, SendLocationDetailAcitivity.class), 8);
                } else {
                    AppUtils.startActivityForResultSafely((ShanLiaoActivity) context,
                            new Intent(context, GoogleMapActivity.class), 8);
                }
            }

            @Override
            public void onBot() {
                // Popup items are added with their list index, so onItemClick can use the clicked
                // index on botList directly.
                if (botList != null && !botList.isEmpty()) {
                    hideAllPanels();

                    if (botListPopup == null) {
                        botListPopup = new BotMenuPopup(context);
                        botListPopup.setOnBotItemClickListener(ChatInputBottomWidget.this);
                    }
                    botListPopup.clearItems();
                    for (int index = 0; index < botList.size(); index++) {
                        BotInfo item = botList.get(index);
                        botListPopup.addItem(index, item.getAvatarKey(), item.getDisplayName());
                    }
                    botListPopup.notifyItemsChanged();
                    botListPopup.show();

                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.not_own_bot));
                }
            }

            @Override
            public void onTransfer() {
                // Transfers are refused in self-destruct mode.
                if (getContext() instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) getContext();
                    if (chatActivity.isMessageSelfDestructModeEnabled()) {
                        chatActivity.showOkDialog(chatActivity, R.string.can_not_trasfer_on_destruct_mode);
                        return;
                    }
                }
                Intent intent = new Intent(getContext(), TransferActivity.class);
                intent.putExtra("EXTRA_TARGET_UID", targetUid);
                AppUtils.startActivitySafely(context, intent);
            }

            @Override
            public void onExtra() {
                if (context instanceof PersonalChatActivity) {
                    ((PersonalChatActivity) context).gotoChatFileActivity();
                }
            }

            @Override
            public void onAnonymousChat() {
                // Throttled to one tap per second. When the group has anonymous chat enabled, a
                // missing anonymous name turns it on for the user and an existing one turns it
                // off; the server result is shown as a toast.
                if (AppUtils.isThrottleIntervalPassed(1000L)) {
                    GroupInfo gi = GroupInfoFacade.getInstance().getSessionOrDefault(roomId);
                    if (!gi.isNull()) {
                        boolean isShiMessageGroup = (boolean) gi.getAnonymousEnabled().or(false);
                        if (!isShiMessageGroup) {
                            ToastUtil.showToastResource(context, R.string.anonymous_chat_is_close);
                            return;
                        }

                        String myAnonymousName = ChatHistoryStore.getInstance().getNameById(roomId);
                        if (TextUtils.isEmpty(myAnonymousName)) {
                            ChatFacade.getInstance().setAnonymousChat(new MessageListener() {
                                @Override
                                public void onMessage(BaseMessage result) {
                                    if (result.isSuccess()) {
                                        ToastUtil.showToastResource(context, R.string.open_anonymous_chat_success);
                                    } else {
                                        ToastUtil.showToast(context, ResponseErrors.getErrorMessage((Activity) context, result));
                                    }
                                }
                            }, roomId, true);
                        } else {
                            ChatFacade.getInstance().setAnonymousChat(new MessageListener() {
                                @Override
                                public void onMessage(BaseMessage result) {
                                    if (result.isSuccess()) {
                                        ToastUtil.showToastResource(context, R.string.close_anonymous_chat_success);
                                    } else {
                                        ToastUtil.showToast(context, ResponseErrors.getErrorMessage((Activity) context, result));
                                    }
                                }
                            }, roomId, false);
                        }
                    }
                }
            }
        };
        plusMenu.setListener(plusMenuListener);

        albumListener = new AlbumPanel.Listener() {
            @Override
            public void onCancel() {
                hideAllPanels();
            }

            @Override
            public void onMore() {
                openAlbum();
            }

            @Override
            public void onStateChanged() {
                updateSendButtons(false);
            }
        };
        albumPresenter.setListener(albumListener);
    }

    /**
     * 匿名群是否已经加入
     *
     * @return 是否为匿名群
     */
    public boolean isAnonymousInGroup() {
        // True only for a normal group whose anonymous chat is enabled and where the user already
        // has an anonymous name.
        if (roomType == ChatType.GROUP_CHAT && groupType == GroupType.NORMAL_GROUP) {
            GroupInfo gi = GroupInfoFacade.getInstance().getSessionOrDefault(roomId);
            boolean isShiMessageGroup = (boolean) gi.getAnonymousEnabled().or(false);
            if (isShiMessageGroup) {
                String myAnonymousName = ChatHistoryStore.getInstance().getNameById(roomId);
                return isShiMessageGroup && !TextUtils.isEmpty(myAnonymousName);
            } else {
                return false;
            }
        }
        return false;
    }

    public void onCallPermissionGranted() {
        // Re-runs startCall after the permission request made by startCall has been granted.
        startCall(targetUid);
    }

    /**
     * Needs SDK support and a network. If an audio session is already active, the floating ball is
     * restored when in a talk, otherwise a busy toast is shown. A new call starts only if camera
     * and microphone permissions are already granted; otherwise the request is made and
     * onCallPermissionGranted continues later.
     */
    public void startCall(long userId) {
        LanguagePrefs.setCallFlag(true);
        if (SdkCheck.checkSdkSupport(true)) {
            if (!NetworkUtils.isNetworkConnected()) {
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.check_network);
                return;
            }

            if (AudioTalkBallController.getInstance().getAudioMode()) {
                if (AudioTalkState.getInstance().isInTalk()) {
                    AudioTalkBallController.getInstance().restoreSize();
                } else {
                    ToastUtil.showToast(context, AppUtils.getCallBusyMessage());
                }
            } else {
                String[] perms = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                if (PermissionHelper.getInstance().requestPermissions((Activity) context, perms, 8)) {
                    CallLauncher.PrivateCall.start(userId);
                }
            }
        }
    }

    /**
     * Bot菜单点击事件
     * 选中某个Bot，输入框会填入选中bot的@内容
     *
     * @param itemIndex 列表选择条目
     */
    @Override
    public void onItemClick(int itemIndex, MediaInfo item, int mediaType) {
        // The index comes from the order onBot used to fill the popup; the editor gets "@name "
        // with the cursor at the end and focus.
        String atBotName = "@" + botList.get(itemIndex).getDisplayName() + " ";
        editText.setText(atBotName);
        editText.setSelection(editText.length());
        focusInput();
    }

    /**
     * 选择相册图片
     */
    public void openAlbum() {
        PhotoPickerLauncher.obtain(context).openSelectAlbum(true, false, false, false);
    }

    /**
     * 开启相机
     */
    public void openCamera() {
        // Chooses the photo camera, and only launches now if camera permission is already granted;
        // launchCamera can be called again after a grant.
        cameraEnabled = true;
        if (PermissionHelper.getInstance().checkCameraPermission((ShanLiaoActivity) context)) {
            launchCamera();
        }
    }

    /**
     * 开启相机
     */
    public void launchCamera() {
        // Opens the photo camera while cameraEnabled is true and the video camera otherwise.
        if (cameraEnabled) {
            PhotoPickerLauncher.obtain(context).openPhotoCamera();
        } else {
            PhotoPickerLauncher.obtain(context).openVideoCamera();
        }
    }

    /**
     * 发送位置消息
     */
    private void sendLocation() {
        // Only sends once location permission is granted; the message goes out with no coordinates
        // set here and with its item type set to outgoing.
        if (PermissionHelper.getInstance().requestLocationPermission((Activity) context)) {
            ChatMessage chatMessage = new ChatMessage().setItemType(ChatItemType.MESSAGE_TO);
            chatMessage.setContentType(MessageContent.ContentType.LOCATION);
            chatMessage.setLocation((LatLng) null);
            chatMessage.setStatus(MessageStatus.SENDING);
            sendMessage(chatMessage);
        }
    }

    private void showVibrationSendingToast() {
        ToastUtil.showToast(context, context.getString(R.string.another_vibration_is_sending));
    }

    public void showSoftInput() {
        if (bottomBarController != null) {
            bottomBarController.showKeyboard();
        }
    }

    public void hideSoftInput() {
        if (bottomBarController != null) {
            bottomBarController.hideKeyboard();
        }
    }

    public void focusInput() {
        if (editText != null) {
            editText.requestFocus();
            showSoftInput();
        }
    }

    /**
     * The notifier is marked changed before each notification, as at every other notification site
     * here.
     */
    private void notifyMessage(ChatMessage message) {
        stateNotifier.setChanged();
        stateNotifier.notifyObservers(message);
    }

    public boolean handleBack() {
        // True only when the panel manager handled back itself.
        return bottomBarController != null && bottomBarController.onBackPressed();
    }

    public boolean hideBotKeyboardIfShown() {
        // Reports whether the grid was visible; if so, any open panel closes, the grid hides, and
        // an open grid returns to KEY_LIST.
        boolean b = false;
        if (keyParent != null) {
            if (keyParent.getVisibility() == View.VISIBLE) {
                b = true;
                if (bottomBarController != null && bottomBarController.isPanelShowing()) {
                    hideAllPanels();
                }
                hideBotKeyboard();
                if (keyboardMode == KeyboardMode.KEYBOARD) {
                    keyboardMode = KeyboardMode.KEY_LIST;
                    updateOrderModeIcon();
                }
            }
        }
        return b;
    }

    public void sendBotCommand(String text, ChatMessage atMessage) {
        // Does nothing while searching or when input is blocked. In a group, text with "@" keeps
        // only the mentions of atMessage whose id matches the bot found by the name after the
        // first "@", so "/start@Helper" looks up "Helper". Any failure there leaves the mention
        // list empty.
        if (canSend()) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContentType(MessageContent.ContentType.TEXT);
            chatMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
            chatMessage.setContent(text);
            chatMessage.setSearchText(text);
            chatMessage.setMentionBot(true);
            if (roomType == ChatType.GROUP_CHAT && text.contains("@")) {
                List<ContactEntry> entries = new ArrayList<>();
                try {
                    String atName = text.split("@")[1];
                    long uid = BotListHelper.getInstance().findBotId(atName, atMessage.getRoomId());
                    for (ContactEntry entry : atMessage.getMentions()) {
                        if (entry.getId() == uid) {
                            entries.add(entry);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                chatMessage.setMentions(entries);
            }
            chatMessage.setStatus(MessageStatus.SENDING);
            scrollToBottom(false);
            sendMessage(chatMessage);
        }
    }

    public boolean canSend() {
        // Search mode and any non-NORMAL input type both block sending.
        return !searchMode && chatInputType == ChatInputType.NORMAL;
    }

    private boolean isBotInputMode() {
        // Non-chat hosts are never in bot input mode. A chat activity that is not a group chat is
        // treated as a personal chat activity.
        if (!(getContext() instanceof ChatActivity)) {
            return false;
        }
        boolean isKeyBoardBotModel = false;
        if (getContext() instanceof GroupChatActivity) {
            isKeyBoardBotModel = ((GroupChatActivity) getContext()).isBotInputModel();
        } else {
            isKeyBoardBotModel = ((AbstractPersonalChatActivity) getContext()).isBotInputModel();
        }
        return isKeyBoardBotModel;
    }

    /**
     * Only negative send times and unset (0 or negative) create times are filled from server
     * time. Preset times are kept.
     */
    private void fillMessageTime(ChatMessage message) {
        if (message != null) {
            // One server timestamp is used for both times so they match.
            long currentTime = NetUtils.getServerTime();
            if (message.getMsgTime() < 0) {
                message.setSendTime(currentTime);
            }
            if (message.getCreateTime() <= 0) {
                message.setCreateTime(currentTime);
            }
        }
    }

    public void setRevokeMessageUuid(String messageUuid) {
        revokeMessageUuid = messageUuid;
    }

    public void refreshPlusMenu() {
        if (plusMenu != null) {
            plusMenu.setBotListEmpty(botList == null || botList.isEmpty());

            if (plusMenu.isShowing()) {
                plusMenu.refresh();
            }
        }
    }

    public void refreshInputBar() {
        boolean isAnonymous = isAnonymousInGroup();
        if (emojiBar != null) {
            emojiBar.updateMode(currentPanel, isAnonymous);
        }
    }

    public void cancelRecording() {
        if (recordPanel != null) {
            recordPanel.cancelRecord();
        }
    }

    private void sendMedia(ArrayList<String> paths) {
        // Sending runs only after the traffic check lets it through.
        AppUtils.checkTrafficAndRun((ChatActivity) context, paths, () -> sendMediaFiles(paths));
    }

    private void sendMediaFiles(ArrayList<String> paths) {
        // A path with a positive index in the photo selector is sent as a video; every other path
        // is sent as an image.
        for (String path : paths) {
            if (PhotoSelector.getInstance().indexOfPath(path) > 0) {
                setSendVideo(path);
                continue;
            }
            ChatImageUtils.sendImage(path, (ChatActivity) context, null);
        }
    }

    private void setSendVideo(String videoPath) {
        // Reads video metadata in the background, decodes a 160×160 thumbnail from the item's
        // stored thumbnail path and caches it. When the width is unknown, it is set to three times
        // the thumbnail size, so a 160×90 thumbnail gives 480×270. The concrete chat activity then
        // sends the video.
        ChatCacheManager.getInstance().submit(new Cancelable() {
            @Override
            public void execute() {
                int mediaId = PhotoSelector.getInstance().indexOfPath(videoPath);
                UploadInfo media = PhotoSelector.getInstance().getMediaItem(mediaId);
                if (media != null) {
                    ViewMediaUtils.readVideoMetadata(media);
                    String thumbPath = media.getMd5();
                    if (!StringUtils.isEmpty(thumbPath)) {
                        Bitmap bitmap = ChatImageUtils.decodeBitmap(BitmapHelper.getThumbnailOptions(thumbPath, 160, 160), thumbPath);
                        if (bitmap != null) {
                            ImageCache.getInstance().addBitmapToCache(AvatarUrls.toCacheKey(thumbPath), bitmap);
                            if (media.getWidth() <= 0) {
                                media.setWidth(bitmap.getWidth() * 3);
                                media.setHeight(bitmap.getHeight() * 3);
                            }
                        }
                    }
                    media.setToken(videoPath);
                    media.setPath(videoPath);
                    TaskDispatcher.runOrPost(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof PersonalChatActivity) {
                                ((PersonalChatActivity) context)
                                        .sendVideo(videoPath, thumbPath, media.getWidth(), media.getHeight(), media.getRotation());
                            } else if (context instanceof SecuredChatActivity) {
                                ((SecuredChatActivity) context)
                                        .sendVideo(videoPath, thumbPath, media.getWidth(), media.getHeight(), media.getRotation());
                            } else if (context instanceof GroupChatActivity) {
                                ((GroupChatActivity) context)
                                        .sendVideo(videoPath, thumbPath, media.getWidth(), media.getHeight(), media.getRotation());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bot keyboard modes with the icon each shows; NO carries 0 because updateOrderModeIcon hides
     * or replaces the icon in that mode.
     */
    public enum KeyboardMode {
        NO(0), KEYBOARD(R.drawable.ml_keyboard), KEY_LIST(R.drawable.ml_botkeyboard);

        final int iconRes;

        KeyboardMode(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    /**
     * Only NORMAL allows typing; every other value makes applyChatInputType show the notice text
     * for the room type instead of the editor.
     */
    public enum ChatInputType {
        NORMAL,// 不禁言
        APP_BOT,// Bot 普通聊天界面
        OPEN_BOT,// Bot 开始服务输入
        BOT_LOG_OFF,// 注销标志位
        NOT_IN,// 不是群成员
        PROHIBIT_SPEAK,// 禁言
        FORBID_SPEAK,// 指定用户禁言
        IN_BLACKLIST,// 对象在黑名单内
        LOG_OFF,// 对象已被注销
        WAITING_FOR_LINK,// 等待对方开启加密链接
        CHANNEL_GROUP,//频道
        SECURED_DELETE// 密聊 对方删除聊天
    }

    /**
     * Values sent to observers: EmotionBarOn when a panel shows and Off when it hides.
     */
    public enum WidgetEvent {
        PluginOn, EmotionBarOn, Off;
    }

    /**
     * States applied by setInputState to the right-hand button area.
     */
    public enum BottomInputState {
        empty,
        normalInput,
        botInput,//bot输入
        Loading,
        finish

    }

    /**
     * Called when the notice is tapped while the input type is CHANNEL_GROUP.
     */
    public interface ChannelNotifyListener {
        void onClickChannelNotify();
    }
}
