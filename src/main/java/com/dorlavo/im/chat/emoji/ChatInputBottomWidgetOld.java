/*
 * Builds and drives the chat screen's input bar. It inflates chat_input_widget into itself, wires
 * the buttons, the text field and a KeyboardPanelManager, and turns typed text, bot actions and
 * plus-menu choices into ChatMessage objects. Every outgoing message goes through sendMessage,
 * which limits bursts and then hands the message to the eventHub observers; those observers also
 * receive PanelEvent values as panels open and close. Typing moves panelState between SHOW and
 * HIDE, which animates the left "more" area open or shut and sizes the edit box from a line count.
 * draftText holds the full text while the field may show a shortened copy. botType and
 * keyboardState decide whether the order-mode button and the bot key list appear.
 */
package com.dorlavo.im.chat.emoji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.facade.ConversationHelper;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.manager.GroupSettingManager;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.action.Action;
import com.alsara.corefeatures.model.action.GeneralAction;
import com.alsara.corefeatures.model.action.PromptAction;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotKeyboardView;
import com.dorlavo.im.bot.BotMenuPopup;
import com.dorlavo.im.bot.BotMessageHelper;
import com.dorlavo.im.chat.AbstractPersonalChatActivity;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.MessageFilter;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.SetGroupChatNameActivity;
import com.dorlavo.im.chat.TransferActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.bottombar.MediaInfo;
import com.dorlavo.im.chat.bottombar.ChatPlusMenu;
import com.dorlavo.im.chat.bottombar.NewRecordPanel;
import com.dorlavo.im.chat.bottombar.SendContactActivity;
import com.dorlavo.im.chat.bottombar.BottomBarLayoutState;
import com.dorlavo.im.chat.bottombar.widget.MaxHeightScrollView;
import com.dorlavo.im.chat.emoji.model.SortType;
import com.dorlavo.im.chat.file.DocumentSelectActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.location.GoogleMapActivity;
import com.dorlavo.im.chat.location.SendLocationDetailAcitivity;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupPermissions;
import com.dorlavo.im.group.groupinfo.InviteGroupMembersActivity;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.redpacket.RedPacketsGroupActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.skin.ChatIconProvider;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.MentionManager;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.PhotoPickerLauncher;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.StateNotifier;
import com.dorlavo.im.widget.ChatListView;
import com.dorlavo.im.widget.dialog.SendConfirmDialog;
import com.dorlavo.im.widget.edittext.EditTextCountController;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;
import com.dorlavo.im.widget.input.EmojiSpanWatcher;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天输入区域的组合 widget
 */
public final class ChatInputBottomWidgetOld extends LinearLayout implements BotKeyboardView.ButtonClickListener, BotMenuPopup.OnBotItemClickListener, MessageFilter, EmotionChatHost {

    private RelativeLayout cancelLoadingLayout;
    private LinearLayout notInLayout;
    private TextView noSpeakText;
    private FrameLayout inputBottomRoot;
    private ChatPlusMenu newPlusMenu;
    private ChatInputEmojiView bottomBarGifSubView;
    private NewRecordPanel newRecordPanel;
    private View pluginLayout;
    private View emotionLayout;
    /**
     * Outgoing messages and PanelEvent values are published here. Every notification in this class
     * calls setChanged first and then notifyObservers.
     */
    private StateNotifier eventHub;
    private String targetName;
    private ChatType roomType;
    private GroupType groupType;
    private View contentView;
    private MaxHeightScrollView keyScrollParent;
    // 增加键盘
    private BotKeyboardView botKeyboardView;
    /**
     * Nested action list handed unchanged to the bot keyboard each time showBotKeyboard runs, so a
     * later setter call takes effect on the next show.
     */
    private ImmutableList<ImmutableList<Action>> botFunctionButtons;
    protected MentionManager quoteMessageHelper;      //引用消息的帮助类
    private String userName;
    //键盘辅助类
    private KeyboardPanelManager keyboardHelper;
    /**
     * Width of the edit field plus the "more" area, recorded while that area is visible. Line
     * counts can then be measured at this full row width while the area is collapsing or gone.
     */
    private int cachedInputWidth;
    private List<BotInfo> botList;
    /**
     * Uuid of the message quoted when a required general bot action is sent. It is looked up in
     * MemoryCache by sendBotMessage.
     */
    private String replyMessageUuid;
    private long keyBoardBotId;
    private boolean isBot;
    private BotMenuPopup bottomBotList;
    private ChatPlusMenu.MenuListener plusMenuListener;
    /**
     * Height of a single-line input, set to 35dp in initView. It is also the height the edit box
     * is forced to whenever panelState is SHOW.
     */
    private int minInputHeight;
    /**
     * Extra height added for each line beyond the first, set to 18dp in initView.
     */
    private int lineHeight;
    /**
     * Text that does not count as real input. While the field equals this text,
     * setLeftButtonAndInputHeight keeps the SHOW state. The text watcher blanks it once the field
     * differs from it and from the displayed draft.
     */
    private String lastHintText;
    private String draftText; //草稿内容文字
    /**
     * Either empty or the ellipsis-prefixed copy of draftText written into the field. The text
     * watcher compares against it so that this programmatic text never replaces draftText.
     */
    private CharSequence displayedDraftText; //当前显示的内容
    /**
     * Snapshot taken in beforeTextChanged. afterTextChanged uses it to tell whether the user
     * edited the shortened draft display.
     */
    private CharSequence previousText;
    private String revokeMessageUuid;
    private ChannelNotifyEnableListener channelNotifyEnableListener;
    /**
     * Width of the "more" area captured at the start of the last collapse. It is the end width of
     * the next expand animation and a floor for the width reserved by updateDraftDisplay.
     */
    private int inputMoreWidth;
    protected long botId;
    protected boolean searchMode;
    private ReplyBarController replyBar;
    private View divider;
    private RelativeLayout displayLayout;
    private LinearLayout leftButtons;
    private LinearLayout inputMoreLayout;
    private ImageView pluginButton;
    private ImageView imageButton;
    private ImageView cameraButton;
    private ImageView switchButton;
    private View inputEditLayout;
    private EditTextWithByteCountCheck edtMessageContent;
    private LinearLayout showEmotionsLayout;
    private ImageView showEmotionsIcon;
    private ImageView orderModeButton;
    private ImageView inputShowHideButton;
    private LinearLayout zanLayout;
    private ImageView giveLikeIcon;
    private Button sendButton;
    private RelativeLayout progressBar;
    private Button cancelLoadingButton;
    /**
     * -1 means no room has been set. The plus menu's shake handler picks the group path only when
     * this is above 0.
     */
    private long roomId = -1L;
    /**
     * -1 means no target user. Shake falls back to the user path only when this is above 0.
     */
    private long targetUid = -1L;
    private boolean keyboardShown = false;
    private long lastSendTime = -1L;//上一次发送的时间
    /**
     * Starts at -1 and becomes 0 on the first send. After that it counts sends made within one
     * second of lastSendTime.
     */
    private int sendCount = -1;//记录连续发送的次数
    private boolean pendingFlag = false;
    /**
     * Bot keyboard state for KEY-type bots. NO means no key list is offered, KEY_LIST means the
     * list can be opened, and KEYBOARD means the bot keyboard is showing. Its icon resource feeds
     * the order-mode button.
     */
    private KeyboardState keyboardState = KeyboardState.NO;
    private SortType botType = SortType.NORMAL;
    private boolean keyResize = true;
    private boolean cameraFrontFlag = true;//记录调取哪个摄像头
    /**
     * SHOW keeps the left "more" buttons expanded and the edit box at one line. HIDE collapses
     * them and lets the edit box grow with its content.
     */
    private PanelState panelState = PanelState.SHOW;
    /**
     * Raises the visible-line cap from minLines (6) to maxLines (10) in calculateInputHeight.
     */
    private boolean inputExpanded = false;
    private final int minLines;
    private final int maxLines;
    /**
     * Recomputed on every text change. hidePanelRunnable only restores the SHOW state while this
     * is true.
     */
    private boolean inputEmpty;
    private final View.OnClickListener clickListener;
    /**
     * Posted 5 s after each switch to HIDE. It returns to SHOW without raising the soft keyboard,
     * but only if the field is still empty by then.
     */
    private Runnable hidePanelRunnable;
    private final int animDuration;
    /**
     * Set while a width animation of the "more" area runs. Both animation methods return early
     * while it is true, and updateDraftDisplay skips its work so it does not measure mid-animation
     * widths.
     */
    private boolean animating;
    private ChatInputType chatInputType;
    private boolean inputEnabled;
    private Runnable showKeyboardRunnable;
    private final View.OnClickListener orderModeClickListener;
    // 表情按钮获得焦点后使用的按键监听
    private View.OnKeyListener keyListener;
    /**
     * Kept from the constructor and cast to ChatActivity, ShanLiaoActivity, GroupChatActivity or
     * Activity in various handlers, so the widget must be hosted in an activity context.
     */
    private Context hostContext;

