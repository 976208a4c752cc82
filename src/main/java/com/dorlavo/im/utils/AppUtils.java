/*
 * Static helpers shared across the chat app: wallet amounts and record text, throttling of
 * repeated calls, limits on nickname and text input, launching the photo viewer, copying files and
 * handling APK updates, dialogs, keyboard and activity control, group-type labels and @-mention
 * highlighting. The only shared state is three throttle stores (a click timestamp, one general
 * timestamp and a per-key map) and the media scanner connection used while saving images.
 * openPhotoViewer stores the view's screen rect in RectCache under id "0" before it starts the
 * viewer with that id. installApk and deleteApkFile find files through getApkFileName, and
 * getPathFromUri chooses by API level between copying content into app storage and querying its
 * DATA column.
 */
package com.dorlavo.im.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.graphics.Palette;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.primitives.Chars;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.bot.type.PayStatus;
import com.lanvevo.bot.type.VirtualNumberAction;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.FeatureFacade;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.enums.friend.FriendEnums.FriendSource;
import com.lanvevo.enums.bill.BillEnums.BillHolder.BillType;
import com.lanvevo.enums.bill.BillEnums.BillFilters.BillFilter;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile;
import com.lanvevo.wallet.response.WalletConfigData;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialDetail;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.NoUnderlineClickableSpan;
import com.dorlavo.im.chat.TextBounds;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.globalaudio.state.AudioStates.TalkType;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkTimer;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.photo.PhotosViewActivity;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.dialog.DialogHelper;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.game.GameCenterActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.mainview.swipeback.ActivityStackManager;
import com.dorlavo.im.setting.myself.help.GameWebActivity;
import com.dorlavo.im.widget.dialog.OkDialog;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Every member shown is static and the class keeps no instance state, so the static fields below
 * are shared by every caller in the process.
 */
public class AppUtils {

    /**
     * Time in milliseconds of the last click that isNotRapidClick accepted. It starts at 0, so the
     * first check passes.
     */
    private static long lastClickTime;
    /**
     * One timestamp behind isThrottleIntervalPassed, shared by every caller whatever interval it
     * passes. A call accepted for one caller restarts the window for all the others.
     */
    private static long lastThrottleTime;
    /**
     * Last accepted time per key. isCallerIntervalPassed writes keys from getCallerKey and
     * isKeyIntervalPassed writes keys from its caller, so both methods share one keyspace. When a
     * new key arrives while the map holds more than 30 entries, the map is emptied, which also
     * drops every remembered time.
     */
    private static final Map<String, Long> callTimeRecords = new HashMap<>();

    /**
     * Kept static so that the anonymous client callbacks in saveImageToGallery can call scanFile
     * and disconnect on the connection.
     */
    private static MediaScannerConnection mediaScanner;

    private static String[] ipLocateUrls = {"http://pv.sohu.com/cityjson", "http://pv.sohu.com/cityjson?ie=utf-8", "http://ip.chinaz.com/getip.aspx"};



    /**
     * Prefers the locally cached profile: an AccountInfo gives its portrait URL and any other
     * profile type gives an empty URL. With no cached profile it asks RequestDispatcher and fills
     * the view from the callback, passing the contact's display name through NetUtils.resolveUrl.
     * A failed request, or a contact that is not a BaseContact, also gets an empty URL. destId is
     * always passed through as the second argument, and a null view does nothing.
     */
    public static void loadAvatar(CustomRoundImage avatarView, long socialId, String destId) {
        if (avatarView != null) {
            // Asks for the conversation of socialId to be loaded before the profile lookup below.
            ConversationSyncManager.getInstance().loadConversation(socialId);

            BotInfo botInfo = GroupManager.getInstance().getBotInfo(socialId).orNull();
            AccountProfile account2 = GroupManager.getInstance().getProfileInfo(socialId);
            if (account2 != null) {
                if (account2 instanceof AccountInfo) {
                    AccountInfo accountInfo = (AccountInfo) account2;
                    String showName = accountInfo.getPortraitUrl();
                    avatarView.loadUrlWithName(showName, destId);
                } else {
                    avatarView.loadUrlWithName("", destId);
                }
            } else {
                // The callback can run after this method has returned, so the captured view may be
                // filled later.
                RequestDispatcher.getInstance().loadProfile((profile) -> {
                    if (profile.isSuccess()) {
                        ContactProfile.ContactEntry contact = ((ContactProfile) profile).getContact();
                        if (contact != null && contact instanceof ContactProfile.BaseContact) {
                            avatarView.loadUrlWithName(NetUtils.resolveUrl(((ContactProfile.BaseContact) contact).getDisplayName()),
                                    destId);
                        } else {
                            avatarView.loadUrlWithName("", destId);
                        }
                    } else {
                        avatarView.loadUrlWithName("", destId);
                    }
                }, socialId);
            }
        }
    }

    /**
     * Treats input as cents and prints two decimals: 12345 becomes "123.45", 5 becomes "0.05" and
     * -250 becomes "-2.50". A DecimalFormat built from a pattern uses the default locale's
     * symbols, so the decimal separator can change with the locale.
     */
    public static String formatMoney(long input) {
        String format = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        String result = decimalFormat.format(((double) input) / 100.00);

        return result;
    }

    /**
     * Uses the same two-decimal pattern: 3.14159f gives "3.14" and 2f gives "2.00". Rounding is
     * DecimalFormat's default half-even mode, applied to the float's exact binary value.
     */
    public static String formatDecimal(float input) {
        String format = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(input);
    }

    /**
     * Colors the range [startOfLink, endOfLink) every time, and makes it clickable only when a
     * listener is given. Indices outside origin make setSpan throw. A ClickableSpan receives
     * clicks only when its TextView has a movement method such as LinkMovementMethod.
     */
    public static CharSequence makeClickableText(String origin, int startOfLink, int endOfLink, final int linkColor, final View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(origin);
        if (listener != null) {
            NoUnderlineClickableSpan innerSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }
            };

            spannableString.setSpan(innerSpan, startOfLink, endOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ForegroundColorSpan span = new ForegroundColorSpan(linkColor);
        spannableString.setSpan(span, startOfLink, endOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Accepts a call only when more than 200 ms have passed since the last accepted one; a
     * rejected call leaves the timestamp alone. Example: accepted at 1000, then a call at 1150
     * gives 150 and false with the stamp still 1000, and a call at 1201 gives 201 and true.
     * Math.abs means a clock that jumps backwards does not block clicks until time catches up.
     */
    public static boolean isNotRapidClick() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 200) {
            lastClickTime = currentTime;
            result = true;
        }
        return result;
    }

