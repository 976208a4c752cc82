/*
 * Drives sending and opening red packets from a chat screen. verifyAndSend refuses chats in
 * self-destruct mode and offline use, then opens the payment password dialog or, when no password
 * is set, the password setup flow. payWithPassword builds the send request from the entered
 * password and openRedPacket claims a packet; both report the server reply on the main thread. The
 * pending info and callback wrapper are only stored and returned here.
 */
package com.dorlavo.im.redpacket.manager;

import android.content.Intent;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.feature.online.api.business.bean.response.stats.Bounds;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.feature.protocol.api.packet.body.request.entity.RedPacketRequest;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumInfo;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.cp.CpRedPacketInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.bottombar.plugin.ResultCallback2;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.redpacket.SetPayPswActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.webapp.CallbackWrapper;

public class RedPacketManager {
    /**
     * Created lazily on the first getInstance call and kept in a static field for the life of the
     * process.
     */
    private static RedPacketManager instance;

    private CpRedPacketInfo redPacketInfo;
    private CallbackWrapper callback;
    public static RedPacketManager getInstance() {
        if (instance == null) {
            instance = new RedPacketManager();
        }
        return instance;
    }

    public CpRedPacketInfo getPendingInfo() {
        return redPacketInfo;
    }

    public void setRedPacketInfo(CpRedPacketInfo info) {
        this.redPacketInfo = info;
    }

    public CallbackWrapper getCallback() {
        return callback;
    }

    public void setCallback(CallbackWrapper callback) {
        this.callback = callback;
    }

    public <T> void verifyAndSend(ChatActivity activity, CpRedPacketInfo info, ResultCallback2<T> callback) {
        boolean selfDestruct = false;
        // Group chats are checked with ChatFacade; every other room type counts as blocked if
        // either ChatMessageFacade or SecuredChatFacade reports self-destruct mode.
        if (ChatType.GROUP_CHAT == info.getRoomType()) {
            selfDestruct = ChatFacade.getInstance().isSelfDestructEnabled(info.getRoomId());
            if (selfDestruct) {
                if(callback != null) {
                    // The message asks the user to turn off self-destruct mode before sending a
                    // red packet or transfer; the code is -1.
                    callback.onError(-1, "由于当前聊天开启了阅后即焚模式，暂不能发红包/转账，请关闭后再试。");
                }
                return;
            }
        } else {
            selfDestruct = ChatMessageFacade.getInstance().isSelfDestructEnabled(info.getRoomId()) || SecuredChatFacade.getInstance().isSelfDestructEnabled(info.getRoomId());
            if (selfDestruct) {
                if(callback != null) {
                    callback.onError(-1, "由于当前聊天开启了阅后即焚模式，暂不能发红包/转账，请关闭后再试。");
                }
                return;
            }
        }

        if (NetworkUtils.isNetworkConnected()) {
            // The flag is stored as the string true or false, defaulting to false, so an account
            // with no stored value goes to password setup.
            String setting = (String) LanguagePrefs.getPreference(ShanliaoApplication.getSharedContext(), "has_password", "false");
            if (setting.equals("true")) {
                // The callback is used only for errors; this path reports back through the
                // activity result instead.
                openPayDialog(activity, info.getRoomName(), info.getAmount());
            } else {
                openPaySetup(activity);
            }
        } else {
            if (callback != null) {
                callback.onError(-1, "");
            }
        }
    }

    private void openPayDialog(ChatActivity activity, String roomName, long amount) {
        Intent intent = new Intent(activity, RedPacketsInputPayPswDialog.class);
        intent.putExtra("red_packets_price", AppUtils.formatDecimal((float) amount));
        intent.putExtra("red_packets_recipient", roomName);
        // Request code 13 is what the activity's onActivityResult receives when the dialog closes.
        activity.startActivityForResult(intent, 13);
    }

    private void openPaySetup(ChatActivity activity) {
        // Runs on the ChatCacheManager thread and checks the mobile binding, then on the main
        // thread dismisses the loading dialog and opens the forgotten-password screen when the
        // check succeeds or the set-password screen otherwise.
        ChatCacheManager.getInstance().postImmediately(() -> {
            LabelHolder labelHolder = new LabelHolder("mobile");
            RequestDispatcher.getInstance().checkBind(result -> ThreadUtils.runOnMainThread(() -> {
                LoadingDialog.dismiss();
                if (result.isSuccess()) {
                    activity.gotoActivity(new Intent(activity, ForgetPayPswActivity.class));
                } else {
                    activity.gotoActivity(new Intent(activity, SetPayPswActivity.class));
                }
            }), labelHolder);
        });
    }