    /**
     * Final settings, listeners and runnables are assigned before initView runs. bindListeners
     * attaches clickListener and orderModeClickListener, which would still be null if initView ran
     * first.
     */
    public ChatInputBottomWidgetOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line caps used by calculateInputHeight. minLines applies normally and maxLines applies
        // after the show/hide button toggles inputExpanded.
        minLines = 6;
        maxLines = 10;
        inputEmpty = true;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click is handled only when AppUtils reports that the 1000 ms throttle interval
                // has passed and the shared bottom-bar state is not expanded. Otherwise the click
                // is dropped.
                if (AppUtils.isThrottleIntervalPassed(1000L) && !BottomBarLayoutState.getInstance().isExpanded()) {
                    switch (view.getId()) {
                        case R.id.btnSend:
                            if (edtMessageContent.getText() != null && edtMessageContent.getTextString().length() > 0) {
                                String text = getInputText();
                                // The field is cleared and the reply bar reset only when sendText
                                // returns true. A message refused by the burst limit therefore
                                // stays in the box.
                                if (sendText(text)) {
                                    edtMessageContent.setText("");
                                    replyBar.reset();
                                }
                            }
                            break;
                        case R.id.ivInputShowHide:
                            toggleInputExpand();
                            break;
                        case R.id.ivInputPlus:
                            // In SHOW the plus button opens the plugin panel. In HIDE the first
                            // tap only restores SHOW (and the "more" buttons), and a second tap
                            // opens the panel.
                            if (panelState == PanelState.SHOW) {
                                keyboardHelper.showPluginPanel();
                                break;
                            }
                            switchPanelState(PanelState.SHOW);
                            break;
                        case R.id.ivInputCamera:
                            openCamera();
                            break;
                        case R.id.ivInputImage:
                            openGallery();
                            break;
                        case R.id.flZan:
                            onZanClicked();
                            break;
                        case R.id.btnCancelLoading:
                            clearInputText();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        hidePanelRunnable = () -> {
            // The null check covers a post that fires before the views exist. The inputEmpty check
            // keeps a collapsed bar collapsed while the user has text.
            if (edtMessageContent != null && inputEmpty) {
                switchPanelState(PanelState.SHOW, false);
            }
        };
        animDuration = 150;
        animating = false;
        chatInputType = ChatInputType.NORMAL;
        inputEnabled = true;
        showKeyboardRunnable = () -> {
            if (keyboardHelper != null && !keyboardHelper.isAnyPanelOrKeyboardShown()) {
                keyboardHelper.showKeyboard();
            }
        };
        // Listener for the order-mode button only. KEY bots toggle between the key list and the
        // bot keyboard, and ORDER bots prefill "/" into the field.
        orderModeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ivOrderMode:
                        switch (botType) {
                            case KEY:
                                // From KEY_LIST, showBotKeyboard switches to KEYBOARD. From
                                // KEYBOARD, the soft keyboard comes back, the key list is hidden
                                // and the state returns to KEY_LIST. NO changes nothing, and in
                                // every case the icon is refreshed afterwards.
                                switch (keyboardState) {
                                    case KEY_LIST:
                                        showBotKeyboard();
                                        break;
                                    case KEYBOARD:
                                        refocusInput();
                                        hideKeyList();
                                        keyboardState = KeyboardState.KEY_LIST;
                                        break;
                                    default:
                                        break;
                                }
                                updateOrderModeIcon();
                                return;
                            case ORDER:
                                setInputAndFocus("/");
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
            }
        };
        // Installed on the emotion button only while it has focus. D-pad down or right is consumed
        // when the record panel is visible and the send button is not, and onRecordIdle then runs
        // 100 ms later.
        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (sendButton != null && newRecordPanel != null && showEmotionsLayout.isFocused()
                                && !sendButton.isShown() && newRecordPanel.isShown()) {
                            ThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newRecordPanel.onRecordIdle();
                                }
                            }, 100L);
                            return true;
                        }
                        break;
                }
                return false;
            }
        };
        // Set before initView because findViews inflates the layout through this context and
        // passes it to child controllers.
        hostContext = context;
        initView();
    }

    private void toggleInputExpand() {
        // Flips the line cap between 6 and 10 and recomputes the edit height. The change is
        // visible only in HIDE, since SHOW always uses the single-line height.
        inputExpanded = !inputExpanded;
        refreshInputHeight();
    }

    private void onZanClicked() {
        // Likes are forwarded only when the host is a ChatActivity; other hosts ignore the tap.
        if (hostContext instanceof ChatActivity) {
            ((ChatActivity) hostContext).zan();
        }
    }

    public void onPanelShown() {
    }

    private void switchPanelState(PanelState state) {
        switchPanelState(state, true);
    }

    private void switchPanelState(PanelState state, boolean showSoftKeyboard) {
        // Any pending auto-restore is cancelled first, so only the timer from the most recent
        // switch to HIDE can fire.
        ThreadUtils.removeCallbacks(hidePanelRunnable);
        // The cursor is moved to the end only on a real transition, so repeated calls with the
        // same state leave the user's selection alone.
        boolean changed = this.panelState != state;
        this.panelState = state;
        switch (state) {
            case HIDE:
                if (changed) {
                    edtMessageContent.setSelection(edtMessageContent.getText().length());
                }

                // The soft keyboard is raised only when asked for and when the helper reports that
                // no panel or keyboard is already up. Touch-driven switches pass false.
                if (keyboardHelper != null && !keyboardHelper.isAnyPanelOrKeyboardShown()) {
                    if (showSoftKeyboard) {
                        keyboardHelper.showKeyboard();
                    }
                }

                // HIDE shows the collapsed-state icon, sizes the box to its content and animates
                // the "more" area shut.
                pluginButton.setImageResource(ChatIconProvider.getInstance().getInputMoreIcon(isAnonymousChat()));
                refreshInputHeight();
                setAnimSwitch(false);

                // 5 秒后若输入框为空则恢复显示
                ThreadUtils.removeCallbacks(hidePanelRunnable);
                ThreadUtils.postDelayed(hidePanelRunnable, 5000L);
                break;
            case SHOW:
                if (changed) {
                    edtMessageContent.setSelection(edtMessageContent.getText().length());
                }

                // Same keyboard rule as in HIDE: raise it only on request and only when nothing
                // else is open.
                if (keyboardHelper != null && !keyboardHelper.isAnyPanelOrKeyboardShown()) {
                    if (showSoftKeyboard) {
                        keyboardHelper.showKeyboard();
                    }
                }

                // SHOW forces the single-line height, then updateDraftDisplay may replace a long
                // draft with its shortened form before the "more" area expands.
                pluginButton.setImageResource(ChatIconProvider.getInstance().getChatMoreIcon(isAnonymousChat()));
                setInputEditHeight(minInputHeight);
                updateDraftDisplay();
                setAnimSwitch(true);
                break;
            default:
                break;
        }
    }

    //动态显示草稿
    private void updateDraftDisplay() {
        // Runs only when a draft exists, the field has been laid out (width above 0) and no
        // animation is running. Otherwise the field text is left untouched.
        if (!TextUtils.isEmpty(draftText)
                && inputMoreLayout != null
                && edtMessageContent != null
                && edtMessageContent.getWidth() != 0
                && !animating) {
            String displayDraft;
            int availableWidth;
            // If the "more" area is already visible, the field's own width is the space available.
            // If not, the area is about to expand into this row, so its width (the larger of the
            // recorded and current width) plus 10dp is reserved. For example, a 600px field with a
            // 200px area and 30px for 10dp leaves 370px.
            if (inputMoreLayout.getVisibility() == View.VISIBLE) {
                availableWidth = edtMessageContent.getWidth();
            } else {
                int inputWidth = Math.max(inputMoreWidth, inputMoreLayout.getWidth());
                availableWidth = edtMessageContent.getWidth() - inputWidth - ViewMediaUtils.dpToPx(10.0F);
            }
            String draft = draftText;
            // The draft is fitted to the available width with "..." as the marker. Only a result
            // that differs from the draft and begins with the marker is shown.
            displayDraft = AvatarLoader.fitToWidth(draft, availableWidth, edtMessageContent.getPaint(), "...", (int) edtMessageContent.getTextSize()).toString();
            if (!TextUtils.equals(draft, displayDraft) && displayDraft.startsWith("...")) {
                // displayedDraftText is assigned before setText, so the text watcher sees the new
                // text equal to it and returns without overwriting draftText.
                displayedDraftText = displayDraft;
                edtMessageContent.setText(displayedDraftText);
                edtMessageContent.setSelection(displayedDraftText.length());
            }
        }
    }

    private void restoreDraft() {
        // Puts the full draft back after the "more" area has collapsed. It skips an unlaid-out
        // field and text that is already the draft, so the watcher is not triggered for nothing.
        if (!TextUtils.isEmpty(draftText)
                && edtMessageContent != null
                && edtMessageContent.getWidth() != 0
                && !TextUtils.equals(edtMessageContent.getText(), draftText)) {
            // The watcher sees text equal to draftText and returns early, so restoring leaves
            // draftText and displayedDraftText unchanged.
            edtMessageContent.setText(draftText);
            edtMessageContent.setSelection(edtMessageContent.length());
        }
    }

    private synchronized void setAnimSwitch(boolean show) {
        // An animation starts only when visibility differs from the wanted end state, so repeated
        // calls in one state do not replay it.
        if (show) {
            if (inputMoreLayout.getVisibility() != View.VISIBLE) {
                expandInputMore();
            }
        } else {
            if (inputMoreLayout.getVisibility() != View.GONE) {
                collapseInputMore();
            }
        }
    }

    /**
     * 收缩“更多”区域
     */
    private synchronized void collapseInputMore() {
        // A collapse requested during any running animation is dropped, not queued.
        if (animating) {
            return;
        }
        int moreWidth = inputMoreLayout.getWidth();
        int inputWidth = inputEditLayout.getWidth();
        // If either view has not been measured there is nothing to animate. The state is set back
        // to SHOW, so the caller's switch to HIDE does not take effect.
        if (moreWidth == 0 || inputWidth == 0) {
            panelState = PanelState.SHOW;
            return;
        }
        animating = true;
        // Recorded so that the next expand animates back to this exact width.
        inputMoreWidth = moreWidth;
        AnimatorSet animSet = new AnimatorSet();

        // Measured before the animation starts, while the "more" area is still visible.
        // getInputEditNeedHeight then records the full row width and counts lines at that width.
        int inputEditNeedHeight = getInputEditNeedHeight();
        // The height animates from the single-line height, not from the current height, up to the
        // content height while the width shrinks.
        Animator heightAnimator = AppUtils.createIntAnimator(animation -> {
            Integer val = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = inputEditLayout.getLayoutParams();
            layoutParams.height = val;
            inputEditLayout.setLayoutParams(layoutParams);
        }, 150L, new int[]{minInputHeight, inputEditNeedHeight});

        // Width animates to 0 and height to the content height together: 150 ms, linear.
        animSet.playTogether(AppUtils.createIntAnimator(animation -> {
                    Integer val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = inputMoreLayout.getLayoutParams();
                    layoutParams.width = val;
                    inputMoreLayout.setLayoutParams(layoutParams);
                }, 150L, new int[]{moreWidth, 0}),
                heightAnimator);
        animSet.setDuration(150L);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (edtMessageContent != null) {
                    // The cursor is hidden during the animation and shown again at its end.
                    edtMessageContent.setCursorVisible(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (edtMessageContent != null) {
                    edtMessageContent.setCursorVisible(true);
                }
                // GONE is set only at the end, so the view stays in layout while its width
                // shrinks. The animating flag is cleared before restoreDraft, since the draft
                // logic checks that flag.
                inputMoreLayout.setVisibility(GONE);
                animating = false;
                restoreDraft();
            }
        });
        animSet.start();
    }

    /**
     * 展开“更多”区域
     */
    private synchronized void expandInputMore() {
        // An expand requested during any running animation is dropped.
        if (animating) {
            return;
        }
        animating = true;
        AnimatorSet animSet = new AnimatorSet();

        Animator heightAnimator = AppUtils.createIntAnimator(animation -> {
            Integer val = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = inputEditLayout.getLayoutParams();
            layoutParams.height = val;
            inputEditLayout.setLayoutParams(layoutParams);
        }, 150L, new int[]{inputEditLayout.getHeight(), minInputHeight});

        animSet.playTogether(
                AppUtils.createIntAnimator(animation -> {
                    Integer val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = inputMoreLayout.getLayoutParams();
                    layoutParams.width = val;
                    inputMoreLayout.setLayoutParams(layoutParams);
                }, 150L, new int[]{0, inputMoreWidth}),
                heightAnimator);
        animSet.setDuration(150L);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start because the width begins at 0, so nothing is visible
                // until the animation widens it.
                inputMoreLayout.setVisibility(VISIBLE);
                if (edtMessageContent != null) {
                    edtMessageContent.setCursorVisible(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (edtMessageContent != null) {
                    edtMessageContent.setCursorVisible(true);
                }
            }
        });
        animSet.start();
    }

    public void clearInputText() {
        if (edtMessageContent.getText() != null && edtMessageContent.getTextString().length() > 0) {
            String text = edtMessageContent.getText().toString();
            // For text that starts with an @mention (a space after index 1), the mention part is
            // kept instead of clearing everything. "@Ann hi there" becomes "@Ann hi " (up to the
            // last space). "@Ann " clears fully because its first space is the last character.
            if (text.startsWith("@") && text.indexOf(" ") > 1) {
                String rest = text.indexOf(" ") == text.length() - 1 ? "" : text.substring(0, text.lastIndexOf(" ") + 1);
                edtMessageContent.setText(rest);
                // If placing the cursor at the end throws, the field is simply emptied.
                try {
                    edtMessageContent.setSelection(edtMessageContent.length());
                } catch (Exception e) {
                    edtMessageContent.setText("");
                }
            } else {
                edtMessageContent.setText("");
            }
        }
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public void setRoomType(ChatType roomType) {
        this.roomType = roomType;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public MaxHeightScrollView getSvKeyParent() {
        return keyScrollParent;
    }

    public void setIsBot(boolean isBot) {
        this.isBot = isBot;
    }

    public void setKeyBoardBotId(long keyBoardBotId) {
        this.keyBoardBotId = keyBoardBotId;
    }

    public void setChannelNotifyEnableListener(ChannelNotifyEnableListener listener) {
        this.channelNotifyEnableListener = listener;
    }

    // 设置撤回内容
    public void setRevokeText(String revokeText) {
        if (edtMessageContent != null && !StringUtils.isEmpty(revokeText)) {
            edtMessageContent.setText(revokeText);
            edtMessageContent.setSelection(edtMessageContent.length());
        }
    }

    //获取输入框编辑文本
    public String getInputText() {
        String ret;
        // When the field shows the shortened draft, the full draftText is returned instead. For
        // example, a draft "hello world" displayed as "...world" yields "hello world". The reply
        // bar's empty text is appended in either case, and a missing field yields "".
        if (edtMessageContent != null) {
            String text = edtMessageContent.getText().toString();
            if (TextUtils.equals(text, draftText) || draftText == null) {
                ret = text;
            } else {
                ret = draftText.toString();
            }
            return ret + replyBar.getEmptyText();
        }
        return "";
    }

    public void scrollToBottomIfNeeded(boolean onlyWhenAtBottom) {
        if (getContext() instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) getContext();
            // With onlyWhenAtBottom false it always scrolls. With true it scrolls only when the
            // list reports it is near the bottom. Non-chat hosts never scroll.
            if (chatActivity.getChatListView() != null && (!onlyWhenAtBottom || chatActivity.getChatListView().isNearBottom())) {
                chatActivity.scrollToBottom();
            }
        }
    }

    public Rect getPlusButtonPos() {
        // Screen rectangle of the plus button, for placing views relative to it.
        return ViewMediaUtils.getScreenRect(pluginButton);
    }

    public ChatInputEmojiView getChatBottomBarGifSubView() {
        return bottomBarGifSubView;
    }

    public View getDisplayLayout() {
        return displayLayout;
    }

    public View getDivider() {
        return divider;
    }

    @Override
    public EditTextWithByteCountCheck getEdtMessageContent() {
        return edtMessageContent;
    }

    @Override
    public boolean isBuiltinEmojiOnly() {
        return false;
    }

    @Override
    public boolean sendEmotionMessage(ChatMessage message) {
        // Sends the emoji view's message. True means the message passed the rate limit
        // and went to observers.
        return sendMessage(message);
    }

    public View getEmotionLayout() {
        return emotionLayout;
    }

    public ChatPlusMenu getNewPlusMenu() {
        return newPlusMenu;
    }

    public BotMenuPopup getBottomBotList() {
        return bottomBotList;
    }

    public View getPluginButton() {
        return pluginButton;
    }

    public View getPluginLayout() {
        return pluginLayout;
    }

    public LinearLayout getShowEmotionsButton() {
        return showEmotionsLayout;
    }

    public TextView getTvNoSpeak() {
        return noSpeakText;
    }

    public void setBotId(long botId) {
        this.botId = botId;
    }

    public void setReplyMessageUUid(String replyMessageUuid) {
        this.replyMessageUuid = replyMessageUuid;
    }

    public void hideKeyboardPanel() {
        // Closes the open panel or keyboard through the helper's back handling. Nothing happens
        // before the helper exists.
        if (keyboardHelper != null) {
            keyboardHelper.onBackPressed();
        }
    }

    public boolean isNormalChatInput() {
        return chatInputType == ChatInputType.NORMAL;
    }

    public void setIsSearchMode(boolean isSearchMode) {
        this.searchMode = isSearchMode;
    }

    private void resetKeyboardHelper() {
        // The old helper's receiver is unregistered and the helper released before initListeners
        // builds a new one.
        if (keyboardHelper != null) {
            keyboardHelper.unregisterKeyboardReceiver();
            keyboardHelper.release();
        }
    }

    public void setChatInputType(ChatInputType chatInputType) {
        this.chatInputType = chatInputType;
    }

    public ChatInputType getChatInputType() {
        return chatInputType;
    }

    public void setQuoteMessageHelper(MentionManager quoteMessageHelper) {
        this.quoteMessageHelper = quoteMessageHelper;
    }

    public void setBotFunctionButtons(ImmutableList<ImmutableList<Action>> functionButtons) {
        this.botFunctionButtons = functionButtons;
    }

    public void setIsKeyResize(boolean resize) {
        keyResize = resize;
    }

    public void setBotType(SortType botType) {
        this.botType = botType;
    }

    /*
     * 监听软键盘弹起和收起
     */
    public void setLayout(LinearLayout layout) {
        // One Intent is reused for every broadcast; only its KEYBOARD_SHOW extra is overwritten
        // each time.
        final Intent intent = new Intent("KEYBOARD_SHOW_ACTION");
        layout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom is 0 on the first layout pass, so that pass is ignored.
                if (oldBottom > 0) {
                    int delta = Math.abs(bottom - oldBottom);
                    // A bottom shift counts as the keyboard only if it exceeds 20% of the screen
                    // height and is below the full height. On a 2000px screen, shifts from 401 to
                    // 1999px qualify.
                    if (delta > SystemUtils.getScreenHeight() * 0.2 && delta < SystemUtils.getScreenHeight()) {
                        // The layout growing means the keyboard went away. Shrinking means it
                        // appeared, and the shrink size is stored as the keyboard height.
                        if (bottom > oldBottom) {
                            keyboardShown = false;
                            intent.putExtra("KEYBOARD_SHOW", false);
                            LocalBroadcaster.getInstance().sendBroadcast(intent);
                        } else if (bottom < oldBottom) {
                            keyboardShown = true;
                            intent.putExtra("KEYBOARD_SHOW", true);
                            LocalBroadcaster.getInstance().sendBroadcast(intent);

                            //保存键盘高度
                            AppPreferences.setSoftInputHeight(delta);

                            // A group chat whose list loads in both directions goes back to the
                            // bottom through the activity. Other hosts scroll to the bottom
                            // unconditionally.
                            if (hostContext instanceof GroupChatActivity && ((GroupChatActivity) hostContext).getChatListView().getMessageLoadMoreMode() == ChatListView.LoadMoreMode.TWO_DIRECTIONS) {
                                ((GroupChatActivity) hostContext).backToBottom();
                            } else {
                                scrollToBottomIfNeeded(false);
                            }
                        }
                        // Runs after each qualifying change, so a KEY bot keyboard gives way to
                        // the soft keyboard.
                        refreshKeyState();
                    }
                }
            }
        });
    }

    public void setNewRecordPanel(NewRecordPanel newRecordPanel) {
        this.newRecordPanel = newRecordPanel;
        // The panel is wired only when the switch button was found. The panel itself becomes the
        // switch button's touch listener.
        if (switchButton != null) {
            newRecordPanel.setGuideListener(new RecordPanelInputBridge(this));
            switchButton.setOnTouchListener(newRecordPanel);
        }
    }

    //更新密令键盘切换按钮的图标
    public void updateOrderModeIcon() {
        // NORMAL hides the button and the key list. ORDER shows the order icon and hides the list.
        // KEY shows the icon stored on the current keyboardState.
        switch (botType) {
            case NORMAL:
                ViewMediaUtils.hideViews(orderModeButton);
                hideKeyList();
                break;
            case ORDER:
                ViewMediaUtils.showViews(orderModeButton);
                orderModeButton.setImageResource(R.drawable.ml_bot_keyboard_order);
                hideKeyList();
                break;
            default:
                ViewMediaUtils.showViews(orderModeButton);
                orderModeButton.setImageResource(keyboardState.iconResId);
                break;
        }

        // Any text in the field hides the button and the key list, whatever the bot type.
        if (!edtMessageContent.getText().toString().isEmpty()) {
            ViewMediaUtils.hideViews(orderModeButton);
            hideKeyList();
        }
    }

    private void hideKeyList() {
        keyScrollParent.setVisibility(GONE);
    }

    @Override
    public void onBotButtonClick(Action action) {
        // GENERAL actions marked required are sent as a quoted reply. Otherwise the requirement
        // decides whether the text carries a bot mention. PROMPT actions show their hint and
        // prefill the question. The two REQUEST types ask for confirmation before sending the user
        // card or a location.
        switch (action.getType()) {
            case GENERAL: {
                final GeneralAction general = (GeneralAction) action;
                if (general.isRequired()) {
                    sendBotMessage(general);
                } else {
                    switch (general.getRequirement()) {
                        case UNRECOGNIZED:
                        case DEFAULT:
                        case NOT_REQUIRED:
                            sendGeneralReply(general, false);
                            break;
                        case REQUIRED:
                            sendGeneralReply(general, true);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case PROMPT: {
                final PromptAction prompt = (PromptAction) action;
                if (!StringUtils.isEmpty((CharSequence) prompt.getHint())) {
                    ToastUtil.showToast(hostContext, prompt.getHint());
                }
                switch (prompt.getRequirement()) {
                    case REQUIRED:
                        sendPromptReply(prompt, true);
                        break;
                    default:
                        sendPromptReply(prompt, false);
                        break;
                }
                break;
            }
            case REQUEST_USER_CARD: {
                CommonDialog dialog = new CommonDialog(hostContext);
                dialog.setTitle(hostContext.getString(R.string.dialog_title_send_card));
                dialog.setMessage(hostContext.getString(R.string.send_bot_card_alert));
                dialog.setPositiveButton(hostContext.getString(R.string.location_send_location), v -> {
                    // The card sent is built for targetUid, the current chat partner.
                    sendMessage(BotMessageHelper.createUserCardMessage(targetUid));
                });
                dialog.setNegativeButton(hostContext.getString(R.string.cancel), v -> {
                    v.dismiss();
                });
                dialog.show();
                break;
            }
            case REQUEST_USER_LOCATION: {
                CommonDialog dialog = new CommonDialog(hostContext);
                dialog.setTitle(hostContext.getString(R.string.send_location));
                dialog.setMessage(hostContext.getString(R.string.send_bot_location_alert));
                dialog.setPositiveButton(hostContext.getString(R.string.send), v -> {
                    sendLocation();
                });
                dialog.setNegativeButton(hostContext.getString(R.string.cancel), v -> {
                    v.dismiss();
                });
                dialog.show();
                break;
            }
            default:
                break;
        }
    }

    private void sendPromptReply(final PromptAction prompt, boolean required) {
        // The account lookup runs as a ChatCacheManager task. Every UI change it leads to is
        // posted back with runOnUiThread.
        ChatCacheManager.getInstance().submit(new Cancelable() {
            @Override
            public void execute() {
                final AccountProfile account = RequestDispatcher.getInstance().getStatus(keyBoardBotId);
                // For a non-bot account only the question is put in the field, with no mention.
                if (account.getType() != AccountProfile.AccountType.BOT) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setInputAndFocus(prompt.getQuestion());
                        }
                    });
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BotInfo botInfo = (BotInfo) account;
                            switch (roomType) {
                                // In a private chat the mention broadcast and the "@name " prefix
                                // are both used only when required.
                                case PRIVATE_CHAT: {
                                    if (required) {
                                        insertBotMention(botInfo);
                                        setInputAndFocus("@" + account.getDisplayName() + " " + prompt.getQuestion());
                                    } else {
                                        setInputAndFocus(prompt.getQuestion());
                                    }
                                    break;
                                }
                                // In a group chat the mention broadcast always goes out. The
                                // "@name " prefix is added to the field only when required.
                                case GROUP_CHAT:
                                    insertBotMention(botInfo);
                                    if (required) {
                                        setInputAndFocus("@" + account.getDisplayName() + " " + prompt.getQuestion());
                                    } else {
                                        setInputAndFocus(prompt.getQuestion());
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

    private void sendGeneralReply(final GeneralAction general, boolean required) {
        final String text;
        // The action's text is sent when present; otherwise its title is sent.
        if (general.getText().isPresent()) {
            text = general.getText().get();
        } else {
            text = general.getTitle();
        }

        ChatCacheManager.getInstance().submit(new Cancelable() {
            @Override
            public void execute() {
                final AccountProfile account = RequestDispatcher.getInstance().getStatus(keyBoardBotId);
                // A non-bot account gets the plain text sent at once, with no mention and no
                // scroll.
                if (account.getType() != AccountProfile.AccountType.BOT) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendText(text);
                        }
                    });
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final BotInfo botInfo = (BotInfo) account;
                            switch (roomType) {
                                // In a private chat a required reply broadcasts the mention and
                                // sends the text with "@" plus the account name appended after 200
                                // ms. A non-required reply is sent at once.
                                case PRIVATE_CHAT: {
                                    if (required) {
                                        insertBotMention(botInfo);
                                        sendTextDelayed(text + "@" + account.getName());
                                    } else {
                                        sendText(text);
                                    }
                                    break;
                                }
                                // A group reply always broadcasts the mention and sends the
                                // suffixed text after the delay.
                                case GROUP_CHAT:
                                    insertBotMention(botInfo);
                                    sendTextDelayed(text + "@" + account.getName());
                                    break;
                                default:
                                    break;
                            }
                            scrollToBottomIfNeeded(false);
                        }
                    });
                }
            }
        });
    }

    private void sendTextDelayed(String text) {
        // Posts the send 200 ms later, so it runs after the mention broadcast sent just before it.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendText(text);
            }
        }, 200L);
    }

    private void insertBotMention(BotInfo botInfo) {
        // The extras carry the bot's display name, its id as a string, and a need-@ flag set to
        // true. The add-to-input flag is false.
        Intent intent = new Intent();
        intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", botInfo.getDisplayName());
        intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(keyBoardBotId));
        intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
        intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
        intent.putExtra("GROUP_CHAT_IS_ADD_AT_TO_INPUT_KEY", false);
        LocalBroadcaster.getInstance().sendBroadcast(intent);
    }

    private void sendBotMessage(final GeneralAction action) {
        // The quoted original is looked up off the UI thread. A group looks it up by roomId and
        // uuid; a private chat looks it up by uuid and converts it for targetUid. The reply text
        // is the action title. Other room types send nothing.
        switch (roomType) {
            case GROUP_CHAT:
                ChatCacheManager.getInstance().submit(new Cancelable() {
                    @Override
                    public void execute() {
                        final ChatMessage message = MessageConverter.buildLocalMessage(MemoryCache.getInstance().getChatMessage(roomId, replyMessageUuid));
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatMessage msg = quoteMessageHelper.createReplyMessage(message, action.getTitle());
                                sendMessage(msg);
                            }
                        });
                    }
                });
                break;
            case PRIVATE_CHAT:
                ChatCacheManager.getInstance().submit(new Cancelable() {
                    @Override
                    public void execute() {
                        final ChatMessage message = MessageConverter.buildLocalFromChatMessage(MemoryCache.getInstance().getChatItem(replyMessageUuid), targetUid);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatMessage msg = quoteMessageHelper.createReplyMessage(message, action.getTitle());
                                sendMessage(msg);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    //更新KEY键盘图标状态
    private void refreshKeyState() {
        // Only KEY bots react. Whenever the soft keyboard is up, a KEYBOARD state falls back to
        // KEY_LIST and the list is hidden; the icon is then refreshed.
        if (botType == SortType.KEY) {
            switch (keyboardState) {
                case NO:
                    updateOrderModeIcon();
                    break;
                default:
                    if (keyboardShown) {
                        keyboardState = KeyboardState.KEY_LIST;
                        hideKeyList();
                    }
                    updateOrderModeIcon();
                    break;
            }
        }
    }

    public void showBotKeyboard() {
        // Open panels and the soft keyboard are closed before the bot keyboard takes their place.
        hideKeyboardPanel();
        keyboardState = KeyboardState.KEYBOARD;
        keyScrollParent.setVisibility(VISIBLE);
        scrollToBottomIfNeeded(false);
        updateKeyParentSize();
        // The keyboard view is created and added once, then reused. Its buttons, resize flag and
        // button height are reapplied on every show.
        if (botKeyboardView == null) {
            botKeyboardView = new BotKeyboardView(hostContext);
            botKeyboardView.setDelegate(this);
            keyScrollParent.addView(botKeyboardView);
        }
        botKeyboardView.setIsResize(keyResize);
        botKeyboardView.setKeyItem(botFunctionButtons);
        botKeyboardView.setBotButtonHeight(AppUtils.getBotKeyboardHeight());
    }

    private void updateKeyParentSize() {
        // Without resizing, the container is pinned to the stored bot-keyboard height.
        if (!keyResize) {
            ViewGroup.LayoutParams layoutParams = keyScrollParent.getLayoutParams();
            layoutParams.height = AppUtils.getBotKeyboardHeight();
            keyScrollParent.setLayoutParams(layoutParams);
        }
        keyScrollParent.setResize(keyResize);
    }

    public void setInputAndFocus(String text) {
        edtMessageContent.setText(text);
        edtMessageContent.setSelection(edtMessageContent.length());
        // Focus and the soft keyboard are requested 200 ms after the text is set.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refocusInput();
            }
        }, 200L);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public boolean sendMessage(ChatMessage msg) {
        //检测连续发送消息的间隔
        if (lastSendTime < 0) {
            lastSendTime = System.currentTimeMillis();
            sendCount = 0;
        } else {
            if (System.currentTimeMillis() - lastSendTime < 1000) {
                if (++sendCount > 2) {
                    ToastUtil.showToast(hostContext, hostContext.getString(R.string.toast_send_too_fast));
                    return false;
                } else {
                    sendCount += 1;
                }
            } else {
                lastSendTime = System.currentTimeMillis();
                sendCount = 0;
            }
        }
        // An accepted message is only handed to the eventHub observers here.
        notifyMessageSend(msg);
        return true;
    }

    private Editable buildEmojiEditable(String text) {
        // A throwaway EditText with the real field's text size applies emoji spans. The draft can
        // then be measured with the same glyph widths as the visible text.
        EditText editText = new EditText(hostContext);
        editText.setText(text, TextView.BufferType.SPANNABLE);
        editText.getPaint().setTextSize(edtMessageContent.getPaint().getTextSize());
        CharacterUtil.applyEmojiSpans(editText, true);
        return editText.getEditableText();
    }

    private View createVibrateConfirm(Context context, View confirmButton) {
        // The vibration note is limited by the value 60. The confirm button is enabled only while
        // the controller reports the text short enough.
        EditTextCountController etcc = new EditTextCountController(context, R.layout.layout_vibrate_confirmation_dialog_content, 60);
        etcc.setListener(new com.dorlavo.im.utils.EditTextLimitController.InputStateListener() {
            @Override
            public void onInputChanged(Editable e, boolean isShortEnough) {
                confirmButton.setEnabled(isShortEnough);
            }
        });
        return etcc.getRootView();
    }

    private ShakeManager getVibrationController() {
        return ShakeManager.getInstance();
    }

    private ConversationHelper getVibrationFacade() {
        return ConversationHelper.getInstance();
    }

    private void initView() {
        // The layout must be inflated first, since the dimensions, eventHub and listener setup all
        // use the views it creates.
        findViews();
        minInputHeight = ViewMediaUtils.dpToPx(35.0F);
        lineHeight = ViewMediaUtils.dpToPx(18.0F);
        eventHub = new StateNotifier();
        initListeners();
    }

    private void initListeners() {
        pluginLayout = findViewById(R.id.llPluginLayout);
        emotionLayout = findViewById(R.id.llEmotionLayout);
        bottomBarGifSubView = (ChatInputEmojiView) findViewById(R.id.viewBottomBar);
        bottomBarGifSubView.setEmotionChatWidget(this);

        new EmojiSpanWatcher(edtMessageContent);
        edtMessageContent.addTextChangedListener(new TextWatcher() {
            // Saved by onTextChanged for afterTextChanged, which needs the change position and
            // sizes to mirror edits into the draft.
            int start, before, count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.before = before;
                this.count = count;
                // Bot controls react only in normal input mode. For KEY bots an empty field offers
                // the key list again, while typing sets NO and hides it. For ORDER bots the button
                // is hidden on every change.
                if (isNormalChatInput()) {
                    switch (botType) {
                        case KEY:
                            if (s.toString().isEmpty()) {
                                keyboardState = KeyboardState.KEY_LIST;
                            } else {
                                keyboardState = KeyboardState.NO;
                                hideKeyList();
                            }

                            updateOrderModeIcon();
                            break;

                        case ORDER:
                            ViewMediaUtils.hideViews(orderModeButton);
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field broadcasts a request to clear the @ list and forgets the
                // message being re-edited after a revoke.
                if (s != null && s.toString().length() == 0) {
                    Intent intent = new Intent("ACTION_CLEAN_AT_LIST");
                    intent.putExtra("IS_NEED_CLEAN_AT_LIST", true);
                    LocalBroadcaster.getInstance().sendBroadcast(intent);
                    revokeMessageUuid = null;
                }

                // Text written by the draft code (the shortened display or the full draft) returns
                // early, so it is never treated as user input.
                if (!TextUtils.isEmpty(displayedDraftText)
                        && TextUtils.equals(s, displayedDraftText)) {
                    return;
                }

                if (!TextUtils.isEmpty(draftText)
                        && TextUtils.equals(s, draftText)) {
                    return;
                }

                // The user edited the shortened display, so the same change is applied to
                // draftText. Deletions remove that many characters from its end, and insertions
                // append the inserted text. For example, deleting one character from "...world"
                // turns a draft "hello world" into "hello worl".
                if (!TextUtils.isEmpty(previousText)
                        && TextUtils.equals(previousText, displayedDraftText)) {
                    CharSequence deltaText = AppUtils.pickSubSequence(s, previousText, start, count, before);
                    if (before > 0) {
                        int newLength = draftText.length() - deltaText.length();
                        draftText = newLength > 0 ? draftText.substring(0, newLength) : "";
                    } else if (count > 0) {
                        draftText = draftText + deltaText;
                    }
                    displayedDraftText = s.toString();
                } else {
                    draftText = s.toString();
                    displayedDraftText = "";
                }

                if (!TextUtils.equals(s, lastHintText) && !TextUtils.equals(s, displayedDraftText)) {
                    lastHintText = "";
                }
                // Empty state switches between the send button and the like button and decides the
                // SHOW or HIDE target for the left buttons.
                inputEmpty = s.toString().length() == 0;
                setSendButtonHide(inputEmpty);
                setLeftButtonAndInputHeight(inputEmpty);

                // If the display width computed by AppUtils passes 4000, as many characters as the
                // last change inserted are cut from the end. Editing inside afterTextChanged calls
                // this watcher again.
                if (AppUtils.getDisplayWidth(s.toString()) > 4000) {
                    s.delete(s.length() - count, s.length());
                }
            }
        });

        // Any earlier helper is released before the builder creates and registers a new one.
        resetKeyboardHelper();
        keyboardHelper = KeyboardPanelManager.create((Activity) hostContext)
                .bindEmotionButton(showEmotionsLayout, showEmotionsIcon)
                .setEmotionPanels(emotionLayout, pluginLayout)
                .setRootView(contentView)
                .bindInputWithListener(edtMessageContent, (view, event) -> {
                    // Touching the field collapses the left buttons without forcing the keyboard.
                    // The helper handles the keyboard itself.
                    if (panelState != PanelState.HIDE) {
                        switchPanelState(PanelState.HIDE, false);
                    }
                    return true;
                })
                .setContainerLayout(zanLayout)
                .setFrameContainer(inputBottomRoot)
                .setBottomBarPanel(newPlusMenu)
                .applySoftInputMode()
                .setVisibilityListener(new KeyboardPanelManager.PanelVisibilityListener() {
                    @Override
                    public void onShow() {
                        // The visibility callbacks are posted to the UI thread. Showing a panel
                        // hides the bot key list and publishes EmotionBarOn; hiding publishes Off.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onEmotionBarOn();
                            }
                        });
                    }

                    @Override
                    public void onHide() {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyPluginOff();
                            }
                        });
                    }
                }).registerKeyboardReceiver();
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated straight into this LinearLayout (attachToRoot true), so
        // findViewById below searches its children.
        inflater.inflate(R.layout.chat_input_widget, this, true);
        // The reply bar gets a null activity when the host is not a ChatActivity.
        ChatActivity chatActivity = (hostContext instanceof ChatActivity) ? ((ChatActivity) hostContext) : null;
        replyBar = new ReplyBarController(findViewById(R.id.rlReplyRoot), chatActivity);
        divider = findViewById(R.id.viewDivider);
        leftButtons = (LinearLayout) findViewById(R.id.llLeftButtons);
        inputMoreLayout = (LinearLayout) findViewById(R.id.llInputMore);
        pluginButton = (ImageView) findViewById(R.id.ivInputPlus);
        imageButton = (ImageView) findViewById(R.id.ivInputImage);
        cameraButton = (ImageView) findViewById(R.id.ivInputCamera);
        switchButton = (ImageView) findViewById(R.id.ivInputSwitch);
        inputEditLayout = findViewById(R.id.rlInputEdit);
        displayLayout = (RelativeLayout) findViewById(R.id.rlInputMessage);
        showEmotionsLayout = (LinearLayout) findViewById(R.id.llShowEmotions);
        showEmotionsIcon = (ImageView) findViewById(R.id.ivShowEmotions);
        orderModeButton = (ImageView) findViewById(R.id.ivOrderMode);
        inputShowHideButton = (ImageView) findViewById(R.id.ivInputShowHide);
        edtMessageContent = (EditTextWithByteCountCheck) findViewById(R.id.etInputMessage);
        edtMessageContent.setBackgroundColor(getResources().getColor(R.color.common_transparent_color));
        zanLayout = (LinearLayout) findViewById(R.id.flZan);
        giveLikeIcon = (ImageView) findViewById(R.id.ivGiveLike);
        sendButton = (Button) findViewById(R.id.btnSend);
        progressBar = (RelativeLayout) findViewById(R.id.progressBar);
        cancelLoadingButton = (Button) findViewById(R.id.btnCancelLoading);
        cancelLoadingLayout = (RelativeLayout) findViewById(R.id.btnCancelLoadingLayout);
        notInLayout = (LinearLayout) findViewById(R.id.llNotIn);
        noSpeakText = (TextView) findViewById(R.id.tvNoSpeak);
        keyScrollParent = (MaxHeightScrollView) findViewById(R.id.svKeyParent);
        inputBottomRoot = (FrameLayout) findViewById(R.id.flInputBottomViewRoot);
        newPlusMenu = new ChatPlusMenu(hostContext, findViewById(R.id.llPlusRoot));
        // Listeners are bound only after every view reference above is set, because the listeners
        // dispatch on these fields.
        bindListeners();
        setupEmotionFocusListener();
    }

    public void setReplyInfo(ChatMessage message) {
        // A message puts the reply bar in INPUT mode and null returns it to NORMAL. The message,
        // null included, is then passed to the bar.
        if (message != null) {
            replyBar.setMode(ReplyBarController.ReplyMode.INPUT);
        } else {
            replyBar.setMode(ReplyBarController.ReplyMode.NORMAL);
        }
        replyBar.setMessage(message);
    }

    public TextContent.QuoteInfo getReplyInfo() {
        // Quote data attached to text messages built by sendText.
        return replyBar.getQuoteInfo();
    }

    //表情按钮获得焦点时挂上按键监听，失去焦点时移除
    private void setupEmotionFocusListener() {
        this.showEmotionsLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The key listener is attached 200 ms after focus arrives and removed as soon
                    // as focus leaves.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEmotionsLayout.setOnKeyListener(keyListener);
                        }
                    }, 200L);
                } else {
                    showEmotionsLayout.setOnKeyListener(null);
                }
            }
        });
    }

    public RelativeLayout getCancelLoadingButton() {
        return cancelLoadingLayout;
    }

    private void notifyPluginOff() {
        eventHub.setChanged();
        eventHub.notifyObservers(PanelEvent.Off);
    }

    private void onEmotionBarOn() {
        ViewMediaUtils.hideViews(keyScrollParent);
        // Opening the emotion bar hides the key list. A showing bot keyboard falls back to
        // KEY_LIST so the button offers it again.
        if (keyboardState == KeyboardState.KEYBOARD) {
            keyboardState = KeyboardState.KEY_LIST;
            updateOrderModeIcon();
        }
        onPanelShown();
        eventHub.setChanged();
        eventHub.notifyObservers(PanelEvent.EmotionBarOn);
    }

    private void vibrateGroup() {
        ConversationHelper vibrationFacade = getVibrationFacade();
        // The confirm dialog opens only if no vibration is recorded as running for this room;
        // otherwise the busy toast appears. A false result from sendShake also shows the busy
        // toast.
        if (!vibrationFacade.isVibratedInGroup(roomId)) {
            SendConfirmDialog confirmDialog = new SendConfirmDialog(hostContext);
            confirmDialog.getTitleView().setVisibility(View.GONE);
            confirmDialog.setMessageRes(R.string.group_owner_vibrate_members_confirmation_message);
            confirmDialog.hasCustomTitle = true;
            View dialogContent = createVibrateConfirm(hostContext, confirmDialog.getPositiveButton());
            confirmDialog.setCustomView(dialogContent);
            confirmDialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is cast to ChatActivity to pass its self-destruct mode along with
                    // the shake.
                    if (!getVibrationController().sendShake(ChatInputBottomWidgetOld.this, roomId, dialogContent, ((ChatActivity) hostContext).isMessageSelfDestructModeEnabled())) {
                        showVibrateBusy();
                    }
                }
            });
            confirmDialog.show();
        } else {
            showVibrateBusy();
        }
    }

    private void vibrateUser() {
        ConversationHelper vibrationFacade = getVibrationFacade();
        // Same flow as the group shake, checked per target user. The message includes the
        // formatted target name.
        if (!vibrationFacade.isVibrated(targetUid)) {
            String targetName = CacheUtils.ExceptionUtils.format(this.targetName);
            SendConfirmDialog confirmDialog = new SendConfirmDialog(hostContext);
            confirmDialog.setMessage(hostContext.getString(R.string.user_vibrate_user_confirmation_message, targetName));
            confirmDialog.getTitleView().setVisibility(View.GONE);
            confirmDialog.hasCustomTitle = true;

            View dialogContent = createVibrateConfirm(hostContext, confirmDialog.getPositiveButton());
            confirmDialog.setCustomView(dialogContent);
            confirmDialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getVibrationController().sendShakeWithText(ChatInputBottomWidgetOld.this, targetUid, targetName, dialogContent, ((ChatActivity) hostContext).isMessageSelfDestructModeEnabled())) {
                        showVibrateBusy();
                    }
                }
            });
            confirmDialog.show();
        } else {
            showVibrateBusy();
        }
    }

    private boolean sendText(String text) {
        ChatMessage message = new ChatMessage();
        message.setContentType(MessageContent.ContentType.TEXT);
        message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        // The trimmed text is used for search text, display text and content. The quote info comes
        // from the reply bar when one exists.
        message.setSearchText(text.trim());
        message.setDisplayText(text.trim());
        TextContent.QuoteInfo quoteInfo = replyBar == null ? null : replyBar.getQuoteInfo();
        message.setMessageContent(new TextContent(text.trim(), quoteInfo));
        fillMessageDefaults(message);

        // The message is marked SENDING and given server-time defaults before any observer sees
        // it.
        message.setStatus(MessageStatus.SENDING);
        hideKeyList();
        // The stored revoke uuid, read with an empty default, is passed with roomId to the host
        // chat activity before the send.
        String uuid = (String) LanguagePrefs.getPreference(ContextUtils.getApplication(), LanguagePrefs.revokeMessageUuidKey, "");
        if (uuid != null && hostContext instanceof ChatActivity) {
            ((ChatActivity) hostContext).updateMessageFromUUID(uuid, roomId);
        }
        return sendMessage(message);
    }

    private void setSendButtonHide(boolean hide) {
        // In bot input mode the buttons are left alone. Otherwise empty text shows the like
        // button, any text shows the send button, and cancel-loading is hidden either way.
        if (!isBotInputMode() && sendButton != null) {
            if (hide) {
                sendButton.setVisibility(GONE);
                zanLayout.setVisibility(VISIBLE);
            } else {
                sendButton.setVisibility(VISIBLE);
                zanLayout.setVisibility(GONE);
            }
            cancelLoadingLayout.setVisibility(GONE);
        }
    }

    private void setLeftButtonAndInputHeight(boolean empty) {
        if (inputMoreLayout != null && pluginButton != null) {
            PanelState target;
            // Non-empty text that differs from lastHintText targets HIDE; everything else targets
            // SHOW.
            if (!empty && !TextUtils.equals(lastHintText, edtMessageContent.getText().toString())) {
                target = PanelState.HIDE;
            } else {
                target = PanelState.SHOW;
            }
            if (panelState != target) {
                switchPanelState(PanelState.HIDE);
            } else {
                // When the state already matches, only the height is refreshed. The switch is
                // replayed if the "more" area's visibility has drifted from that state.
                refreshInputHeight();
                if (inputMoreLayout.getVisibility() != VISIBLE && target == PanelState.SHOW
                        || inputMoreLayout.getVisibility() != GONE && target == PanelState.HIDE) {
                    switchPanelState(target);
                }
            }
        }
    }

    private void refreshInputHeight() {
        // HIDE sizes the box to its content; SHOW pins it to one line.
        switch (panelState) {
            case HIDE:
                setInputEditHeight(getInputEditNeedHeight());
                break;
            default:
                setInputEditHeight(minInputHeight);
                break;
        }
    }

    private int getInputEditNeedHeight() {
        int height;
        if (edtMessageContent != null && inputEditLayout != null) {
            int lineCount;
            // While the "more" area is visible, the full row width is cached and lines are counted
            // at that width.
            if (inputMoreLayout.getVisibility() == VISIBLE) {
                cachedInputWidth = edtMessageContent.getWidth() + inputMoreLayout.getWidth();
                lineCount = measureLineCount(cachedInputWidth);
            } else {
                int width = edtMessageContent.getWidth();
                // Once the area is gone, a field still narrower than the cached row (for example
                // mid-layout after a collapse) is measured at the cached width. Otherwise the
                // field's own line count is used.
                lineCount = cachedInputWidth != 0 && width < cachedInputWidth ? measureLineCount(cachedInputWidth) : edtMessageContent.getLineCount();
            }
            height = calculateInputHeight(lineCount);
        } else {
            height = minInputHeight;
        }
        return height;
    }

    private int calculateInputHeight(int lineCount) {
        // One line gives 35dp. Each further line adds 18dp up to the cap. For example, 4 lines
        // give 35 + 3 × 18 = 89dp, and 12 lines stop at 6 for 35 + 5 × 18 = 125dp, or at 10 for
        // 197dp when expanded.
        return lineCount > 1 ? (Math.min(lineCount, inputExpanded ? maxLines : minLines) - 1) * lineHeight + minInputHeight : minInputHeight;
    }

    private int measureLineCount(int width) {
        int lineCount;
        if (edtMessageContent == null) {
            lineCount = 1;
        } else {
            // Negative widths are clamped to 0 before building the StaticLayout.
            int layoutWidth = Math.max(0, width);
            Editable text = edtMessageContent.getText();
            // When the field shows a shortened draft, the full draft (with emoji spans) is
            // measured instead, so the height follows the real content.
            Editable editable = draftText != null && !TextUtils.equals(text, draftText) ? buildEmojiEditable(draftText) : text;
            lineCount = new StaticLayout(editable, edtMessageContent.getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false)
                    .getLineCount();
        }
        return lineCount;
    }

    private void setInputEditHeight(int height) {
        if (edtMessageContent != null && inputEditLayout != null) {
            // Only the edit container's layout height changes; the field itself is not resized
            // here.
            ViewGroup.LayoutParams layoutParams = inputEditLayout.getLayoutParams();
            layoutParams.height = height;
            inputEditLayout.setLayoutParams(layoutParams);
        }
    }

    private void bindListeners() {
        // All of these buttons share one click listener that dispatches by view id. The order-mode
        // button uses its own listener.
        imageButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        pluginButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        orderModeButton.setOnClickListener(orderModeClickListener);
        inputShowHideButton.setOnClickListener(clickListener);
        cancelLoadingButton.setOnClickListener(clickListener);
        // Runs once, 500 ms later, on the Timer's own thread. The room setters called after
        // construction are in place by then. If roomType is still null, no bot list is loaded.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (roomType != null) {
                    switch (roomType) {
                        case GROUP_CHAT:
                            // Group rooms load items for roomId. Private and secured chats load
                            // the active conversations. UI updates are posted to the main thread,
                            // and the menu refreshes only if it is showing.
                            botList = ConversationFacade.getInstance().getConversationItems(roomId);
                            ThreadUtils.runOnUiThread(() -> {
                                if (newPlusMenu != null) {
                                    newPlusMenu.setBotListEmpty(botList == null || botList.isEmpty());
                                    if (newPlusMenu.isShowing()) {
                                        newPlusMenu.refresh();
                                    }
                                }
                            });
                            break;
                        case PRIVATE_CHAT:
                        case SECURED_PRIVATE_CHAT:
                            botList = ConversationFacade.getInstance().getActiveConversations();
                            ThreadUtils.runOnUiThread(() -> {
                                if (newPlusMenu != null) {
                                    newPlusMenu.setBotListEmpty(botList == null || botList.isEmpty());
                                    if (newPlusMenu.isShowing()) {
                                        newPlusMenu.refresh();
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
        edtMessageContent.setKeyPreListener(new EditTextWithByteCountCheck.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPre(int keyCode, KeyEvent event) {
                boolean handled = false;
                // The back key is consumed before the IME only to close an open plus menu.
                // Otherwise it passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && newPlusMenu != null && newPlusMenu.isShowing()) {
                    newPlusMenu.hide();
                    handled = true;
                }
                return handled;
            }
        });
        plusMenuListener = new ChatPlusMenu.MenuListener() {
            @Override
            public void onInviteGroup(long groupId, long userId, String name) {
                // A positive group id opens the invite screen, guarded by invite permission and by
                // the anonymous state. Otherwise a new group is started with this user via the
                // naming screen.
                if (groupId > 0L) {
                    if (!GroupPermissions.canInvite(groupId)) {
                        ToastUtil.showToastResource(hostContext, R.string.allow_invite_user_join_group_tips);
                    } else if (isAnonymousChat()) {
                        ToastUtil.showToastResource(hostContext, R.string.dont_send_group_from_anonymous_chat);
                    } else {
                        Intent intent = new Intent(hostContext, InviteGroupMembersActivity.class);
                        intent.putExtra("INTENT_KEY_GROUPID", groupId);
                        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
                        ((ShanLiaoActivity) hostContext).gotoActivityForResult(intent, 514);
                    }
                } else {
                    Intent intent = new Intent(hostContext, SetGroupChatNameActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", userId);
                    ((ShanLiaoActivity) hostContext).gotoActivityForResult(intent, 3);
                }
            }

            @Override
            public void onShake() {
                // A room takes precedence over a target user; with neither set, nothing happens.
                if (roomId > 0L) {
                    vibrateGroup();
                } else if (targetUid > 0L) {
                    vibrateUser();
                }
            }

            @Override
            public void onCard() {
                Intent intent = new Intent(hostContext, SendContactActivity.class);
                ((ShanLiaoActivity) hostContext).gotoActivityForResult(intent, 1919);
            }

            @Override
            public void onFile() {
                Intent intent = new Intent(hostContext, DocumentSelectActivity.class);
                ((ShanLiaoActivity) hostContext).gotoActivityForResult(intent, 6);
            }

            @Override
            public void onRedPacket() {
                // Anonymous group chats and self-destruct mode block red packets. Non-group chats
                // pass room id 0.
                if (roomType == ChatType.GROUP_CHAT && roomId > 0L && isAnonymousChat()) {
                    ToastUtil.showToastResource(hostContext, R.string.dont_send_redpacket_from_anonymous_chat);
                } else {
                    if (hostContext instanceof ChatActivity) {
                        ChatActivity chatActivity = (ChatActivity) getContext();
                        if (chatActivity.isMessageSelfDestructModeEnabled()) {
                            chatActivity.showOkDialog(chatActivity, R.string.can_not_trasfer_on_destruct_mode);
                            return;
                        }
                    }
                    if (getRoomType() != ChatType.GROUP_CHAT) {
                        Intent intent = RedPacketsGroupActivity.newIntent(false, targetUid, targetName, 0L,
                                getRoomType().getValue());
                        AppUtils.startActivitySafely(hostContext, intent);
                    } else {
                        Intent intent = RedPacketsGroupActivity.newIntent(true, targetUid, targetName, roomId,
                                getRoomType().getValue());
                        AppUtils.startActivitySafely(hostContext, intent);
                    }
                }
            }

            @Override
            public void onLocation() {
                hideKeyList();
                // The region setting picks which map screen opens. Both use request code 8.
                if (ServiceLookup.getLocalSettings().isChinaRegion()) {
                    AppUtils.startActivityForResultSafely((ShanLiaoActivity) hostContext,
                            new Intent(hostContext, SendLocationDetailAcitivity.class), 8);
                } else {
                    AppUtils.startActivityForResultSafely((ShanLiaoActivity) hostContext,
                            new Intent(hostContext, GoogleMapActivity.class), 8);
                }
            }

            @Override
            public void onBot() {
                // The popup is created once. Its items are rebuilt from botList on every open,
                // with each item's index matching botList, which onItemClick relies on.
                if (botList != null && !botList.isEmpty()) {
                    hideKeyboardPanel();
                    if (bottomBotList == null) {
                        bottomBotList = new BotMenuPopup(hostContext);
                        bottomBotList.setOnBotItemClickListener(ChatInputBottomWidgetOld.this);
                    }
                    bottomBotList.clearItems();
                    for (int i = 0; i < botList.size(); i++) {
                        BotInfo botInfo = botList.get(i);
                        bottomBotList.addItem(i, botInfo.getAvatarUrl().orNull(), botInfo.getDisplayName());
                    }
                    bottomBotList.notifyItemsChanged();
                    bottomBotList.show();
                } else {
                    ToastUtil.showToast(hostContext, getResources().getString(R.string.not_own_bot));
                }
            }

            @Override
            public void onTransfer() {
                // Transfers are blocked in self-destruct mode and go to targetUid.
                if (getContext() instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) getContext();
                    if (chatActivity.isMessageSelfDestructModeEnabled()) {
                        chatActivity.showOkDialog(chatActivity, R.string.can_not_trasfer_on_destruct_mode);
                        return;
                    }
                }
                Intent intent = new Intent(getContext(), TransferActivity.class);
                intent.putExtra("EXTRA_TARGET_UID", targetUid);
                AppUtils.startActivitySafely(hostContext, intent);
            }

            @Override
            public void onExtra() {
                if (hostContext instanceof PersonalChatActivity) {
                    ((PersonalChatActivity) hostContext).gotoChatFileActivity();
                }
            }

            @Override
            public void onAnonymousChat() {
                // Throttled to once per second. A missing group does nothing, and a group with
                // anonymity off only shows a toast. With no stored anonymous name a request turns
                // anonymous chat on; otherwise it turns it off. The result is shown as a toast.
                if (AppUtils.isThrottleIntervalPassed(1000L)) {
                    GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(roomId);
                    if (!groupInfo.isNull()) {
                        if (!groupInfo.getAnonymousEnabled().or(Boolean.valueOf(false))) {
                            ToastUtil.showToastResource(hostContext, R.string.anonymous_chat_is_close);
                        } else if (TextUtils.isEmpty(ChatHistoryStore.getInstance().getNameById(roomId))) {
                            GroupSettingManager.getInstance().setAnonymousChat(new MessageListener() {
                                @Override
                                public void onMessage(BaseMessage response) {
                                    if (response.isSuccess()) {
                                        ToastUtil.showToastResource(hostContext, R.string.open_anonymous_chat_success);
                                    } else {
                                        ToastUtil.showToast(hostContext, ResponseErrors.getErrorMessage((Activity) hostContext, response));
                                    }
                                }
                            }, roomId, true);
                        } else {
                            GroupSettingManager.getInstance().setAnonymousChat(new MessageListener() {
                                @Override
                                public void onMessage(BaseMessage response) {
                                    if (response.isSuccess()) {
                                        ToastUtil.showToastResource(hostContext, R.string.close_anonymous_chat_success);
                                    } else {
                                        ToastUtil.showToast(hostContext, ResponseErrors.getErrorMessage((Activity) hostContext, response));
                                    }
                                }
                            }, roomId, false);
                        }
                    }
                }
            }
        };
        newPlusMenu.setListener(plusMenuListener);
    }

    private boolean isAnonymousChat() {
        boolean anonymous = false;
        // Only normal group chats can be anonymous. The group's flag must be on and a non-empty
        // anonymous name must be stored for the room.
        if (roomType == ChatType.GROUP_CHAT && groupType == GroupType.NORMAL_GROUP) {
            boolean enabled = GroupInfoFacade.getInstance().getSessionOrDefault(roomId).getAnonymousEnabled().or(Boolean.valueOf(false));
            if (enabled) {
                String anonymousName = ChatHistoryStore.getInstance().getNameById(roomId);
                anonymous = enabled && !TextUtils.isEmpty(anonymousName);
            }
        }
        return anonymous;
    }

    @Override
    public void onItemClick(int position, MediaInfo item, int extra) {
        // The position indexes botList in the order onBot added the items. The field is replaced
        // by "@name " with the cursor at its end.
        String mention = "@" + botList.get(position).getDisplayName() + " ";
        edtMessageContent.setText(mention);
        edtMessageContent.setSelection(edtMessageContent.length());
        refocusInput();
    }

    public void openGallery() {
        PhotoPickerLauncher.obtain(hostContext).openSelectAlbum(true, false, false, false);
    }

    public void openCamera() {
        // Always true here, so a permission-checked open goes to photo capture. launchCamera stays
        // public for calling once permission has been granted.
        cameraFrontFlag = true;
        if (PermissionHelper.getInstance().checkCameraPermission((ShanLiaoActivity) hostContext)) {
            launchCamera();
        }
    }

    public void launchCamera() {
        if (cameraFrontFlag) {
            PhotoPickerLauncher.obtain(hostContext).openPhotoCamera();
        } else {
            PhotoPickerLauncher.obtain(hostContext).openVideoCamera();
        }
    }

    private void sendLocation() {
        // A message is built only when the permission helper returns true. It carries no
        // coordinates when handed to sendMessage.
        if (PermissionHelper.getInstance().requestLocationPermission((Activity) hostContext)) {
            ChatMessage message = new ChatMessage().setItemType(ChatItemType.MESSAGE_TO);
            message.setContentType(MessageContent.ContentType.LOCATION);
            message.setLocation((LatLng) null);
            message.setStatus(MessageStatus.SENDING);
            sendMessage(message);
        }
    }

    private void showVibrateBusy() {
        ToastUtil.showToast(hostContext, hostContext.getString(R.string.another_vibration_is_sending));
    }

    public void focusInput() {
        if (keyboardHelper != null) {
            keyboardHelper.showKeyboard();
        }
    }

    public void refocusInput() {
        if (edtMessageContent != null) {
            // Focus comes first so that the keyboard helper raises the keyboard for this field.
            edtMessageContent.requestFocus();
            focusInput();
        }
    }

    private void notifyMessageSend(ChatMessage msg) {
        eventHub.setChanged();
        eventHub.notifyObservers(msg);
    }

    private boolean isBotInputMode() {
        // Non-chat hosts are never in bot input mode. Chat hosts other than group chats are cast
        // to AbstractPersonalChatActivity.
        if (!(getContext() instanceof ChatActivity)) {
            return false;
        }
        if (getContext() instanceof GroupChatActivity) {
            return ((GroupChatActivity) getContext()).isBotInputModel();
        } else {
            return ((AbstractPersonalChatActivity) getContext()).isBotInputModel();
        }
    }

    private void fillMessageDefaults(ChatMessage message) {
        if (message != null) {
            // Server time fills the send time and timestamp only where they are negative, so
            // preset times are kept.
            long now = NetUtils.getServerTime();
            if (message.getMsgTime() < 0L) {
                message.setSendTime(now);
            }
            if (message.getTimestamp() < 0L) {
                message.setTimestamp(now);
            }
        }
    }

    public void setRevokeMessageUuid(String revokeMessageUuid) {
        this.revokeMessageUuid = revokeMessageUuid;
    }

    public enum PanelState {
        SHOW,
        HIDE
    }

    public enum ChatInputType {
        NORMAL,
        OPEN_BOT,
        BOT_LOG_OFF,
        NOT_IN,
        PROHIBIT_SPEAK,
        FORBID_SPEAK,
        IN_BLACKLIST,
        LOG_OFF,
        WAITING_FOR_LINK,
        CHANNEL_GROUP,
        SECURED_DELETE
    }

    public enum KeyboardState {
        NO(0),
        KEYBOARD(R.drawable.ml_keyboard),
        KEY_LIST(R.drawable.ml_botkeyboard);

        /**
         * Drawable shown on the order-mode button for KEY bots; NO carries 0.
         */
        final int iconResId;

        KeyboardState(int resId) {
            this.iconResId = resId;
        }
    }

    public enum PanelEvent {
        PluginOn,
        EmotionBarOn,
        Off
    }

    public interface ChannelNotifyEnableListener {
    }
}
