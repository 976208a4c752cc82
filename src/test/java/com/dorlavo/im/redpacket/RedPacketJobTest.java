/*
 * Drives the app's red-packet flow end to end in a group of three accounts: Ann signs up through
 * the app, Bob and Cid are extra clients, and Bob creates the group. The test walks the UI to send
 * a packet, setting a pay password on the way. It then checks the wallet balances that standIn's
 * WalletDesk keeps, the packet reaching both sides, a second open being refused, the detail list,
 * and a send above the balance. Its helpers fill and pay the send screen, read chat and list rows,
 * and look for dialog text, and every wait goes through await with a timeout, so each step holds
 * until the asynchronous work before it is done.
 */
package com.dorlavo.im.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.app.Dialog;
import android.view.View;
import org.robolectric.shadows.ShadowDialog;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.Accounts.Account;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.alsara.lib.stub.server.WalletDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.chat.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.facade.ChatFacade;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.utils.AppUtils;
import com.lanvevo.f.sync.GroupAgent;
import com.dorlavo.im.R;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.SetPayPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** A red packet in a group of three, against the payment service's stand-in. */
public class RedPacketJobTest extends AppRun {

    @Test
    public void groupRedPacketIsSplitAndOpenedOnce() throws Exception {
        start();
        signUp("86", "13800000031", "Ann");
        final Account ann = account;
        final WalletDesk desk = standIn.desk(WalletDesk.class);
        final SecondClient bob = other("13800000032", "Bob");
        final SecondClient cid = other("13800000033", "Cid");
        bob.http("yxroom/cret", new JsonObject().put("uids", ann.uid + "," + cid.uid).put("rn", "Trio"));
        final long group = standIn.desk(GroupDesk.class).byName("Trio").id;
        // The 3 typed later takes this 1000 down to 700, so the desk counts one hundredth of a
        // typed amount per unit.
        desk.credit(ann.uid, 1000);

        // A's group chat, as the chats tab opens it. Its plus menu hides red packets (the module
        // switch is under a hidden key): the test opens the red packet screen as its item does.
        await(() -> GroupAgent.getInstance().getGroup(group).isPresent(), 10000);
        // Built only after the await before it has found the group in GroupAgent.
        final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                        .putExtra("INTENT_KEY_GROUPID", group)).setup().get();
        chat.startActivity(RedPacketsGroupActivity.newIntent(true, 0, "Trio", group, 0));
        // An amount of 3 split into 2 shares; fill returns only once the send button is enabled.
        final RedPacketsGroupActivity send = fill(next(RedPacketsGroupActivity.class, 5000), "3", "2");
        // No pay password yet: the phone is verified by a text code and the password set.
        click(send.findViewById(R.id.btn_group_red_packets));
        // With no pay password set, clicking send opens this screen; the desk records the code it
        // sends, so the test types that same code.
        final ForgetPayPswActivity phone = next(ForgetPayPswActivity.class, 5000);
        click(phone.findViewById(R.id.tv_get_verify_code));
        await(() -> desk.sentCode(ann.uid) != null, 5000);
        ((EditText) phone.findViewById(R.id.et_verify_code)).setText(desk.sentCode(ann.uid));
        click(phone.findViewById(R.id.btn_next));
        final CodeEditView password = next(SetPayPasswordActivity.class, 5000).findViewById(R.id.et_pay_pwd);
        password.getEditText().setText("246810");
        // The same six digits go in twice, and the main looper runs for 400 ms between them so the
        // first entry is handled before the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        password.getEditText().setText("246810");
        // Passes once the app stores has_password as the string true in LanguagePrefs.
        await(() -> "true".equals(LanguagePrefs.getPreference(send, "has_password", "false")), 5000);

        pay(send, "246810");
        await(send::isFinishing, 5000);
        // 1000 minus 300 for the packet of 3.
        assertEquals(700, desk.balance(ann.uid));
        JsonObject packet = bob.next("TM", 5000);
        // Bob may get other TM messages first; each one is skipped until one has msgtp 22, whose
        // msg field is JSON holding the RedPacketNotify bundle read next.
        while (ModelReader.getInt(packet, "msgtp") != 22) {
            packet = bob.next("TM", 5000);
        }
        final String redId = ModelReader.getString(JsonObject.parse(ModelReader.getString(packet, "msg")).getBundle("RedPacketNotify"), "red_id");
        // A's own red packet, as the service sends it back into the group, is in A's group history
        // and shows on A's open group chat.
        await(() -> redPacketStored(group), 5000);
        await(() -> shows(chat, MessageContent.ContentType.RED_PACKET), 5000);

