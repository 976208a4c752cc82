/*
 * Base class for one chat message row: a row receives its context and message through init, and
 * createRowView then builds its view through the subclass's createView. Subclasses fill that view
 * with helpers from this class, including the forwarded-from and bot-origin header lines, the
 * quoted-reply bar mode, the selection checkbox, the timestamp, skin text colours and the user's
 * text size. The forwarded-from name is resolved on a ChatCacheManager task and written back on
 * the UI thread. A static weak map from each view to the message it was last bound to stops a
 * recycled view from showing a name resolved for an earlier message. The time formatter is static,
 * so every row shares it.
 */
package com.dorlavo.im.chat.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.MessageLoadType;
import com.dorlavo.im.chat.longpress.ChatMenuBuilder;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.chat.reply.ReplyBarController.ReplyMode;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ChatStatusIconHelper;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The SimpleDateFormat lint suppression covers setTimeText, which builds its formatter from a
 * pattern string without passing a Locale.
 */
@SuppressLint("SimpleDateFormat")
public abstract class BaseChatRow implements ChatCellFactory {
    private static float cachedTextScale = -1;

    /**
     * The message each forward-from view was last bound to; touched only on the UI thread.
     */
    private static final Map<TextView, ChatMessage> forwardFromBindings = new WeakHashMap<>();

    /**
     * Set by init. setBubbleStyle, bindCheckBox, setTimeText and the colour helpers use it without
     * a null check, so init must run before any of them.
     */
    public ChatMessage message;
    protected Context context;
    protected long rowId;


    protected boolean selected = false;

    /**
     * Stays UNKNOW until setGroupType is called.
     */
    protected GroupType groupType = GroupType.UNKNOW;

    private View rowView;

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    /**
     * Stores the adapter row id and keeps the subclass-built view so that getRowView can return it
     * later.
     */
    public View createRowView(View convertView, ViewGroup viewGroup, long itemRowId) {
        this.rowId = itemRowId;
        this.rowView = createView(convertView, viewGroup);
        return rowView;
    }

    public View getRowView() {
        return rowView;
    }

    /**
     * Returns null by default, and getTextColorForState then treats the auto-link text as hidden.
     * Subclasses that keep a holder override this.
     */
    public ChatMessageViewHolder getHolder() {
        return null;
    }

    public final ChatMessage getMessage() {
        return this.message;
    }

    public final void bindHeaderViews(TextView forwardfrom, TextView comeFrom) {
        bindForwardFrom(forwardfrom);
        bindComeFrom(comeFrom);
    }

    /**
     * With no controller this does nothing. A send row puts the reply bar in CHAT_LEFT mode and a
     * receive row uses CHAT_RIGHT. Only text content that carries a quote gets a reply bar, and
     * every other case resets the bar to NORMAL.
     */
    public final void setBubbleStyle(ReplyBarController replyBarController, boolean isSend) {
        if (replyBarController != null) {
            final MessageContent content = this.message.getContentState();
            if (content instanceof TextContent) {
                final TextContent contentState = (TextContent) content;
                if (contentState.hasQuote()) {
                    replyBarController.setMode(isSend ? ReplyMode.CHAT_LEFT : ReplyMode.CHAT_RIGHT);
                    // Group chats, or rows coming from MESSAGE_GROUP_TO, bind the quote together
                    // with the message's server time. All other chats bind the quote alone.
                    if (this.message.getSubtypeFlag() == ChatType.GROUP_CHAT || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO) {
                        replyBarController.bindReplyWithUid(contentState.getQuote(), this.message.getServerTime());
                    } else {
                        replyBarController.bindReply(contentState.getQuote());
                    }
                } else {
                    replyBarController.setMode(ReplyMode.NORMAL);
                }
            } else {
                replyBarController.setMode(ReplyMode.NORMAL);
            }
        }
    }