    /**
     * Same rule as isNotRapidClick, but the window is the caller's ms and the timestamp is the
     * shared lastThrottleTime.
     */
    public static boolean isThrottleIntervalPassed(long ms) {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastThrottleTime) > ms) {
            lastThrottleTime = currentTime;
            result = true;
        }
        return result;
    }

    /**
     * Throttles per call site. The key is the caller's class name plus line number, so different
     * call sites throttle independently while repeated calls from one line share a window. A key
     * not yet seen starts from 0, so its first call passes for any realistic ms.
     */
    public static boolean isCallerIntervalPassed(long ms) {
        boolean result = false;
        long lastCallTime = 0l;
        long currentTime = System.currentTimeMillis();
        String callerKey = getCallerKey();
        if (callTimeRecords.containsKey(callerKey)) {
            lastCallTime = callTimeRecords.get(callerKey);
        } else if (callTimeRecords.size() > 30) {
            callTimeRecords.clear();
        }
        if (Math.abs(currentTime - lastCallTime) > ms) {
            callTimeRecords.put(callerKey, currentTime);
            result = true;
        }
        return result;
    }

    /**
     * Same logic as isCallerIntervalPassed with an explicit key, stored in the same map. A key
     * string equal to a generated caller key shares that caller's window.
     */
    public static boolean isKeyIntervalPassed(long ms, String key) {
        boolean result = false;
        long lastCallTime = 0l;
        long currentTime = System.currentTimeMillis();
        String callerKey = key;
        if (callTimeRecords.containsKey(callerKey)) {
            lastCallTime = callTimeRecords.get(callerKey);
        } else if (callTimeRecords.size() > 30) {
            callTimeRecords.clear();
        }
        if (Math.abs(currentTime - lastCallTime) > ms) {
            callTimeRecords.put(callerKey, currentTime);
            result = true;
        }
        return result;
    }

    /**
     * Reads frame index 4 of the current thread's stack trace. Which frame that is depends on the
     * call depth below the public method, so calling it through an extra wrapper moves the key to
     * a different frame. Any exception, such as a stack shorter than five frames, leaves
     * "defaultKey", and all such calls then throttle together.
     */
    private static String getCallerKey() {
        String callerKey = "defaultKey";
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement thisMethodStack = stackTraceElements[4];
            callerKey = "" + thisMethodStack.getClassName() + thisMethodStack.getLineNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callerKey;
    }

    /**
     * Maps a bill filter to its label resource; any value without a case keeps type_all. A null
     * filter throws NullPointerException from the switch.
     */
    public static int getTypeNameResId(BillFilter type) {
        int resId = R.string.type_all;
        switch (type) {
            case GAME:
                resId = R.string.type_game_trans;
                break;
            case TRANS:
                resId = R.string.type_transfer;
                break;
            case REFUND:
                resId = R.string.type_refund;
                break;
            case RECHARGE_WITHDRAWAL:
                resId = R.string.type_recharge_withdrawal;
                break;
            case RED_PACKET:
                resId = R.string.type_red_packet;
                break;
        }

        return resId;
    }

    //交易记录列表的显示项title
    public static String getRecordTypeTitle(Context context, WalletFinancialDetail detail) {
        // Converts the record's status to a BillType and picks a title string. Null inputs,
        // UNKNOWN and types without a case give "".
        String result = "";

        if (context == null || detail == null) {
            return "";
        }

        BillType type = BillType.fromValue(detail.getStatus());
        if (BillType.UNKNOWN == type) {
            return "";
        } else {
            // getBankName supplies the counterpart name used by the three formatted titles below;
            // the other cases ignore it.
            String userName = detail.getBankName();

            switch (type) {
                case TRANS_OUT: {//转账出去
                    result = context.getString(R.string.format_transfer_outcome, userName);
                    break;
                }
                case RED_PACKET_OUT: {//红包
                    result = context.getString(R.string.metoo_red_packet);
                    break;
                }
                case BUY_VIRTUAL_NUMBER_OUT: {//购买虚拟号码
                    result = context.getString(R.string.buy_virtual_number_out);
                    break;
                }
                case TRANS_RECEIVE_IN: {//收到的转账
                    result = context.getString(R.string.format_transfer_income, userName);
                    break;
                }
                case RED_PACKET_RECEIVE_IN: {//收到的红包
                    result = context.getString(R.string.format_metoo_red_packet_from_username, userName);
                    break;
                }
                // Pending and completed recharges get the same title; only the subtitle tells them
                // apart.
                case RECHARGE_WAIT:
                case RECHARGE_IN: {//充值
                    result = context.getString(R.string.recharge);
                    break;
                }
                case CASH_OUT: {//提现
                    result = context.getString(R.string.withdrawal);
                    break;
                }
                case RED_PACKET_TIMEOUT_IN: {//红包超时退款
                    result = context.getString(R.string.metoo_red_packet_refund);
                    break;
                }
                case TRANS_TIMEOUT_IN:
                case TRANS_REJECT_IN: {//转账退款-拒绝、超时
                    result = context.getString(R.string.metoo_trans_refund);
                    break;
                }
                case GAME_RECHARGE_OUT: {//游戏-充值
                    result = context.getString(R.string.game_recharge);
                    break;
                }
                case GAME_CASH_IN: {//游戏-提现
                    result = context.getString(R.string.game_withdrawal);
                    break;
                }
                case CASH_FAILURE_IN: {//提现失败退款
                    result = context.getString(R.string.metoo_withdrawal_failure_refund);
                    break;
                }
                default: {
                    result = "";
                    break;
                }
            }
        }
        return result;
    }

    //交易记录列表的显示项subtitle
    public static String getRecordTypeSubtitle(Context context, WalletFinancialDetail detail) {
        // Gives the status line shown under a record's title. Null inputs or UNKNOWN give "", and
        // types without a case keep the empty initial result.
        String result = "";

        if (context == null || detail == null) {
            return "";
        }

        BillType type = BillType.fromValue(detail.getStatus());
        if (BillType.UNKNOWN == type) {
            return "";
        } else {
            switch (type) {
                case RED_PACKET_OUT:
                case BUY_VIRTUAL_NUMBER_OUT:{//红包，购买虚拟号码
                    // An empty payNo gives the paid text. Otherwise the value of getFinishTime is
                    // used as a refunded amount in cents: if it equals the absolute amount the
                    // text is the full refund, else formatMoney fills the partial refund text.
                    // Example: amount -500 with getFinishTime 500 gives full refund, and 200 gives
                    // the partial text with "2.00".
                    result = Strings.isNullOrEmpty(detail.getPayNo()) ? context.getString(R.string.pay_success) :
                            ((Math.abs(detail.getAmount()) == detail.getFinishTime())
                                    ? context.getString(R.string.have_full_refund) : context.getString(R.string.format_record_refund_money,
                                    formatMoney(detail.getFinishTime())));
                    break;
                }
                case TRANS_OUT: {//转账
                    // For an outgoing transfer with an empty payNo, a positive getCreateTime reads
                    // as received by the friend and zero or less as still waiting. Any payNo
                    // switches to the refund text.
                    if (Strings.isNullOrEmpty(detail.getPayNo())) {
                        result = detail.getCreateTime() > 0 ? context.getString(R.string.friend_had_receipted)
                                : context.getString(R.string.wait_friend_to_receipt);
                    } else {
                        result = context.getString(R.string.transfer_refuse_refund);
                    }
                    break;
                }
                case TRANS_RECEIVE_IN: {//接收到的转账，已收款
                    result = context.getString(R.string.had_save_to_packet);
                    break;
                }
                case RED_PACKET_TIMEOUT_IN:
                case TRANS_TIMEOUT_IN:
                case TRANS_REJECT_IN: {//退款-红包超时、转账拒绝、转账超时
                    result = context.getString(R.string.transfer_refuse_refund);
                    break;
                }
                case RED_PACKET_RECEIVE_IN: {//收到的红包，已收到
                    result = context.getString(R.string.had_save_to_packet);
                    break;
                }
                case RECHARGE_WAIT: {//充值：未确认
                    result = context.getString(R.string.confirm_recharge);
                    break;
                }
                case RECHARGE_IN:
                case GAME_RECHARGE_OUT: {//充值：成功，游戏-充值：成功
                    result = context.getString(R.string.recharge_success);
                    break;
                }
                case CASH_OUT: {//提现:到账
                    result = context.getString(R.string.withdrawal_had_incomed);
                    break;
                }
                case GAME_CASH_IN: {//游戏提现至余额:到帐
                    result = context.getString(R.string.game_withdrawal_had_incomed);
                    break;
                }
                case CASH_FAILURE_IN: {//提现失败退款
                    result = context.getString(R.string.transfer_refuse_refund);
                    break;
                }
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Splits on "-" and parses the first two parts as ints, so a value shaped like "YYYY-MM" gives
     * year and month, and parseInt drops a leading zero in the month. A null date, fewer than two
     * parts or non-numeric parts throw inside the try, and the input is returned unchanged. Parts
     * after the second are ignored.
     */
    public static String formatYearMonth(Context context, String date) {
        try {
            String[] array = date.split("-");
            int year = Integer.parseInt(array[0]);
            int month = Integer.parseInt(array[1]);
            return context.getString(R.string.format_year_month, year, month);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Accepts 1 to 15 UTF-16 chars and shows a toast for the rule that failed. An emoji counts as
     * two chars here, while filterNicknameInput counts code points.
     */
    public static boolean isValidNickname(Context context, String inputNickName) {
        boolean isValidNickname = false;
        if (TextUtils.isEmpty(inputNickName)) {
            ToastUtil.showToast(context, context.getString(R.string.hint_edit_nickname_is_empty));
        } else if (inputNickName.length() < 1) {
            ToastUtil.showToast(context, context.getString(R.string.hint_edit_nickname_min_lenght15));
        } else if (inputNickName.length() > 15) {
            ToastUtil.showToast(context, context.getString(R.string.hint_edit_nickname_max_lenght15));
        } else {
            isValidNickname = true;
        }

        return isValidNickname;
    }

    /**
     * Caps the text at 15 code points by trimming only the newly inserted run [start, start+count)
     * and keeping the text before and after it. Example: with 14 code points present and "abc"
     * pasted at the end, part1 has 14, part2 is "abc" and part3 is empty. That leaves a budget of
     * 1, so "a" is kept and 15 code points are written back. Returns the trimmed text, or the
     * marker "Content_need_not_be_limited" when the input was within the limit.
     */
    public static String filterNicknameInput(EditText editText, CharSequence inputCs, int start, int end, int count) {
        String inputStr = inputCs.toString();
        String exceedStr = null;
        if (inputStr.codePointCount(0, inputStr.length()) > 15) {
            String part1 = inputStr.substring(0, start);
            String part2 = inputStr.substring(start, start + count);
            String part3 = inputStr.substring(start + count, inputStr.length());

            int possibleRemainCount = 15
                    - (Strings.isNullOrEmpty(part1) ? 0 : part1.codePointCount(0, part1.length()))
                    - (Strings.isNullOrEmpty(part3) ? 0 : part3.codePointCount(0, part3.length()));
            // With no budget left, the whole insertion is dropped. A positive budget is always
            // smaller than part2's code point count, because the total exceeds 15, so
            // offsetByCodePoints stays in range.
            if (possibleRemainCount > 0) {
                int cutLength = Strings.isNullOrEmpty(part2) ? 0 : part2.offsetByCodePoints(0,
                        possibleRemainCount);
                exceedStr = part1 + part2.substring(0, cutLength) + part3;
            } else {
                exceedStr = part1 + part3;
            }
            // The text is written back only when the result fits. If part1 and part3 alone exceed
            // 15, the field keeps what was typed and the longer string is still returned.
            if (exceedStr.codePointCount(0, exceedStr.length()) <= 15) {
                editText.setText(exceedStr);
                // The cursor goes to the end of the new text, not back to the insertion point.
                Selection.setSelection(editText.getText(),
                        exceedStr.length());
            }
        } else {
            exceedStr = "Content_need_not_be_limited";
        }
        return exceedStr;
    }

    /**
     * Counts each UTF-16 char as 1 when its high byte is zero (U+0000 to U+00FF) and as 2
     * otherwise; Chars.toByteArray returns the two bytes big-endian, so b[0] is the high byte.
     * Example: "ab" plus one CJK ideograph gives 1+1+2 = 4, and an emoji stored as a surrogate
     * pair gives 2+2 = 4.
     */
    public static int getDisplayWidth(String str) {
        int length = str.length();
        char[] strChar = str.toCharArray();
        int count = 0;
        for (int i = 0; i < length; i++) {
            byte[] b = Chars.toByteArray(strChar[i]);
            if (b[0] == 0) {
                count += 1;
            } else {
                count += 2;
            }
        }
        return count;
    }

    @Deprecated//注意，对于Emoji这样的多字符字符无法正确处理
    public static TextWatcher createMaxLengthWatcher(final int configMaxLength, boolean isByte) {
        // Both watchers trim by deleting the last char after a change. Editing inside
        // afterTextChanged makes the Editable call afterTextChanged again, so trimming repeats one
        // char at a time until the limit holds. Deletion always happens at the end, not at the
        // cursor. With isByte the limit applies to getDisplayWidth, otherwise to the plain char
        // length.
        TextWatcher byteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int maxLength = configMaxLength;

                // Example with configMaxLength 4: "ab" plus two ideographs measures 6, so the last
                // ideograph is deleted. That leaves width 4, and nothing more is deleted.
                final int textLength = getDisplayWidth(editable.toString());
                if (textLength > maxLength) {
                    editable.delete(editable.length() - 1,
                            editable.length());
                }
            }
        };

        TextWatcher charWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int maxLength = configMaxLength;
                if (editable.length() > maxLength) {
                    editable.delete(editable.length() - 1,
                            editable.length());
                }
            }
        };

        return isByte ? byteWatcher : charWatcher;
    }

    /**
     * Opens the viewer with the given forward flag, the option button shown and no result
     * expected.
     */
    public static void openPhotoViewer(Context context, View view, String imgUrl, boolean needForwardButton) {
        openPhotoViewerWithOptions(context, view, imgUrl, needForwardButton, false, 0);
    }

    /**
     * Starts PhotosViewActivity for one image. The URL list and the id list each hold one entry,
     * with id "0". updateChatImageRect first stores the view's screen rect in RectCache under that
     * same id, and the rect is also sent as extras. A positive requestCode casts context to
     * Activity and starts for a result, so it needs an Activity context; 0 or less uses plain
     * startActivity.
     */
    public static void openPhotoViewerWithOptions(Context context, View view, String imgUrl, boolean needForwardButton, boolean hideOptionButton, int requestCode) {
        updateChatImageRect(view);
        ArrayList<String> imgUrlArray = new ArrayList<>();
        imgUrlArray.add(imgUrl);
        ArrayList<String> mesIdArray = new ArrayList<>();
        mesIdArray.add("0");

        Intent intent = new Intent(context, PhotosViewActivity.class);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", imgUrlArray);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", mesIdArray);
        intent.putExtra("index", 0);
        intent.putExtra("hide_forward_button", needForwardButton);
        intent.putExtra("HIDE_PHOTO_OPTION", hideOptionButton);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());

        final Rect rect = ViewMediaUtils.getScreenRect(view);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", rect.top);
        // FLAG_ACTIVITY_NO_ANIMATION turns off the window transition when the viewer starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Replaces everything in RectCache with a single entry keyed "0", which drops any rects cached
     * for other images.
     */
    private static void updateChatImageRect(View view) {
        List<TextBounds> rectList = new ArrayList<>();
        Rect rectImg = ViewMediaUtils.getScreenRect(view);
        final TextBounds textBounds = new TextBounds("0", rectImg);
        rectList.add(textBounds);
        RectCache.getInstance().replaceItems(rectList);
    }

    /**
     * Any source without a case falls back to type_all. ADDRESS_BOOK is the last case, so it needs
     * no break. A null type throws from the switch.
     */
    public static String getApplyContactTypeText(Context context, FriendSource type) {
        int resId = R.string.type_all;
        switch (type) {
            case USER_ID:
                resId = R.string.apply_contact_user_id;
                break;
            case USERNAME:
                resId = R.string.apply_contact_user_name;
                break;
            case NAME_CARD:
                resId = R.string.apply_contact_name_card;
                break;
            case QR_CODE:
                resId = R.string.apply_contact_qr_code;
                break;
            case ROOM:
                resId = R.string.apply_contact_room;
                break;
            case STRANGER:
                resId = R.string.apply_contact_stranger;

                break;
            case ADDRESS_BOOK:
                resId = R.string.apply_contact_address_book;
        }
        return context.getString(resId);
    }

    /**
     * Turns dashes into spaces, removes every "+", then puts one "+" in front: "86-12345" and
     * "+86-12345" both become "+86 12345". Null or empty input is returned as it is.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        // 消灭“-”、“+”符号
        return Strings.isNullOrEmpty(phoneNumber) ? phoneNumber : "+" + phoneNumber.replace("-", " ").replace("+", "");
    }

    /**
     * Example: 86 and 12345 give "+86 12345".
     */
    public static String formatUserId(int countryCode, long phoneNumber) {
        return "+" + countryCode + " " + phoneNumber;
    }

    /**
     * Shows the environment name only for DEVELOPMENT and LOCAL_TEST; any other or missing
     * environment hides the label. A null label is ignored.
     */
    public static void showCurrentEnvLabel(TextView label) {
        if (label != null) {
            ServerEnvironment currentEnv = ServerConfig.getInstance().getNetwork();
            if (currentEnv != null && (ServerEnvironment.DEVELOPMENT == currentEnv || ServerEnvironment.LOCAL_TEST == currentEnv)) {
                label.setText(getFormattedString(R.string.format_current_env, currentEnv.name()));
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same visibility rule, with the channel_id meta-data from the manifest as the text.
     */
    public static void showCurrentChannelLabel(TextView label) {
        if (label != null) {
            ServerEnvironment currentEnv = ServerConfig.getInstance().getNetwork();
            if (currentEnv != null && (ServerEnvironment.DEVELOPMENT == currentEnv|| ServerEnvironment.LOCAL_TEST == currentEnv)) {
                String channelId = getMetaDataString(ShanliaoApplication.getSharedContext(),"channel_id");
                label.setText(getFormattedString(R.string.format_current_channel, channelId));
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Amounts are in cents. Above getPerCashUp, the fee is amount times getOverCashRate divided by
     * 10000 in BigDecimal, cut down to a whole number by longValue. At or below it, the flat
     * getPerCashFee applies. Example: 100000 at rate 50 gives 500, and 12345 at rate 50 gives
     * 61.725, which becomes 61. Without config data the fee is 0.
     */
    public static long calculateTransferFee(long amount) {// 转账手续费.  单位为分
        long charge = 0;
        WalletConfigData accountOperation = MessageFacade.getInstance().getPendingQueue();
        if (accountOperation != null) {
            if (amount > accountOperation.getPerCashUp()) {
                long userTransChargePercent = accountOperation.getOverCashRate();
                charge = new BigDecimal(amount)
                        .multiply(new BigDecimal(userTransChargePercent))
                        .divide(new BigDecimal(100)).divide(new BigDecimal(100))
                        .longValue();
            } else {
                charge = accountOperation.getPerCashFee();
            }
        }
        return charge;
    }

    /**
     * Returns true at the first char that isValidXmlChar rejects. An empty string gives false, and
     * a null one throws.
     */
    public static boolean containsInvalidChar(String messageBody) {
        boolean result = false;
        int length = messageBody.length();

        for (int i = 0; i < length; i++) {
            if (!isValidXmlChar(messageBody.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Tests one UTF-16 char against the XML character ranges. Each char is tested on its own, so
     * the surrogate halves 0xD800 to 0xDFFF match no range. Any string holding a supplementary
     * character such as an emoji is therefore reported by containsInvalidChar.
     */
    public static boolean isValidXmlChar(char c) {
        return (c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF
                || c >= 0xE000 && c <= 0xFFFD || c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * Takes a snapshot of the view through its drawing cache, cropped to the measured size. The
     * view must be measured and laid out first, since createBitmap rejects a zero width or height.
     * The cache is turned off and destroyed afterwards.
     */
    public static Bitmap viewToBitmap(View v) {
        // Create a bitmap the size of the view
        int height = v.getMeasuredHeight();
        int width = v.getMeasuredWidth();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, width,
                height);
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();

        return b;
    }

    /**
     * Inserts the bitmap into MediaStore with an empty title and description, then connects a
     * MediaScannerConnection. Once connected, it turns the returned content URI into a file path
     * with getFilePathFromUri and scans it as image/jpeg, then disconnects when the scan
     * completes. The scanning happens in the callbacks, so the method returns before the scan.
     */
    public static void saveImageToGallery(final Activity activity, Bitmap b) {
        final String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), b, "", "");
        mediaScanner = new MediaScannerConnection(activity,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                        mediaScanner.scanFile(
                                getFilePathFromUri(activity, Uri.parse(path)),
                                "image/jpeg");
                    }

                    public void onScanCompleted(String path, Uri uri) {
                        mediaScanner.disconnect();
                    }
                });
        mediaScanner.connect();
    }

    /**
     * Queries the DATA column of uri. A null uri gives null and a null cursor throws
     * IllegalArgumentException. A result without exactly one row, or any failure while reading it,
     * gives null. The cursor is closed in the finally block.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String res = null;
        if(uri != null) {
            String[] proj = {MediaStore.Files.FileColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            } else {
                try {
                    if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                    } else {
                        res = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
                    }
                } catch (Exception e) {
                } finally {
                    cursor.close();
                }
            }
        }
        return res;
    }

    /**
     * On API 24 and above, copies the content into the app's files directory and returns the
     * copy's path. Below that, reads the DATA column directly.
     */
    public static String getPathFromUri(Context context, Uri uri) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? copyUriToCache(context, uri) : getFilePathFromUri(context, uri);
    }


    /**
     * Uses the URI's last path segment as the file name inside getFilesDir(). An empty or missing
     * name, or one that resolves outside that directory, gives null. Example: the segment ".."
     * names the parent of the files directory, fails isInsideDir, and nothing is copied.
     * FileOutputStream overwrites an existing file of the same name.
     */
    private static String copyUriToCache(Context context, Uri uri) {
        File cacheDir = context.getFilesDir();
        String file_name = getLastPathSegment(uri);
        String filePath = null;
        if (!TextUtils.isEmpty(file_name)) {
            File file = new File(cacheDir + File.separator + file_name);
            if (isInsideDir(cacheDir, file)) {
                copyUriToFile(context, uri, file);
                filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
     * added separator stops a sibling such as files2 from matching a directory named files; it
     * also means the directory does not count as inside itself. An IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text after the last "/" of the URI path: "/a/b/photo.jpg" gives "photo.jpg". A
     * path ending in "/" gives "", which copyUriToCache treats as no name, and a path without "/"
     * gives null.
     */
    private static String getLastPathSegment(Uri uri) {
        String res = null;
        if (uri != null) {
            final String path = uri.getPath();
            final int index = path.lastIndexOf('/');
            if (index != -1) {
                res = path.substring(index + 1);
            }
        }
        return res;
    }

    /**
     * Streams the content into file. If the resolver returns a null stream nothing is written, and
     * any exception is printed and swallowed.
     */
    private static void copyUriToFile(Context context, Uri uri, File file) {
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                FileOutputStream outputStream = new FileOutputStream(file);
                copyStream(input, outputStream);
                input.close();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 2048-byte chunks through buffered wrappers, flushes, and returns the number of
     * bytes copied. The finally block closes both wrappers, which also closes the streams passed
     * in, so callers get them back closed; errors on close are ignored.
     */
    private static int copyStream(InputStream input, OutputStream output) throws Exception, IOException {
        int totalSize = 0;
        byte[] bytes = new byte[2048];

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(input, 2048);
            bos = new BufferedOutputStream(output, 2048);

            int size = 0;
            while ((size = bis.read(bytes, 0x0, bytes.length)) != -1) {
                bos.write(bytes, 0x0, size);
                totalSize += size;
            }
            bos.flush();

        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return totalSize;
    }


    /**
     * Starts the system installer for the APK named after nextVersion, and does nothing if that
     * file does not exist. On API 24 and above the file is shared through FileProvider with a read
     * grant, and the authority string has to match a provider declared in the manifest. Older
     * versions use a file URI and FLAG_ACTIVITY_NEW_TASK.
     */
    public static void installApk(Context context, String nextVersion) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        File file = getApkFile(nextVersion);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for that provider.
                Uri uri = FileProvider.getUriForFile(context, "com.dorlavo.im.provider", file);
                if (uri != null) {
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
            } else {
                installIntent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(installIntent);
        }
    }

    /**
     * Reads the download id saved in preferences; an id of -1 gives false without a query.
     * Otherwise the DownloadManager row must report STATUS_SUCCESSFUL. A missing row makes
     * getDownloadStatus return -1, which gives false.
     */
    public static boolean isDownloadSuccessful(Context context) {
        boolean isAppDownloadedSuccessful = false;
        long downloadId = AppPreferences.getCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID");
        if (downloadId != -1L) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            int status = getDownloadStatus(downloadManager, downloadId);
            isAppDownloadedSuccessful = (DownloadManager.STATUS_SUCCESSFUL == status);
        }
        return isAppDownloadedSuccessful;
    }

    /**
     * Removes the APK for nextVersion from both places it may be: CacheManager's update path and
     * the "yuwen" folder under external files. A null context falls back to the application
     * context, and any exception is logged and printed.
     */
    public static void deleteApkFile(Context context, final String nextVersion) {
        if (context == null) {
            context = ShanliaoApplication.getSharedContext();
        }
        try {
            File file = getApkFile(nextVersion);
            if (file.exists()) {
                file.delete();
            }
            File downloadFile = new File(getDownloadDir(context), getApkFileName(nextVersion));
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (Exception e) {
            Logger.log2("ClassName : " + AppUtils.class.getSimpleName() + "  " + "MethodName : " +
                    "deleteApkFileIfExist " + "deleteFile failed " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The argument is a version string, not a file name. It goes through getApkFileName, so
     * "1.2.3" resolves to yuwen.1.2.3.apk under CacheManager's update path.
     */
    public static File getApkFile(String apkFileName) {
        return new File(CacheManager.getInstance().getUpdatePath(getApkFileName(apkFileName)));
    }

    /**
     * getExternalFilesDir returns null when external storage is not available.
     */
    public static File getDownloadDir(Context context) {
        return context.getExternalFilesDir("yuwen");
    }

    public static String getApkFileName(String nextVersion) {
        return "yuwen." + nextVersion + (".apk");
    }

    /**
     * Returns COLUMN_STATUS from the first matching row, or -1 when the cursor is null or empty.
     * The finally block closes the cursor in either case.
     */
    public static int getDownloadStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query baseQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(baseQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Joins the two numbers with no separator: type 2 and id 15 give "215".
     */
    public static String buildKeyFromIds(int type, long id) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(type).append(id);
        return keyBuilder.toString();
    }

    /**
     * Only checks for exactly 11 chars and not what they are, so "abcdefghijk" passes.
     */
    public static boolean isValidPhoneNumber(String mobileNumber) {
        return !Strings.isNullOrEmpty(mobileNumber) && mobileNumber.length() == 11;
    }

    /**
     * Delegates to the cancelable variant with cancelable set to true.
     */
    public static void showConfirmDialog(Context context, String title, CharSequence message, String cancelText,
                                         String confirmText, CommonDialog.CancelListener cancelListener,
                                         CommonDialog.ConfirmListener confirmListener,
                                         DialogInterface.OnDismissListener dismissListener) {
        showConfirmDialogCancelable(context, title, message, cancelText, confirmText, cancelListener,
                confirmListener, dismissListener, true);
    }

    public static void showConfirmDialogCancelable(Context context, String title,
                                                   CharSequence message, String cancelText, String confirmText,
                                                   CommonDialog.CancelListener cancelListener,
                                                   CommonDialog.ConfirmListener confirmListener,
                                                   DialogInterface.OnDismissListener dismissListener,
                                                   boolean cancelable) {
        // A transparent window background means only the dialog's own layout is drawn, not the
        // default window background.
        CommonDialog confirmDialog = new CommonDialog(context);
        confirmDialog.setCancelable(cancelable);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setTitle(title);
        confirmDialog.setContent(message);
        confirmDialog.setCancelButton(cancelText, cancelListener);
        confirmDialog.setConfirmButton(confirmText, confirmListener);
        if (dismissListener != null) {
            confirmDialog.setOnDismissListener(dismissListener);
        }
        confirmDialog.show();
    }

    public static void showAlertDialog(Context context, String okText, String title,
                                       CharSequence message) {
        showAlertDialogCancelable(context, okText, title, message, true);
    }

    public static void showAlertDialogCancelable(Context context, String okText, String title,
                                                 CharSequence message, boolean cancelable) {
        showAlertDialogWithCallback(context, okText, title, message, cancelable, null);
    }

    /**
     * The callback runs from the dismiss listener with a null argument. It therefore fires on
     * every dismissal: an OK tap, a back press when cancelable, or a dismiss call from code.
     */
    public static void showAlertDialogWithCallback(Context context, String okText, String title,
                                                   CharSequence message, boolean cancelable, final RoundCancelDialog.OnCancelClickListener callback) {

        RoundCancelDialog alertDialog = new RoundCancelDialog(context);
        alertDialog.setCancelable(cancelable);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelButton(okText, (dialog) -> {
            dialog.dismiss();
            // A tap on OK dismisses the dialog, and the dismiss listener then calls the callback.
        });

        alertDialog.setOnDismissListener((dialog) -> {
            if (callback != null) {
                callback.onCancel(null);
            }
        });

        alertDialog.show();

    }

    /**
     * Despite its name, this shows an OkDialog with the message resource, not a Toast.
     */
    public static void showToast(Context context, int stringId) {
        OkDialog tipsDialog = new OkDialog(context);
        tipsDialog.setMessageRes(stringId);
        tipsDialog.show();
    }

    /**
     * Adds 0.5 before the int cast so that positive values round to the nearest pixel: 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * Returns true only if first is strictly newer. Segments are compared left to right, first by
     * length and then by string order, so "10" beats "9" and "12" beats "11". Segments past the
     * end of the shorter version are ignored, so "1.2" against "1.2.1" gives false both ways.
     * String.split treats separator as a regex: a dot must be passed as "\\.", and a bare "."
     * leaves no segments and gives false.
     */
    public static boolean isVersionNewer(String first, String second, String separator) {
        String[] firstArr = first.split(separator);
        String[] secondArr = second.split(separator);
        int minLen = firstArr.length > secondArr.length ? secondArr.length : firstArr.length;
        for (int i = 0; i < minLen; i++) {
            // Length is compared before content, so "01" ranks above "9".
            if ((firstArr[i].length() - secondArr[i].length()) > 0) {
                return true;
            } else if ((firstArr[i].length() - secondArr[i].length()) < 0) {
                return false;
            } else {
                if (firstArr[i].compareTo(secondArr[i]) > 0) {
                    return true;
                } else if (firstArr[i].compareTo(secondArr[i]) < 0) {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated. BitmapFactory leaves
     * outWidth at -1 when the file is missing or cannot be decoded.
     */
    public static boolean isValidImageFile(String path) {
        boolean result = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth != -1) {
            result = true;
        }
        return result;
    }

    public static boolean checkImageValid(String path, MediaKind photoType) {
        boolean result = true;
        if (!StringUtils.isEmpty(path) && !path.startsWith("content://")) {
            if ((photoType == MediaKind.IMAGE) && !isValidImageFile(path)) {
                result = false;
                showToast(ShanliaoApplication.getSharedContext(), R.string.image_is_invalid);
            }
        }
        return result;
    }

    /**
     * Any exception while loading, such as a missing resource, leaves the result as "", so callers
     * never get null from this method.
     */
    public static String getStringRes(int stringResId) {
        String label = "";
        try {
            label = ShanliaoApplication.getApplication().getString(stringResId);
        } catch (Exception e) {
        }
        return label;
    }

    /**
     * Same as getStringRes with format arguments; a format mismatch also ends in "".
     */
    public static String getFormattedString(int stringResId, Object... formatArgs) {
        String label = "";
        try {
            label = ShanliaoApplication.getApplication().getString(stringResId, formatArgs);
        } catch (Exception e) {
        }
        return label;
    }

    /**
     * Runs 300 ms later through ThreadUtils. It focuses the field, moves the cursor to the end
     * when there is text, and asks for the soft keyboard with SHOW_IMPLICIT.
     */
    public static void focusAndShowKeyboard(final EditText contentInput) {
        Runnable focusAndShowRunnable = new Runnable() {
            @Override
            public void run() {
                contentInput.requestFocus();
                contentInput.setFocusable(true);
                contentInput.setFocusableInTouchMode(true);
                if (!contentInput.getText().toString().isEmpty()) {
                    Selection.setSelection(contentInput.getText(), contentInput.length());
                }
                InputMethodManager imm = (InputMethodManager) contentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        };

        ThreadUtils.postDelayed(focusAndShowRunnable, 300L);
    }

    /**
     * Takes the decor view of the top tracked activity at call time, then hides the keyboard for
     * its window token in a later ThreadUtils post. peekDecorView returns null if the window has
     * no decor yet.
     */
    public static void hideKeyboard() {
        final Activity activity = getTopActivity();
        final View v = activity.getWindow().peekDecorView();
        Runnable hideKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘

            }
        };

        ThreadUtils.post(hideKeyboardRunnable);
    }

    /**
     * Looks up the external thumbnail row whose VIDEO_ID equals id and passes its DATA column
     * value to uploadInfo.setMd5. If there is no row, uploadInfo is left unchanged. A returned
     * cursor is always closed.
     */
    public static void loadVideoThumbnail(Context context, UploadInfo uploadInfo, int id) {
        String[] selectionArgs = new String[]{String.valueOf(id)};
        String[] projection = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uploadInfo.setMd5(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            }
            cursor.close();
        }
    }

    /**
     * Returns the name itself when valid, else "ILLEGAL_NAME" or "NAME_IS_TOO_LONG". The limit of
     * 27 uses getDisplayWidth, where each ideograph counts 2, so 13 ideographs (26) fit and 14
     * (28) do not. A valid name is made only of ideographs in U+4E00 to U+9FA5, or two such runs
     * joined by one "·" or "•". The "·" counts 1 toward the width and "•" counts 2.
     */
    public static String validateNickname(String cnName) {
        int LEN_CHN_MYNAME_MAX = 27;
        String chineseRegex = "^[\\u4e00-\\u9fa5]+$";
        String INVALID_NAME = "ILLEGAL_NAME";
        String GIVEN_NAME_IS_TOO_LONG = "NAME_IS_TOO_LONG";
        boolean valid = false;
        if (getDisplayWidth(cnName) <= LEN_CHN_MYNAME_MAX) {
            // A name with a separator must match the joined pattern, so two separators, or one at
            // either end, fail.
            if (cnName.contains("·") || cnName.contains("•")) {
                valid = cnName.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
            } else {
                valid = cnName.matches(chineseRegex);
            }
            if (!valid) {
                cnName = INVALID_NAME;
            }
        } else {
            cnName = GIVEN_NAME_IS_TOO_LONG;
        }
        return cnName;
    }

    /**
     * Colors the first case-insensitive match of keywords in the trimmed text with the theme color
     * and sets the trimmed text back. With no match the view is left as it was. Empty keywords or
     * a null view return at once, and exceptions are logged.
     */
    public static void highlightKeyword(TextView textView, String keywords) {
        if (TextUtils.isEmpty(keywords) || textView == null) {
            return;
        }
        try {
            String content = textView.getText().toString().trim();
            String lowerCaseContent = content.toLowerCase();
            if (lowerCaseContent.contains(keywords.toLowerCase())) {
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(ViewMediaUtils.getColorValue(R.color.common_main_theme));
                // SPAN_EXCLUSIVE_INCLUSIVE means text typed right after the match also takes the
                // color.
                style.setSpan(span, lowerCaseContent.indexOf(keywords.toLowerCase()),
                        lowerCaseContent.indexOf(keywords.toLowerCase()) + keywords.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(style);
            }
        } catch (Exception e) {
            Log.i("Highlight", e.getMessage());
        }

    }

    /**
     * Builds an HTML font tag string around text with the given color value.
     */
    public static final String wrapFontColor(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    /**
     * Uses a fixed color; isHighlightFont looks for this exact opening tag.
     */
    public static final String wrapHighlightFont(String text) {
        return "<font color='#E0BD7A'>" + text + "</font>";
    }

    /**
     * Checks that the fixed opening tag and a closing tag are both present; it does not check
     * their order.
     */
    public static final boolean isHighlightFont(String text) {
        return text != null && text.contains("<font color='#E0BD7A'>") && text.contains("</font>");
    }

    /**
     * Only BUY_VIRTUAL_NUMBER has text; other actions give "", and a null action throws from the
     * switch.
     */
    public static String getVirtualNumberPayText(VirtualNumberAction type) {
        String value = "";
        switch (type) {
            case BUY_VIRTUAL_NUMBER:
                value = getStringRes(R.string.virtual_number_pay);
                break;
            default:
                break;
        }
        return value;
    }
    /**
     * The two waiting states share one text; statuses without a case fall through to "".
     */
    public static String getPayStatusText(PayStatus status) {
        switch (status){
            case WAIT_PAY:
            case WAIT_PAYING: {
                return getStringRes(R.string.wait_pay);
            }
            case PAY_SUCCESS:{
                return getStringRes(R.string.pay_success);
            }
            case PAY_FAILURE: {
                return getStringRes(R.string.pay_failed);
            }
        }
        return "";
    }

    /**
     * With status 1, the remark shows ContactUtils.maskText when the request is accepted and the
     * given feature text otherwise. Any other status shows the nickname, or "" when there is none.
     */
    public static void setRemarkText(TextView remarkText, ContactRequestItem requestItem, String feature) {
        String origin = requestItem.getNickname().or("");

        if (requestItem.getStatus() == 1) {
            String result = "";
            if (requestItem.isAccepted()) {
                result = ContactUtils.maskText;
            } else {
                result = feature;
            }
            remarkText.setText(result);
        } else {
            remarkText.setText(origin);
        }
    }

    /**
     * Searches at most 30 running services from ActivityManager for an exact class name match. An
     * empty name or a null context gives false. Since API 26, getRunningServices reports only the
     * caller's own services.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        boolean bIsExist = false;
        if (!(Strings.isNullOrEmpty(serviceClassName)) && context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<ActivityManager.RunningServiceInfo> localArrayList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(30);
            for (int i = 0; i < localArrayList.size(); i++) {
                if ((localArrayList.get(i).service.getClassName()).toString().equals(serviceClassName)) {
                    bIsExist = true;
                    return bIsExist;
                }
            }
        }
        return bIsExist;
    }

    /**
     * Finishes every tracked activity of that class through the application's
     * ActivityStackManager.
     */
    public static void finishActivityByClass(Class<? extends Activity> activityClass){
        ActivityStackManager activityLifecycleHelper =
                ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper();
        activityLifecycleHelper.finishActivitiesOf(activityClass);
    }

    /**
     * The two flags work independently: the first finishes GameWebActivity instances and the
     * second GameCenterActivity instances. If both are false, nothing happens.
     */
    public static void finishGameActivities(boolean gotoGameCenter, boolean isNeedReloadEntryList) {
        ActivityStackManager activityLifecycleHelper =
                ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper();
        if (gotoGameCenter) {
            activityLifecycleHelper.finishActivitiesOf(GameWebActivity.class);
        }
        if (isNeedReloadEntryList) {
            activityLifecycleHelper.finishActivitiesOf(GameCenterActivity.class);
        }
    }

    /**
     * Counts the activities tracked by the application's ActivityStackManager, not the system task
     * list.
     */
    public static boolean hasOpenActivities(){
        ActivityStackManager activityLifecycleHelper =
                ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper();
        return activityLifecycleHelper.getActivityCount() > 0;
    }

    /**
     * Acts only when no activity of the app is tracked. It then moves the first running task whose
     * top activity belongs to this package to the front. moveTaskToFront needs the REORDER_TASKS
     * permission, and since API 21 getRunningTasks may return only the caller's own tasks.
     */
    public static void bringAppToFront(Context of) {
        if (!hasOpenActivities()) {
            ActivityManager manager = (ActivityManager) of.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfos = manager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : tasksInfos) {
                if (taskInfo.topActivity.getPackageName().equals(of.getPackageName())) {
                    manager.moveTaskToFront(taskInfo.id, 0);
                    return;
                }
            }
        }
    }

    /**
     * Returns the tracked MainTabActivity as found by ActivityStackManager.
     */
    public static Activity getMainTabActivity() {
        ActivityStackManager activityLifecycleHelper =
                ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper();
        return activityLifecycleHelper.findActivity(MainTabActivity.class);
    }

    public static Activity getTopActivity() {
        ActivityStackManager activityLifecycleHelper =
                ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper();
        return activityLifecycleHelper.getTopActivity();
    }

    /**
     * Reads the channel_id meta-data from the application manifest.
     */
    public static String getChannelId() {
        return getMetaDataString(ShanliaoApplication.getSharedContext(),"channel_id");
    }

    /**
     * Reads meta-data at the application level. A missing key gives null from Bundle.getString.
     * Only NameNotFoundException is caught, and in that case "" is returned.
     */
    public static String getMetaDataString(Context context, String key) {
        String metaData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Finds a drawable in this package by its lowercased resource name. An unknown name gives id
     * 0, and getDrawable then throws Resources.NotFoundException.
     */
    public static Drawable getDrawableByName(Context context, String iconName) {
        Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier(iconName.toLowerCase(), "drawable",
                context.getPackageName());
        return resources.getDrawable(resourceId);
    }

    /**
     * When the feature for textType is turned off, the shared alternative message replaces the
     * text.
     */
    public static String getDisplayText(String originText, AppTypeGroup.AppType textType) {
        String result = "";
        boolean isClosed = !FeatureFacade.getInstance().isFeatureEnabled(textType);
        if (isClosed) {
            result = getAlternativeMessage();
        } else {
            result = originText;
        }
        return result;
    }

    /**
     * Returns true when the feature for that content type is turned off. Types not listed always
     * give false.
     */
    public static boolean isFeatureDisabledForContent(ContentType contentType) {
        boolean isClosed = false;
        switch (contentType) {
            case RED_PACKET:
            case TRANSFER_CREATE:
                isClosed = !FeatureFacade.getInstance().isRedPacketEnabled();
                break;
            case SHARE_INNER_GAME:
                isClosed = !FeatureFacade.getInstance().isGameEnabled();
                break;
            case WALLET_NOTIFY:
                isClosed = !FeatureFacade.getInstance().isWalletEnabled();
                break;
        }
        return isClosed;
    }

    /**
     * Same lookup as getMetaDataString: it reads the application's meta-data, not the activity's
     * own entry.
     */
    public static String getActivityMetaData(Activity context, String key) {
        String metaData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * INVISIBLE keeps the button's space in the layout while it is hidden.
     */
    public static void setButtonVisibility(Button button, String content) {
        if (StringUtils.isEmpty(content)) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cancel icon at the end of the field when there is content, and clears all compound
     * drawables otherwise. Both branches set all four positions, so any other compound drawable on
     * the field is removed.
     */
    public static void setClearIconVisibility(EditText contentInput, String content) {
        if (StringUtils.isEmpty(content)) {
            contentInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            //设置清除按钮
            Drawable delete = ContextCompat.getDrawable(contentInput.getContext(), R.drawable.icon_cancel);
            contentInput.setCompoundDrawablesWithIntrinsicBounds(null, null, delete, null);
        }
    }

    /**
     * Uses the shared context from ContextUtils, not the ShanliaoApplication context used by most
     * helpers here.
     */
    public static String getAlternativeMessage(){
        return ContextUtils.getSharedContext().getString(R.string.alternative_message);
    }

    /**
     * Chooses by Build.MANUFACTURER, compared case-insensitively. For the two manufacturer strings
     * matched here it reads a system setting; for any other it inspects the decor view of the top
     * activity.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean result;
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            result = isFullScreenGestureDisabled(context);
        } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            result = isGestureNavigationOn(context);
        } else {
            result = hasNavigationBarView(ViewMediaUtils.getTopActivity());
        }
        return result;
    }

    /**
     * 通过全局设置 force_fsg_nav_bar 来判断是否有虚拟按键（用于小米手机）。
     */
    public static boolean isFullScreenGestureDisabled(Context context) {
        // A missing setting reads as 0, which returns true.
        String NAVIGATION_BAR_MODE = "force_fsg_nav_bar";
        int mode = Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_MODE, 0);
        return mode == 0;
    }

    /**
     * 通过安全设置 navigation_gesture_on 来判断手势导航是否开启（用于 Vivo 手机）。
     */
    public static boolean isGestureNavigationOn(Context context) {
        // A missing setting reads as 0, which gives false.
        int interactionMode = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0);
        return interactionMode != 0;
    }

    /**
     * 判断页面中是否存在虚拟按键的背景视图
     */
    public static boolean hasNavigationBarView(Activity activity) {
        // Scans the decor view's direct children for one whose id has the resource entry name
        // navigationBarBackground. Children with NO_ID are skipped, because getResourceEntryName
        // throws for ids that are not resources.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView != null) {
            for (int i = 0; i < decorView.getChildCount(); i++) {
                final View child = decorView.getChildAt(i);
                decorView.getChildAt(i).getContext().getPackageName();
                if (child.getId() != View.NO_ID) {
                    if ("navigationBarBackground".equals(activity.getResources().getResourceEntryName(decorView.getChildAt(i).getId()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds, but does not start, a linear ObjectAnimator that sets the named float property on
     * target. The name must match a setter: "alpha" calls setAlpha.
     */
    public static ValueAnimator createFloatAnimator(View target, String propertyName, long duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        return animator;
    }

    /**
     * Has no target object; each frame's int reaches the caller only through updateListener via
     * getAnimatedValue. The animator is not started here.
     */
    public static ValueAnimator createIntAnimator(ValueAnimator.AnimatorUpdateListener updateListener, long duration, int... values) {
        ValueAnimator animator = ObjectAnimator.ofInt(values);
        animator.setDuration(duration);
        animator.addUpdateListener(updateListener);
        animator.setInterpolator(new LinearInterpolator());

        return animator;
    }

    /**
     * Returns the height AppPreferences gives for the soft keyboard, with 220 dp in pixels as the
     * default.
     */
    public static int getPanelHeight(){
        return getSoftInputHeight(ViewMediaUtils.dpToPx(220));
    }

    /**
     * The bot keyboard takes the soft keyboard's place, so it gets the stored keyboard height;
     * before one is stored it wraps its buttons.
     */
    public static int getBotKeyboardHeight() {
        return AppPreferences.getSoftInputHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static int getSoftInputHeight(int defaultHeight) {
        return AppPreferences.getSoftInputHeight(defaultHeight);
    }

    /**
     * Returns isDefault() of the AccountInfo that findGroupInfo finds for socialId, or false when
     * there is none.
     */
    public static boolean isUserValid(long socialId) {
        boolean isAccontValid = false;
        Optional<AccountInfo> info = RequestDispatcher.getInstance().findGroupInfo(socialId);
        if (info.isPresent()) {
            AccountInfo friendInfo = info.get();
            isAccontValid = friendInfo.isDefault();
        }
        return isAccontValid;
    }

    /**
     * Runs task on a thread of RxJava's io() scheduler. The subscription is discarded, so the task
     * cannot be cancelled and nothing is emitted back.
     */
    public static void runInBackground(Runnable task) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            task.run();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Takes the palette's dominant color, using the given color when the palette finds none, and
     * passes it to isDarkColor.
     */
    public static boolean isDarkBitmap(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        int color = palette.getDominantColor(Color.parseColor("#b64242"));
        return isDarkColor(color);
    }

    /**
     * Computes perceived brightness with weights 0.299, 0.587 and 0.114, scaled to the range 0 to
     * 1, and calls the color dark when darkness is above 0.5. Example: pure red gives brightness
     * 0.299 and darkness 0.701, so it is dark; grey 128,128,128 gives darkness of about 0.498, so
     * it is not.
     */
    public static boolean isDarkColor(int colorInt) {
        double brightness = (0.299 * Color.red(colorInt) + 0.587 * Color.green(colorInt) +
                0.114 * Color.blue(colorInt)) / 255;
        double darkness = 1 - brightness;

        return darkness > 0.5;
    }

    /**
     * Returns the inserted text when newCount is positive, otherwise the removed text taken from
     * oldSequences, otherwise "". Example: replacing two chars with "xyz" at start 3 returns the
     * "xyz" slice of allSequences, and deleting two chars returns them from oldSequences.
     */
    public static CharSequence pickSubSequence(CharSequence allSequences, CharSequence oldSequences,
                                                int start, int newCount, int oldCount) {

        if (newCount > 0) {
            return allSequences.subSequence(start, start + newCount);
        } else if (oldCount > 0) {
            return oldSequences.subSequence(start, start + oldCount);
        } else {
            return "";
        }
    }

    /**
     * Joins the network base URL and the link prefix string resource. If the resource cannot be
     * loaded, getStringRes adds "".
     */
    public static String getChannelLinkPrefix() {
        return NetUtils.getBaseUrl() + AppUtils.getStringRes(R.string.create_channel_channel_link_prefix);
    }

    /**
     * Tests only the first char against [0-9_]: "_abc" and "1a" give true, and "a1" gives false.
     * An empty string throws StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public static boolean startsWithDigitOrUnderscore(String password) {
        String regex = "[0-9_]*";
        Pattern digitPattern = Pattern.compile(regex);
        return digitPattern.matcher("" + password.charAt(0)).matches();
    }

    /**
     * Replaces every occurrence of placeHolder with the full group type label. A group type
     * without a case gives "", so the placeholder is simply removed. String.replace matches
     * literally, not as a regex.
     */
    public static String replaceGroupTypePlaceholder(String text, GroupType groupType, String placeHolder) {
        String label = "";
        switch (groupType) {
            case NORMAL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.normal_group_chat);
                break;
            case CHANNEL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.channel_group_chat);
                break;
            case DISCUSS_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_chat);
                break;
        }

        return text.replace(placeHolder, label);
    }


    /**
     * Same as replaceGroupTypePlaceholder, except that NORMAL_GROUP takes the short label
     * simple_normal_group_chat.
     */
    public static String replaceGroupTypePlaceholderSimple(String text, GroupType groupType, String placeHolder) {
        String label = "";
        switch (groupType) {
            case NORMAL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.simple_normal_group_chat);
                break;
            case CHANNEL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.channel_group_chat);
                break;
            case DISCUSS_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_chat);
                break;
        }

        return text.replace(placeHolder, label);
    }

    /**
     * Returns the label that replaceGroupTypePlaceholderSimple would insert, without replacing
     * anything.
     */
    public static String getGroupTypeName(GroupType groupType) {
        String label = "";
        switch (groupType) {
            case NORMAL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.simple_normal_group_chat);
                break;
            case CHANNEL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.channel_group_chat);
                break;
            case DISCUSS_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_chat);
                break;
        }

        return label;
    }

    /**
     * Inserts the group chat name strings instead of the type labels; types without a case remove
     * the placeholder.
     */
    public static String replaceGroupChatName(String text, GroupType groupType, String placeHolder) {
        String label = "";
        switch (groupType) {
            case NORMAL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.normal_group_chat_name);
                break;
            case CHANNEL_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.channel_group_chat_name);
                break;
            case DISCUSS_GROUP:
                label = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_chat_name);
                break;
        }

        return text.replace(placeHolder, label);
    }

    /**
     * Returns the full label that replaceGroupTypePlaceholder inserts.
     */
    public static String getGroupTypeLabel(GroupType groupType) {
        String groupLabel = "";
        switch (groupType) {
            case NORMAL_GROUP:
                groupLabel = ShanliaoApplication.getSharedContext().getString(R.string.normal_group_chat);
                break;
            case CHANNEL_GROUP:
                groupLabel = ShanliaoApplication.getSharedContext().getString(R.string.channel_group_chat);
                break;
            case DISCUSS_GROUP:
                groupLabel = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_chat);
                break;
        }

        return groupLabel;
    }

    /**
     * A null context or intent does nothing. A ShanLiaoActivity starts the intent through
     * gotoActivity. A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when an activity is started from outside an activity.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            if (context instanceof ShanLiaoActivity) {
                ((ShanLiaoActivity) context).gotoActivity(intent);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same routing for starting with a result; a plain Activity calls startActivityForResult
     * directly.
     */
    public static void startActivityForResultSafely(Activity context, Intent intent, int requestCode) {
        if (context != null && intent != null) {
            if (context instanceof ShanLiaoActivity) {
                ((ShanLiaoActivity) context).gotoActivityForResult(intent, requestCode);
            } else {
                context.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * True only when audio mode is on, the talk is PERSONAL_TALK, CallManager is in video mode and
     * alwaysTick is false. These are the same conditions getCallBusyMessage uses to pick the video
     * text.
     */
    public static boolean isPersonalAudioCallActive() {
        boolean activeAudioChat = AudioTalkBallController.getInstance().getAudioMode() && AudioTalkBallController.getInstance().getTalkMode() == TalkType.PERSONAL_TALK;
        return (activeAudioChat && CallManager.getInstance().isVideoMode() && !AudioTalkTimer.getInstance().alwaysTick);
    }

    /**
     * Returns "" when audio mode is off. In a personal talk, the video or the audio busy text is
     * chosen by the same test as isPersonalAudioCallActive; any other talk mode gives the
     * multi-person text.
     */
    public static String getCallBusyMessage() {
        String message = "";
        if(AudioTalkBallController.getInstance().getAudioMode()) {
            if(AudioTalkBallController.getInstance().getTalkMode() == TalkType.PERSONAL_TALK) {
                if (CallManager.getInstance().isVideoMode() && !AudioTalkTimer.getInstance().alwaysTick) {
                    return getStringRes(R.string.video_calling_try_again_later);
                } else {
                    return getStringRes(R.string.audio_calling_try_again_later);
                }
            } else {
                return getStringRes(R.string.mult_audio_calling_try_again_later);
            }
        }
        return message;
    }

    /**
     * Any failure in getting or using the vibrator, such as a missing permission, is logged rather
     * than thrown.
     */
    public static void vibrate(Context context, int milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Only the blacklist and illegal-char results have text; all others give "".
     */
    public static String getMessageBlockedReason(SendResult sendResult) {
        String result = "";
        switch (sendResult) {
            case IN_DIALOGIST_BLACKLIST:
                result = getStringRes(R.string.message_has_reject);
                break;
            case EXIST_ILLEGAL_CHAR:
                result = getStringRes(R.string.message_has_exist_illegal_char);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Collects every occurrence of "@" plus each chat user's nickname and attaches a
     * ColoredLinkSpan to each. When showAt is true it also collects "@" plus the at_all string.
     * The user scan runs only when the text contains "@", while the at_all scan runs whenever
     * showAt is set. All spans are collected first and applied afterwards. A null spannable does
     * nothing.
     */
    public static void highlightAtMentions(Context context, Spannable spannable, List<ContactEntry> chatUsers, boolean showAt) {
        if (spannable != null) {
            List<ColoredLinkSpan> atMentionSpans = new ArrayList<>();
            String summary = spannable.toString();
            if (chatUsers != null && !chatUsers.isEmpty() && spannable.toString().contains("@")) {
                for (ContactEntry user : chatUsers) {
                    String nickname = "@" + user.getNickname();
                    addMentionSpans(context, summary, nickname, atMentionSpans);
                }
            }

            if (showAt) {
                String nickname = "@" + context.getString(R.string.at_all);
                addMentionSpans(context, summary, nickname, atMentionSpans);
            }

            if (!atMentionSpans.isEmpty()) {
                for (ColoredLinkSpan link : atMentionSpans) {
                    spannable.setSpan(link, link.getStart(), link.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static void addMentionSpans(Context context, String summary, String mentionText, List<ColoredLinkSpan> atMentionSpans) {
        if (atMentionSpans != null) {
            int start = 0;
            int startIndex = 0;
            while (startIndex >= 0) {
                startIndex = summary.indexOf(mentionText, startIndex);
                if (startIndex >= 0) {
                    atMentionSpans.add(new ColoredLinkSpan(context, mentionText, startIndex, startIndex + mentionText.length()));
                    start = startIndex + mentionText.length();
                    startIndex = start;
                }
            }
        }
    }

    /**
     * Runs action at once unless some path in the list has a positive index in PhotoSelector. In
     * that case it still runs at once on Wi-Fi. Otherwise a confirmation dialog runs it only on
     * the positive button, and cancelling skips it.
     */
    public static void checkTrafficAndRun(Activity context, ArrayList<String> selectedPathList, final Runnable action) {
        boolean showDialog = false;
        for (String thumbPath : selectedPathList) {
            boolean selectState = PhotoSelector.getInstance().indexOfPath(thumbPath) > 0;
            if (selectState) {
                showDialog = true;
                break;
            }
        }
        if (!showDialog) {
            action.run();
        } else {
            if(NetworkUtils.isWifi()) {
                action.run();
            } else {
                DialogHelper.getInstance().showDialog(new DialogHelper.SimpleResultCallback() {
                    @Override
                    public void onPositive(Object data) {
                        action.run();
                    }
                }, context, context.getString(R.string.traffic_alert_message), context.getString(R.string.ok), context.getString(R.string.cancel), null);
            }
        }
    }

    /**
     * Whether the current user may mention all. Discuss groups never allow it. In channel groups
     * only the owner may; in other groups the owner, an admin or a manager may.
     */
    public static boolean canMentionAll(GroupType type, long socialId) {
        boolean allowed = false;
        if (type != GroupType.DISCUSS_GROUP) {
            GroupInfoFacade groupInfoFacade = GroupInfoFacade.getInstance();
            long currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
            if (type == GroupType.CHANNEL_GROUP) {
                allowed = groupInfoFacade.isGroupOwner(socialId, currentUserId);
            } else {
                // The admin and manager flags come from isPinnedIn and isBlockedBy; any one of the
                // three checks is enough.
                boolean isAdmin = groupInfoFacade.isPinnedIn(socialId, currentUserId);
                boolean isManager = groupInfoFacade.isBlockedBy(socialId, currentUserId);
                boolean isOwner = groupInfoFacade.isGroupOwner(socialId, currentUserId);
                allowed = isAdmin || isManager || isOwner;
            }
        }
        return allowed;
    }

    /**
     * Keeps the first four and last four chars and replaces everything between with stars:
     * "1234567890" becomes "1234**7890". Inputs of 4 to 8 chars come back unchanged, since no
     * index is both 4 or more and before len - 4. Inputs under 4 chars give "", and null throws.
     */
    public static String maskMiddleCharacters(String input) {
        String result = "";
        if(input.length() < 4){
            return result;
        }
        int len = input.length();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (i >= 4 && i < len - 4) {
                stringBuffer.append("*");
            } else {
                stringBuffer.append(input.charAt(i));
            }
        }

        result = stringBuffer.toString();
        return result;
    }
}
