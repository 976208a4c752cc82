/*
 * Drives one signed-up user through the wallet end to end under Robolectric, checking each screen
 * against the WalletDesk from standIn: balance, a pay password set through an SMS code, card
 * binding, a refused recharge and withdrawal, card removal, and a transfer of 5 to a second user
 * connected as a SecondClient. The single test is one ordered script, and later steps rely on
 * state left by earlier ones: the pay password, the bound card and the 1000 cents credited before
 * the withdrawal. Screens are picked up with next() and results are passed on with returnResult.
 * backTo re-runs the wallet's pause and resume before each balance check, and transferRows and
 * transfers read the transfers back from the chat's adapter and from stored messages.
 */
package com.dorlavo.im.setting.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.Accounts;
import com.alsara.lib.stub.server.SecondClient;
import com.alsara.lib.stub.server.WalletDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.TransferActivity;
import com.dorlavo.im.chat.TransferCreateSuccessActivity;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.redpacket.WithdrawInputPswDialog;
import com.dorlavo.im.setting.wallet.adapter.BillListItemAdapter;
import com.dorlavo.im.setting.wallet.bill.BillListActivity;
import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.lanvevo.facade.ChatMessageFacade;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.myself.MySettingActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.utils.WalletNavigator;

import android.support.v7.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wallet from the Me tab, against the payment service's stand-in. */
public class WalletJobTest extends AppRun {