        // Bob opens it once; the second time the code's check refuses it.
        final JsonObject open = new JsonObject().put("uid", String.valueOf(bob.uid)).put("redId", redId)
                .put("groupId", group);
        // The same request is sent twice: the first answers r 0 and the second r 10086, so one
        // recipient gets only one share.
        assertEquals(0, ModelReader.getInt(bob.http("wallet/api/client/v1/redpkt/recv", open), "r"));
        assertEquals(10086, ModelReader.getInt(bob.http("wallet/api/client/v1/redpkt/recv", open), "r"));
        final long bobGot = desk.balance(bob.uid);
        // Bob's share lies strictly between 0 and 300, since it is one of two shares of the 300
        // sent.
        assertTrue(bobGot > 0 && bobGot < 300);
        // The details list who got what: the header and Bob's share, by name and amount.
        chat.startActivity(RedPacketsDetail.newIntent(chat, redId, group, 0, 301));
        final RedPacketsDetail detail = next(RedPacketsDetail.class, 5000);
        final ListView records = detail.findViewById(R.id.lv_detail_item);
        // Waits for the adapter and for its 2 rows, the header and Bob's share, so row 1 below is
        // his.
        await(() -> records.getAdapter() != null && shares(records).getCount() == 2, 5000);
        final View share = shares(records).getView(1, null, records);
        // The amount cell shows bobGot formatted by AppUtils.formatMoney inside the x_yuan string.
        assertEquals(detail.getString(R.string.x_yuan, AppUtils.formatMoney(bobGot)),
                ((TextView) share.findViewById(R.id.tv_record_amount)).getText().toString());
        assertEquals("Bob", ((TextView) share.findViewById(R.id.tv_record_recipient)).getText().toString());
        // Its time, read in seconds, is of this year.
        assertTrue(((TextView) share.findViewById(R.id.tv_record_date)).getText().toString().startsWith(java.time.Year.now() + "-"));

        // More than the balance: refused.
        chat.startActivity(RedPacketsGroupActivity.newIntent(true, 0, "Trio", group, 0));
        // 8 would cost 800 against the 700 left, so the send is refused with insufficient_balance
        // and the balance stays at 700.
        final RedPacketsGroupActivity more = fill(next(RedPacketsGroupActivity.class, 5000), "8", "2");
        pay(more, "246810");
        await(() -> dialogShows(more.getString(R.string.insufficient_balance)), 5000);
        assertEquals(700, desk.balance(ann.uid));
    }

    private RedPacketsGroupActivity fill(RedPacketsGroupActivity send, String amount, String count) throws Exception {
        ((EditText) send.findViewById(R.id.edt_group_red_packets_amount)).setText(amount);
        ((EditText) send.findViewById(R.id.edt_group_red_packets_num)).setText(count);
        // Callers click the button only after this, once the screen has accepted both the amount
        // and the count.
        await(() -> send.findViewById(R.id.btn_group_red_packets).isEnabled(), 5000);
        return send;
    }

    private void pay(RedPacketsGroupActivity send, String password) throws Exception {
        click(send.findViewById(R.id.btn_group_red_packets));
        // The password dialog is an activity the send screen starts for a result.
        final RedPacketsInputPayPswDialog pay = next(RedPacketsInputPayPswDialog.class, 5000);
        ((EditText) pay.findViewById(R.id.edt_input)).setText(password);
        // Robolectric does not deliver a started activity's result back by itself, so the dialog's
        // result code and intent are passed to the send screen by hand, along with the intent it
        // started.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent,
                shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    private static boolean redPacketStored(long group) {
        // Returns true at the first session with red-packet content on the page the facade lists,
        // and false if there is none.
        for (GroupChatSession m : ChatFacade.getInstance().listChatsPage(group, Long.MAX_VALUE, 59, 60)) {
            if (m.getContent().getContentType() == MessageContent.ContentType.RED_PACKET) {
                return true;
            }
        }
        return false;
    }

    /** Whether the open chat has a row of the type. */
    private static boolean shows(GroupChatActivity chat, MessageContent.ContentType type) {
        for (ChatMessage row : chat.getMessageListAdapter().getMessages()) {
            if (row.getContentType() == type) {
                return true;
            }
        }
        return false;
    }

    /** The detail list's own rows (the header row and one per share), without its footer. */
    private static ListAdapter shares(ListView records) {
        final ListAdapter rows = records.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping it keeps only the list's own rows, so counts and positions leave the footer
        // out.
        return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    /** Whether the latest dialog is showing a view with this text. */
    private static boolean dialogShows(String text) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ArrayList<View> found = new ArrayList<>();
        // If there is no dialog, or the latest one is no longer showing, found stays empty and the
        // result is false.
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    private SecondClient other(String phone, String nickname) throws Exception {
        // The account is created directly in standIn's accounts; the nickname set here is the name
        // the detail list is expected to show for Bob.
        final Account a = standIn.accounts().create("86", phone);
        a.nickname = nickname;
        final SecondClient client = new SecondClient(standIn);
        // Connects with a token that standIn issues for this account.
        client.connect(a.uid, standIn.accounts().issueToken(a));
        return client;
    }
}