    public <T> void payWithPassword(CpRedPacketInfo info, String psw, ResultCallback2<T> callback) {
        // The password is passed in plain and encrypted inside buildRedPacketRequest.
        VirtualNumInfo redPacketRequest = buildRedPacketRequest(info.getRoomType(), info.getRoomId(), info.getRoomName(), info.getRedPacketType(), info.getAmount(), info.getCount(), psw);
        AccountFacade.getService().startFetchNotices(r -> ThreadUtils.runOnMainThread(() -> {
            LoadingDialogHelper.dismissDialog();
            // The reply is cast to Bounds before the success check and passed whole to onSuccess
            // through a raw ResultCallback2, bypassing T; failures hand back the result code and
            // message.
            Bounds response = (Bounds) r;
            if (r.isSuccess()) {
                if (callback != null) {
                    ((ResultCallback2) callback).onSuccess(r.getResult(), response);
                }
            } else {
                if (callback != null) {
                    callback.onError(r.getResult(), r.getMessage());
                }
            }
        }), redPacketRequest);
    }

    /**
     * By chat type: private gives receivedType 1, num 1, packetType 0 and group_id 0; group gives
     * receivedType 2, the given packet type and count, and group_id equal to the room id; any
     * other type gives 2, packet type 0, the given count and group_id 0. The room id is also sent
     * as receivedId text and as the last field.
     */
    private VirtualNumInfo buildRedPacketRequest(ChatType chatType, long receivedtype, String roomName, int packettype, long amount, int count, String payKey) {

        long userId = ChatHistoryStore.getInstance().getUserId();
        String token = ChatHistoryStore.getInstance().getToken();
        String encryptPsk = PasswordEncryptor.encrypt(payKey);

        int receivedType = ChatType.PRIVATE_CHAT == chatType ? 1 : 2;
        int packetType = ChatType.GROUP_CHAT == chatType ? packettype : 0;
        int num = ChatType.PRIVATE_CHAT == chatType ? 1 : count;
        // Scaled by 100 before sending, so an amount of 5 becomes 500.
        long price = amount * 100;
        String origin = (String) LanguagePrefs.getPreference(ContextUtils.getSharedContext(), "account_id", "0");
        long send_account_id = 0;
        // A missing or non-numeric account_id leaves the sender account id at 0 and only prints
        // the stack trace.
        try {
            send_account_id = Long.parseLong(origin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        long principal = receivedtype;
        String receivedId = String.valueOf(principal);
        long group_id = ChatType.GROUP_CHAT == chatType ? principal : 0;
        VirtualNumInfo requestInfo = new VirtualNumInfo(userId, send_account_id, token, encryptPsk,
                receivedType, receivedId, "",
                price, num, 0, "",
                roomName, "", packetType, 0,
                "", "", group_id, chatType.getValue(), principal);
        return requestInfo;
    }

    public <T> void openRedPacket(long roomId, String redPacketId, String payKey, ResultCallback2<T> callback) {

        // Unlike the send path, the pay key goes into the request unchanged and the account id
        // stays a string.
        String unionId = String.valueOf(ChatHistoryStore.getInstance().getUserId());
        String send_account_id = (String) LanguagePrefs.getPreference(ShanliaoApplication.getSharedContext(), "account_id", "0");
        String token = ChatHistoryStore.getInstance().getToken();

        RedPacketRequest info = new RedPacketRequest(unionId, send_account_id, token, "", redPacketId, payKey, roomId);
        AccountFacade.getService().startFetchRoster(result -> ThreadUtils.runOnMainThread(() -> {
            if (result.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(result.getResult(), (T)result);
                }
            } else {
                // These three codes each also call showTip with the packet id and an empty value
                // before onError; other codes go straight to onError.
                switch (result.getResult()) {
                    case 10082:
                        showTip(redPacketId, "");
                        break;
                    case 10085:
                        showTip(redPacketId, "");
                        break;
                    case 10086:
                        showTip(redPacketId, "");
                        break;
                }
                if (callback != null) {
                    callback.onError(result.getResult(), result.getMessage());
                }
            }
        }), info);
    }

    private void showTip(String head, String endiv) {
        ChatSessionManager.getInstance().updateSessionPair(head, endiv);
    }


}