    @Test
    public void walletBalancePayPasswordCardsAndRecharge() throws Exception {
        // start() comes before signUp(); signUp returns the new account's main tabs, and the
        // account field used below holds that account's uid.
        start();
        final MainTabActivity main = signUp("86", "13800000021", "Ann");
        // The desk exposes the server's state per uid: the SMS code it sent, bound cards, and
        // balances in cents, which the asserts compare with the screens.
        final WalletDesk desk = standIn.desk(WalletDesk.class);
        // Waits up to 10 s until the "account_id" preference is no longer its "-1" default,
        // meaning sign-up has stored an account id.
        await(() -> !"-1".equals(LanguagePrefs.getPreference(main, "account_id", "-1")), 10000);
        click(main.findViewById(R.id.main_tab_setting));
        // Tapping the setting tab makes the Me screen the local activity manager's current
        // activity, hence the cast.
        final MySettingActivity me = (MySettingActivity) main.getLocalActivityManager().getCurrentActivity();
        // The wallet row stays hidden: app/init's module switches name their module under a
        // hidden key (""). The test opens the wallet as the row's tap does.
        assertEquals(View.GONE, me.findViewById(R.id.item_wallet).getVisibility());
        WalletNavigator.getInstance().navigateToWallet(me);
        final WalletActivity wallet = next(WalletActivity.class, 5000);
        // A fresh account must show a zero balance with two decimals.
        await(() -> "0.00".equals(text(wallet, R.id.tv_balance)), 5000);

        click(wallet.findViewById(R.id.tv_pay_password));
        final ForgetPayPswActivity phone = next(ForgetPayPswActivity.class, 5000);
        click(phone.findViewById(R.id.tv_get_verify_code));
        // The code is sent asynchronously, so the test polls the desk for this uid before typing
        // it.
        await(() -> desk.sentCode(account.uid) != null, 5000);
        ((EditText) phone.findViewById(R.id.et_verify_code)).setText(desk.sentCode(account.uid));
        click(phone.findViewById(R.id.btn_next));
        final SetPayPasswordActivity set = next(SetPayPasswordActivity.class, 5000);
        final CodeEditView password = set.findViewById(R.id.et_pay_pwd);
        // The same six digits go in twice, with 400 ms of main-looper time run between the
        // entries; success is judged only by "has_password" turning "true".
        password.getEditText().setText("135790");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        password.getEditText().setText("135790");
        await(() -> "true".equals(LanguagePrefs.getPreference(set, "has_password", "false")), 5000);

        click(wallet.findViewById(R.id.tv_bank_card));
        final MyBankCardActivity cards = next(MyBankCardActivity.class, 5000);
        // The title bar's right button opens the add-card form.
        click(cards.getRightButton().getButtonRoot());
        final AddBankActivity add = next(AddBankActivity.class, 5000);
        click(add.findViewById(R.id.rl_bank_name));
        final BankNameActivity banks = next(BankNameActivity.class, 5000);
        final ListView bankList = banks.findViewById(R.id.lv_bank_name);
        // Builds the first bank row and taps it; the selection reaches the form only when
        // returnResult hands it over.
        click(bankList.getAdapter().getView(0, null, bankList));
        returnResult(banks, add);
        ((EditText) add.findViewById(R.id.et_name)).setText("Ann Lee");
        ((EditText) add.findViewById(R.id.et_card_id)).setText("6222020200112233");
        ((EditText) add.findViewById(R.id.et_sub_bank)).setText("Main Street");
        ((EditText) add.findViewById(R.id.et_phone_number)).setText("13800000021");
        click(add.findViewById(R.id.btn_next));
        // The form must finish before returnResult, which reads its result code and intent; the
        // list and the desk must then both count one card.
        await(() -> add.isFinishing(), 5000);
        returnResult(add, cards);
        final ListView cardList = cards.findViewById(R.id.lv_bank_card);
        assertEquals(1, cardList.getAdapter().getCount());
        assertEquals(1, desk.cardCount(account.uid));

        // Recharge asks for the pay password first: a wrong one is refused with the code's text.
        click(wallet.findViewById(R.id.tv_recharge));
        final ConfirmCertificateActivity confirm = next(ConfirmCertificateActivity.class, 5000);
        final CodeEditView check = confirm.findViewById(R.id.et_pay_pwd);
        check.getEditText().setText("111111");
        await(() -> confirm.getString(R.string.response_error_code_10017).equals(text(confirm, R.id.tv_psw_results)), 5000);
        check.getEditText().setText("135790");
        // With the right password, recharge opens, and its card text must contain "2233", the last
        // four digits of the card entered above.
        final RechargeActivity recharge = next(RechargeActivity.class, 5000);
        await(() -> text(recharge, R.id.recharge_bank_card).contains("2233"), 5000);
        ((EditText) recharge.findViewById(R.id.et_money_amount)).setText("100");
        click(recharge.findViewById(R.id.btn_next));
        // A recharge of 100 ends in the failure toast and leaves the desk balance at 0 cents.
        await(() -> recharge.getString(R.string.response_failture).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, desk.balance(account.uid));

        // With a balance given by the run's own call, a withdrawal of 3 to the card passes the
        // pay password and is refused as unpaid: the balance stays.
        desk.credit(account.uid, 1000);
        // The credit is made on the server only; backTo re-runs the wallet's pause and resume
        // before the wait for 1000 cents to read "10.00".
        backTo(wallet);
        await(() -> "10.00".equals(text(wallet, R.id.tv_balance)), 5000);
        click(wallet.findViewById(R.id.tv_put_forward));
        final PutForwardActivity withdraw = next(PutForwardActivity.class, 5000);
        await(() -> text(withdraw, R.id.tv_bank_card).contains("2233"), 5000);
        final EditText cash = withdraw.findViewById(R.id.et_money_amount);
        // The amount is typed again on every poll, so the wait ends at the first check where "3"
        // is in the field and btn_next is enabled.
        await(() -> { cash.setText("3"); return withdraw.findViewById(R.id.btn_next).isEnabled(); }, 5000);
        click(withdraw.findViewById(R.id.btn_next));
        // The password dialog is an activity of its own; its result goes back to the withdraw
        // screen, which must then toast a failure while the balance stays 1000 cents.
        final WithdrawInputPswDialog cashPay = next(WithdrawInputPswDialog.class, 5000);
        ((EditText) cashPay.findViewById(R.id.edt_input)).setText("135790");
        returnResult(cashPay, withdraw);
        await(() -> withdraw.getString(R.string.response_failture).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1000, desk.balance(account.uid));

        // Removing the card (long press, confirm) empties the list.
        click(cardList.getAdapter().getView(0, null, cardList));
        final CardDetailActivity detail = next(CardDetailActivity.class, 5000);
        cardList.getAdapter().getView(0, null, cardList).performLongClick();
        // btnPositive of the latest dialog confirms; the list and the desk must both reach zero
        // cards.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        await(() -> cardList.getAdapter().getCount() == 0, 5000);
        assertEquals(0, desk.cardCount(account.uid));
        // Unbinding it again from its still open screen is refused: the wait ends, the screen stays.
        click(detail.getRightButton().getButtonRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        await(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals(false, detail.isFinishing());

        // A transfer of 5 to Bob, with a balance given by the run's own call. The chat's plus menu
        // hides the transfer item (the module switch is under a hidden key): the test opens the
        // transfer screen from A's chat with Bob as the item does.
        final Accounts.Account b = standIn.accounts().create("86", "13800000022");
        // Bob's account is made on the server directly, and SecondClient connects with a token
        // issued for it, so the test can read what Bob's phone receives.
        final SecondClient bob = new SecondClient(standIn);
        bob.connect(b.uid, standIn.accounts().issueToken(b));
        // A real chat with Bob is built and kept open so its rows can be checked later; the
        // transfer screen is started from it with Bob's uid.
        final PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(wallet, PersonalChatActivity.class).putExtra("INTENT_KEY_USERID", b.uid)).setup().get();
        chat.startActivity(new Intent(chat, TransferActivity.class).putExtra(TransferActivity.EXTRA_TARGET_UID, b.uid));
        final TransferActivity transfer = next(TransferActivity.class, 5000);
        ((EditText) transfer.findViewById(R.id.etCountInput)).setText("5");
        // "5" becomes 500 cents: once the pay dialog's result is handed back and the success
        // screen opens, A's balance is 1000 - 500 = 500.
        click(transfer.findViewById(R.id.btn_sure_transfer));
        final RedPacketsInputPayPswDialog pay = next(RedPacketsInputPayPswDialog.class, 5000);
        ((EditText) pay.findViewById(R.id.edt_input)).setText("135790");
        returnResult(pay, transfer);
        next(TransferCreateSuccessActivity.class, 5000);
        assertEquals(500, desk.balance(account.uid));
        JsonObject told = bob.next("TM", 5000);
        // The "TM" frame carries the message as a JSON string under "msg"; its "TFREQ" bundle
        // holds the amount as the string "500" and the trans_no Bob acknowledges.
        final JsonObject request = JsonObject.parse(ModelReader.getString(told, "msg")).getBundle("TFREQ");
        assertEquals("500", ModelReader.getString(request, "amount"));
        // Bob's account id comes from his user info at data.cl.account_id; a receipt with ack 1
        // must answer r = 0 and put 500 cents on Bob's balance.
        final String bobAccount = bob.http("yxuser/gwi", new JsonObject()).getBundle("data").getBundle("cl").getString("account_id");
        assertEquals(0, ModelReader.getInt(bob.http("wallet/api/client/v1/trans/receipt", new JsonObject()
                .put("account_id", bobAccount).put("trans_no", ModelReader.getString(request, "trans_no")).put("ack", 1)), "r"));
        assertEquals(500, desk.balance(b.uid));
        // Bob's bills for money_type 2 must list the received 500 cents as the first detail.
        final JsonObject bobBills = bob.http("wallet/api/client/v1/money/get", new JsonObject()
                .put("account_id", bobAccount).put("money_type", 2).put("page_size", 10)).getBundle("data");
        assertEquals(500, ModelReader.getLong(bobBills.getArray("details").getObject(0), "amount"));
        backTo(wallet);
        await(() -> "5.00".equals(text(wallet, R.id.tv_balance)), 5000);

        // A's open chat with Bob holds the transfer (status waiting) and Bob's receipt (received).
        await(() -> transfers(b.uid).equals("101,102"), 5000);
        // The open chat's adapter must also hold both transfer rows, each for 500 cents.
        await(() -> transferRows(chat).size() == 2, 5000);
        for (TransferCreateContent row : transferRows(chat)) {
            assertEquals(500, row.getAmount());
        }
        // A's bill list shows the transfer out.
        click(wallet.findViewById(R.id.tv_bill));
        final BillListActivity bills = next(BillListActivity.class, 5000);
        final RecyclerView billRows = bills.findViewById(R.id.recycler_view);
        // The bill adapter is set and filled asynchronously, so the wait checks both before index
        // 1 is read; amounts there are signed, -500 for money leaving A.
        await(() -> billRows.getAdapter() != null && !((BillListItemAdapter) billRows.getAdapter()).getBills().isEmpty(), 5000);
        // The month's header, then the transfer out: A's one bill.
        assertEquals(-500, ((BillListItemAdapter) billRows.getAdapter()).getBills().get(1).getAmount());
    }

    /** The transfer rows of the chat's message list. */
    private static List<TransferCreateContent> transferRows(PersonalChatActivity chat) {
        // Keeps only messages whose content state is a transfer, in adapter order; an empty chat
        // gives an empty list.
        final List<TransferCreateContent> rows = new ArrayList<>();
        for (ChatMessage row : chat.getMessageListAdapter().getMessages()) {
            if (row.getContentState() instanceof TransferCreateContent) {
                rows.add((TransferCreateContent) row.getContentState());
            }
        }
        return rows;
    }

    /** The statuses of the transfers stored in A's chat with this user, in order. */
    private static String transfers(long peer) {
        // Loads up to 60 stored messages with the peer (null second argument), keeps each
        // transfer's status as a string, sorts in string order and joins with commas: 102 then 101
        // gives "101,102", none gives "".
        final List<String> statuses = new ArrayList<>();
        for (PrivateChatMessage message : ChatMessageFacade.getInstance().loadMessages(peer, null, 60)) {
            if (message.getContent() instanceof TransferCreateContent) {
                statuses.add(String.valueOf(((TransferCreateContent) message.getContent()).getStatus()));
            }
        }
        statuses.sort(null);
        return String.join(",", statuses);
    }

    /** The screen shows again (resumed), as when the user comes back to it. */
    private static void backTo(Activity activity) {
        // Runs onPause then onResume on the same instance, as a return to the screen would,
        // without building a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    private static void returnResult(Activity from, Activity to) {
        // Pops the next activity `to` started for result and delivers `from`'s result code and
        // intent to it; `from` must have set its result first, and each call uses up one
        // started-for-result entry.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
