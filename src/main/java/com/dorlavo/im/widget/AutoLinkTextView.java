/*
 * Renders chat message text with clickable spans for detected web links, phone numbers, mentions
 * and bot commands, or for the message's own hyperlink ranges. setContent stores the ChatMessage,
 * then addLinkSpans either applies the entity ranges through addEntitySpans or runs a quick hint
 * scan before regex detection of URLs and phone numbers, skipping matches that cut into an
 * @mention. Detected URL spans are cached in linkSpans and reused until the text given to
 * setContent changes. Span clicks are ignored while the hosting ChatActivity is in check mode. URL
 * clicks go through UrlRouter or WebLoadActivity, and phone clicks open a copy/dial dialog whose
 * choice comes back through onPopListItemClick.
 */
package com.dorlavo.im.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevo.android.request.LinkMatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.base.text.Hyperlink;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.ConfigAccess;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.mention.ContentPair;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ClipboardUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends EmojiAppCompatTextView implements OnItemClickListener {
    private Context context;
    private AlertListDialog popupMenu;
    /**
     * URL spans found by auto-detection. They are kept across setContent calls with the same text
     * so matching is skipped, and cleared when the text changes.
     */
    private List<AutoLinkSpan> linkSpans = new ArrayList<>();
    /**
     * Message currently shown. It is null after construction, and then entity spans, mention
     * checks and bot commands are all skipped.
     */
    private ChatMessage message;
    /**
     * Phone number the open dialog refers to, read back in onPopListItemClick.
     */
    private String popupText;
    /**
     * Last text seen by setContent after ConfigAccess.getConfigValue, compared to decide whether
     * linkSpans must be rebuilt.
     */
    private String lastText = "";

    public boolean showLinks;
    /**
     * Set by scanLinkHints to gate phone and URL matching in addLinkSpans.
     */
    private boolean hasPhoneHint;
    private boolean hasUrlHint;

    public AutoLinkTextView(Context context) {
        super(context);
        this.context = context;
        // Links whatever text the view already holds. message is still null here, so only URL and
        // phone detection can apply.
        linkifyText();
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        linkifyText();
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        linkifyText();
    }

    /**
     * Returns the text of the first auto-detected URL, or an empty string when none was found.
     * Spans from addEntitySpans never enter linkSpans, so they are not counted.
     */
    public String getFirstLinkUrl() {
        if (linkSpans.size() > 0) {
            return linkSpans.get(0).getLinkText();
        }
        return "";
    }

    private void linkifyText() {
        SpannableString s = new SpannableString(getText());
        addLinkSpans(s);
        setText(s);
    }

    public void setContent(CharSequence text, ChatMessage message) {
        this.message = message;
        SpannableString s = new SpannableString(text);
        setMovementMethod(AutoLinkMovementMethod.getInstance());
        String newText = ConfigAccess.getConfigValue(text.toString());
        // Null-safe, case-sensitive compare: unchanged text keeps the cached URL spans, whose
        // offsets are valid only for that text.
        if(!StringUtils.equalsCaseSensitiveNullSafe(lastText, newText)) {
            this.lastText = newText;
            linkSpans.clear();
        }

        // Bubble text color depends on who sent the message; with a null message, null is passed
        // as the sender.
        setTextColor(textColorFor(message));
        addLinkSpans(s);
        setText(s);
    }

    private int textColorFor(ChatMessage message) {
        return SkinManager.getInstance().getBubbleTextColor(
                message != null ? message.getMessageFrom() : null);
    }

    // Quick pre-scan: a '.' hints at a URL, seven digits in a row at a phone number.
    private void scanLinkHints(Spannable s) {
        // Texts shorter than four chars get no hints, so no URL or phone matching follows.
        if (s == null || s.length() < 4) {
            hasUrlHint = false;
            hasPhoneHint = false;
            return;
        }
        int length = s.length();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '.' counts only with at least two chars after it: "a.bc" (i=1, length 4)
            // qualifies, "ab.c" does not.
            if (!hasUrlHint && c == '.' && i < length - 2) {
                hasUrlHint = true;
            }
            // Needs seven digits starting at i and at least one char after them, since i must be
            // below length - 7. In "x1234567" (length 8) the run at i=1 fails because 1 < 1 is
            // false, while "1234567x" passes at i=0.
            if (!hasPhoneHint && isDigit(c) && i < length - 7 &&
                    isDigit(s.charAt(i+1)) && isDigit(s.charAt(i+2)) &&
                    isDigit(s.charAt(i+3)) && isDigit(s.charAt(i+4)) && isDigit(s.charAt(i+5)) && isDigit(s.charAt(i+6))) {
                hasPhoneHint = true;
            }
            if (hasUrlHint && hasPhoneHint) {
                break;
            }
        }
    }

    private boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private void addLinkSpans(Spannable s) {
        // Empty text and text over 4000 chars get no spans at all, which bounds the regex work.
        if (s.length() <= 0 || s.length() > 4000) {
            return;
        }
        // Messages with attachments carry their own link ranges. These replace auto-detection, and
        // the early return also skips mention and bot-command spans.
        if (message != null && message.getAttachments() != null && !message.getAttachments().isEmpty()) {
            addEntitySpans(s);
            return;
        }

        scanLinkHints(s);
        if (hasUrlHint) {
            // Matching runs only when no spans are cached; otherwise the spans cached for the same
            // text are reapplied below.
            if (linkSpans.isEmpty()) {
                Matcher uml = matchUrls(s.toString());
                while (uml.find()) {
                    String linkMatch = uml.group();
                    // Leading chars that LinkMatcher reports as outside the link are dropped from
                    // the text, and the start is shifted by the same amount: offset 1 on a match
                    // at 10 gives a span from 11.
                    int offset = LinkMatcher.getLeadingOffset(linkMatch);
                    if (offset > 0) {
                        linkMatch = linkMatch.substring(offset, linkMatch.length());
                    }
                    if (LinkMatcher.isFiltered(linkMatch)) {
                        continue;
                    }

                    int start = uml.start() + offset;
                    int end = uml.end();

                    if (!overlapsMention(s.toString(), start, end)) {
                        AutoLinkSpan span = new AutoLinkSpan(linkMatch, start, end - 0);
                        linkSpans.add(span);
                    }
                }
            }

            for (AutoLinkSpan span : linkSpans) {
                s.setSpan(span, span.getStart(), span.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (s.length() < 400 && hasPhoneHint) {
            // Matches seven or more digits in a row, or the form 1dd-dddd-dddd. Phone numbers are
            // looked for only in texts under 400 chars.
            Matcher pns = Pattern.compile("\\d{7,}+|1[\\d]{2}\\-[\\d]{4}\\-[\\d]{4}").matcher(s.toString());
            while (pns.find()) {
                // Runs longer than 24 chars are not treated as phone numbers.
                if (pns.end() - pns.start() > 24) {
                    continue;
                }

                boolean include = false;
                // A number lying wholly inside a detected URL span is left to that link.
                for (AutoLinkSpan span : linkSpans) {
                    if (pns.start() >= span.getStart() && pns.end() <= span.getEnd()) {
                        include = true;
                        break;
                    }
                }
                if (!include) {
                    int start = pns.start();
                    int end = pns.end();
                    if (!overlapsMention(s.toString(), start, end)) {
                        String linkMatch = pns.group();
                        PhoneNumberSpan pnSpan = new PhoneNumberSpan(linkMatch);
                        s.setSpan(pnSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Mentions are only highlighted when a message is set.
        if (message != null) {
            AppUtils.highlightAtMentions(context, s, message.getMentions(), message.isVisible());
        }
        // Bot command spans are added last, over the same spannable; setBotCommandSpan returns at
        // once when no message is set.
        setBotCommandSpan(s);
    }

    // Whether [start, end] cuts into an "@nickname" mention of one of the message's contacts.
    private boolean overlapsMention(String source, int start, int end) {
        List<ContactEntry> mentions = message != null ? message.getMentions() : null;
        if (mentions == null || mentions.isEmpty()) {
            return false;
        }

        if (StringUtils.isEmpty(source)|| !source.contains("@")) {
            return false;
        }

        for (ContactEntry contact : mentions) {
            String important = "@" + contact.getNickname();
            // Starting at minus the pattern length makes the first indexOf search from 0. Each
            // later search resumes just past the previous occurrence.
            int index = -important.length();
            do {
                index = source.indexOf(important, index + important.length());
                if (index < 0) {
                    break;
                }

                // Boundaries are strict. With "@bob" at 5 (covering 5..9), the range [7, 12]
                // overlaps because start lies inside, [9, 15] does not, and [3, 12] overlaps by
                // enclosing it. A range of exactly [5, 9] is not counted.
                if ((start < index + important.length() && start > index) ||
                        (end < index + important.length() && end > index) ||
                        (end > index + important.length() && start < index)) {
                    return true;
                }
            } while (true);
        }
        return false;
    }

    /**
     * Turns the message's HYPERLINK ranges into UrlSpans, using reply entities when present and
     * otherwise the attachment spans; it requires a non-null message. Each range's getEnd is used
     * as a length, so start 4 with getEnd 10 spans 4..14.
     */
    public void addEntitySpans(Spannable s) {
        if (message.getReplies() != null && !message.getReplies().isEmpty()) {
                for (ContentPair entity : message.getReplies()) {
                int start = entity.getSource().getStart();
                int end = entity.getSource().getEnd();
                end += entity.getSource().getStart();
                    try {
                        switch (entity.getDetail().getType().getType()) {
                            case HYPERLINK:
                                Hyperlink link = (Hyperlink) entity.getDetail().getType();
                                String url = link.getUrl();
                                // The link's isExternal flag becomes UrlSpan's openInApp.
                                s.setSpan(new UrlSpan(url, link.isExternal()), start, end, 0);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Logger.log(e.getMessage());
                    }
                }
        } else {
            for (RichText.Span entity : message.getAttachments()) {
                int start = entity.getRange().getStart();
                int end = entity.getRange().getEnd();
                end += entity.getRange().getStart();
                try {
                    switch (entity.getType().getType()) {
                        case HYPERLINK:
                            Hyperlink link = (Hyperlink) entity.getType();
                            String url = link.getUrl();
                            s.setSpan(new UrlSpan(url, link.isExternal()), start, end, 0);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        }
    }

    private void setBotCommandSpan(Spannable s) {
        if (message == null) {
            return;
        }

        // Bot command spans are added only when getServerTime is not positive and the account
        // looked up by getMsgTime is a bot.
        if(message.getServerTime() > 0) {
            return;
        }

        AccountProfile account = RequestDispatcher.getInstance().getStatus(message.getMsgTime());
        if(account==null || account.getType() != AccountProfile.AccountType.BOT){
            return;
        }

        String str = s.toString();
        // Matches a '/' at the start of the text or after whitespace, followed by 1 to 65 letters,
        // digits, '@', '_' or chars from U+0800 to U+9FA5.
        Pattern pattern = Pattern.compile("(^|\\s)/[a-zA-Z@\\d_\\u0800-\\u9fa5]{1,65}");
        Matcher matcher = pattern.matcher(s.toString());
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A match found after whitespace begins with that whitespace char, and moving start by
            // one makes the span begin at '/'. For example, "hi /start" matches at 2..9 and the
            // span covers 3..9.
            if (str.charAt(start) != '@' && str.charAt(start) != '#' && str.charAt(start) != '/') {
                start += 1;
            }

            BotCommandSpan command = null;
            if (str.charAt(start) == '/') {
                command = new BotCommandSpan(str.subSequence(start, end).toString());
            }

            if (command != null) {
                s.setSpan(command, start, end, 0);
            }
        }
    }

    private Matcher matchUrls(String s) {
        return LinkMatcher.matcher(s);
    }

    /**
     * Span for an auto-detected URL. start and end are stored so the cached span can be set again
     * at the same offsets on a new spannable of the same text.
     */
    public class AutoLinkSpan extends ClickableSpan {
        private String text;
        private int start;
        private int end;

        public AutoLinkSpan(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getLinkText() {
            return text;
        }

        @Override
        public void onClick(View widget) {
            if (isInCheckMode()) {
                return;
            }

            if (text != null) {
                // Routes the matched text through UrlRouter.
                UrlRouter.getInstance().routeLink(context, text, true, false);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.link_text_color));
            ds.setUnderlineText(true);
        }
    }

    public class BotCommandSpan extends ClickableSpan {
        private String text;

        public BotCommandSpan(String text) {
            this.text = text;
        }

        /**
         * Sends the command text with the current message through the ChatActivity's chat widget.
         * The cast means any other context throws ClassCastException on click.
         */
        @Override
        public void onClick(View widget) {
            if (isInCheckMode()) {
                return;
            }

            ((ChatActivity)context).getChatWidget().sendBotCommand(text, message);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.link_text_color));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Span for a hyperlink that comes with the message. openInApp is passed on to WebLoadActivity
     * for links outside the whitelisted domains.
     */
    public class UrlSpan extends ClickableSpan {
        private String url;
        private boolean openInApp;

        public UrlSpan(String url, boolean inApp) {
            this.url = url;
            this.openInApp = inApp;
        }

        @Override
        public void onClick(View widget) {
            if (isInCheckMode()) {
                return;
            }

            if (url != null) {
                String targetUrl = url;
                // Placeholders are filled only for whitelisted URLs containing "#uid#", and only
                // while an auth signature is present, which replaceTags needs for "#authsig#".
                if (!url.isEmpty() && url.contains("#uid#")
                        && UrlRouter.getInstance().isInWhitelistedDomain(url)) {
                    if(ChatHistoryStore.getInstance().getAuthSignature().isPresent()) {
                        targetUrl = replaceTags(url);
                    }
                }
                // Whitelisted targets are routed in-app. Others open in WebLoadActivity, which
                // needs the context to be an Activity.
                if (UrlRouter.getInstance().isInWhitelistedDomain(targetUrl)) {
                    UrlRouter.getInstance().routeLink(context, targetUrl, true, false);
                } else {
                    WebLoadActivity.launch((Activity) context, "", targetUrl, true, openInApp);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.link_text_color));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Span for a detected phone number: drawn in link color without an underline, and a click
     * opens the copy/dial dialog.
     */
    public class PhoneNumberSpan extends ClickableSpan {
        private String text;

        public PhoneNumberSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (isInCheckMode()) {
                return;
            }

            showPopupMenu(text);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.link_text_color));
            ds.setUnderlineText(false);
        }
    }

    private void showPopupMenu(String text) {
        this.popupText = text;
        // A dialog that is still showing is dismissed first, so only one is open at a time.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
        }

        popupMenu = new AlertListDialog(context);
        popupMenu.addItem(SettingItemType.TOP_TIPS, text);
        popupMenu.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.copy), 0);
        popupMenu.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.dial_phone), 1);
        popupMenu.setOnItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int tag) {
        // Position 0 copies the number; 1 opens the dialer filled with a tel: URI, and ACTION_DIAL
        // does not place the call by itself.
        switch (position) {
            case 0:
                ClipboardUtils.copyText(context, this.popupText);
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + popupText));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    // Replaces "#...#" placeholders in the url with session and chat values.
    public String replaceTags(String url) {
        // Each "#...#" token with no '#' inside is found in the original url, and every copy of it
        // is replaced. Tags are recognised by substring in the order below, and a tag matching
        // none stays as is. For example, "a=#uid#&t=#chattp#" becomes "a=", then the user id, then
        // "&t=", then the chat type value.
        Pattern pattern = Pattern.compile("#[^#]*#");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String tag = matcher.group();
            if (tag.contains("uid")) {
                url = url.replace(tag, ChatHistoryStore.getInstance().getUserId() + "");
            } else if (tag.contains("authsig")) {
                // Calls get() on the signature, so it must be present; UrlSpan checks this before
                // calling.
                url = url.replace(tag, ChatHistoryStore.getInstance().getAuthSignature().get().getValue());
            } else if (tag.contains("chattp")) {
                // Chat tags read message, so a message must be set.
                url = url.replace(tag, message.getChatType().getValue() + "");
            } else if (tag.contains("chatid")) {
                // Private chats use getMsgTime as the chat id; other chat types use getServerTime.
                if(message.getChatType() == ChatType.PRIVATE_CHAT){
                    url = url.replace(tag, message.getMsgTime() + "");
                }else {
                    url = url.replace(tag, message.getServerTime() + "");
                }
            } else if (tag.contains("nickname")) {
                url = url.replace(tag, UrlHelper.encode(ChatHistoryStore.getInstance().getNickname()));
            } else if (tag.contains("avatar")) {
                url = url.replace(tag, UrlHelper.encode(NetUtils.resolveUrl(ChatHistoryStore.getInstance().getPortraitUrl())));
            }
        }
        return url;
    }

    /**
     * Every span's onClick returns at once while this is true.
     */
    private boolean isInCheckMode() {
        return context instanceof ChatActivity && ((ChatActivity)context).isCheckMode;
    }
}