    /**
     * A tagged message shows "forward from" plus the resolved name. An untagged message hides the
     * view. A null message leaves the view untouched.
     */
    private void bindForwardFrom(final TextView view) {
        if (view == null) {
            return;
        }
        if (this.message != null) {
            final ChatMessage boundMessage = this.message;
            // The binding is recorded before the async lookup starts. When the view is rebound to
            // another message in the meantime, the identity check on the UI thread fails and the
            // stale name is dropped.
            forwardFromBindings.put(view, boundMessage);
            if (this.message.isTagged()) {
                ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                    String name = getDisplayName();
                    // switch to ui thread
                    ThreadUtils.runOnUiThread(() -> {
                        // The context is checked again because the row may have lost it by the
                        // time the UI task runs, and the view must still show this message.
                        if (context != null && forwardFromBindings.get(view) == boundMessage) {
                            ViewMediaUtils.showViews(view);
                            view.setText(context.getString(R.string.forward_from_text) + name);
                            view.setTextColor(getTextColor(false));
                            // The bold span runs from the end of the prefix to the end of the
                            // text. For example, with a 15-character prefix and the name "Ann",
                            // characters 15 to 18 are bold.
                            SpannableStringBuilder builder = new SpannableStringBuilder(view.getText());
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setFakeBoldText(true);
                                }
                            }, context.getString(R.string.forward_from_text).length(), view.getText().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                            view.setText(builder);
                        }
                    });
                });
            } else {
                ViewMediaUtils.hideViews(view);
            }
        }
    }

    /**
     * The view is shown only for a sender that is present, not enabled, and has a non-empty title.
     * A null or enabled sender hides the view. A disabled sender with an empty title leaves the
     * view as it was.
     */
    private void bindComeFrom(final TextView view) {
        if (view == null) {
            return;
        }
        if (this.message != null) {
            if (this.message.getSender() != null && !this.message.getSender().isEnabled()) {
                // just bind come from bot
                if (!StringUtils.isEmpty(this.message.getSender().getTitle())) {
                    view.setTextColor(getTextColor(false));
                    ViewMediaUtils.showViews(view);
                    // The span end is read from view.getText() after setEmojiText, so it covers
                    // whatever text that call actually set.
                    AvatarLoader.setEmojiText(context.getResources().getString(R.string.come_form) + this.message.getSender().getTitle(), view);
                    SpannableStringBuilder builder = new SpannableStringBuilder(view.getText());
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setFakeBoldText(true);
                        }
                    }, context.getString(R.string.come_form).length(), view.getText().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                    view.setText(builder);
                    // The listener reads the row's message field at click time, so it reports
                    // whichever message this row holds when the click happens.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("BOT_NAME_CLICK_NICK_NAME", message.getSender().getTitle());
                            intent.putExtra("BOT_NAME_CLICK_ID", message.getSender().getId());
                            intent.putExtra("BOT_NAME_CLICK_URL", message.getGroupName());
                            intent.setAction("BOT_NAME_CLICK");
                            LocalBroadcaster.getInstance().sendBroadcast(intent);
                        }
                    });
                }
            } else {
                ViewMediaUtils.hideViews(view);
            }
        }
    }

    /**
     * Enlarges the text size by the user's text size setting.
     */
    public void applyTextSize(TextView textView) {
        if (textView != null) {
            // The size is set in pixels from the current size, so each call adds again. For
            // example, a 42px view with an increment that converts to 6px becomes 48px, and a
            // second call makes it 54px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + ViewMediaUtils.dpToPx((float) AppPreferences.getTextSize(context)));
        }
    }

    public final void setMessageHidden(boolean hidden) {
        this.message.setHidden(hidden);
    }

    /**
     * Must run before any binding helper because it sets the message and context they all read.
     * ChatRowFactory calls it right after creating the row.
     */
    public final void init(Context context, ChatMessage message) {
        this.message = message;
        this.context = context;
    }

    protected void setTagged(View view) {
        if (view != null) {
            // Marks the view under the popup-menu tag key with the string "true".
            view.setTag(ChatMenuBuilder.getPopupMenuViewId(), String.valueOf(true));
        }
    }

    /**
     * The subclass hook bindExtra runs before the content, status and progress views are made
     * visible.
     */
    protected void bindCommon(ChatMessageViewHolder holder) {
        bindExtra(holder);
        ViewMediaUtils.showViews(holder.contentView);
        ViewMediaUtils.showViews(holder.statusView, holder.progressView);
    }

    protected void hideSecondaryView(ChatMessageViewHolder holder) {
        if (holder != null && holder.secondaryView != null) {
            holder.secondaryView.setVisibility(View.GONE);
        }
    }

    protected int getColorById(int id) throws Resources.NotFoundException {
        return context.getResources().getColor(id);
    }

    protected String getStringById(int id) throws Resources.NotFoundException {
        return context.getString(id);
    }

    public void bindExtra(ChatMessageViewHolder holder) {

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The checkbox mirrors the message's editable flag. It is visible only when the message's
     * visibility is MORE_MESSAGES and its ext info is not FAILED.
     */
    protected void bindCheckBox(ChatMessageViewHolder viewHolder) {
        if (viewHolder.selectBox != null) {
            if (this.message.isEditable()) {
                viewHolder.selectBox.setChecked(true);
                this.message.setEditable(true);
            } else {
                viewHolder.selectBox.setChecked(false);
                this.message.setEditable(false);
            }
            if (this.message.getVisibility() == MessageLoadType.MORE_MESSAGES && this.message.getExtInfo() != MessageStatus.FAILED) {
                ViewMediaUtils.showViews(viewHolder.selectBox);
            } else {
                ViewMediaUtils.hideViews(viewHolder.selectBox);
            }
            // Clearing the parent's LayoutTransition makes the show or hide above take effect at
            // once, with no animation.
            if (viewHolder.selectBox.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) viewHolder.selectBox.getParent()).setLayoutTransition(null);
            }
        }
    }

    /**
     * use {@link #setTimeText(TextView)}
     */
    @Deprecated
    protected final void bindTime(ChatMessageViewHolder viewHolder) {
        setTimeText(viewHolder.titleText);
    }

    /**
     * The formatter is built once from the first caller's context, and every row and context after
     * that reuses it.
     */
    protected final void setTimeText(TextView view) {
        if (view != null) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat(context.getString(R.string.time_passed_detailed_time_chatrow_format));
            }
            view.setTextColor(getTextColorForState());
            view.setText(dateFormat.format(this.message.getRetryCount()));
        }
    }

    protected int getTextColor(boolean showWhiteIcon) {
        return SkinManager.getInstance().getBubbleTextColor(this.message.getMessageFrom(), showWhiteIcon);
    }

    /**
     * The white-icon choice depends on the status code and on whether the holder's auto-link text
     * is visible. The skin colour is then picked for that choice.
     */
    protected int getTextColorForState() {
        boolean isLinkTextShown = false;
        if (getHolder() != null && getHolder().autoLinkText != null && getHolder().autoLinkText.getVisibility() == View.VISIBLE) {
            isLinkTextShown = true;
        }
        return getTextColor(ChatStatusIconHelper.shouldShowWhiteIcon(message.getStatusCode(), isLinkTextShown));
    }

    protected void setTextColors(TextView... views) {
        for (TextView v : views) {
            if (v != null) {
                v.setTextColor(getTextColorForState());
            }
        }
    }

    private static SimpleDateFormat dateFormat;

    /**
     * Runs on the ChatCacheManager task thread. It tries the tag's own name first. Otherwise a
     * group chat asks GroupInfoFacade, and any other chat asks RequestDispatcher and falls back to
     * the quoted text.
     */
    private String getDisplayName() {
        // Its only caller is bindForwardFrom, after isTagged() has returned true.
        final ReferenceMessage t = message.getTagOptional().get();
        if (!StringUtils.isEmpty(t.getName())) {
            return t.getName();
        } else {
            if (message.getSubtypeFlag() == ChatType.GROUP_CHAT) {
                return GroupInfoFacade.getInstance().getTextOf(message.getServerTime(), t.getId());
            } else {
                String displayName = RequestDispatcher.getInstance().getDisplayName(t.getId());
                if (TextUtils.isEmpty(displayName)) {
                    displayName = t.getQuotedText();
                }
                return displayName;
            }
        }
    }
}
