/*
 * Calls the static wallet parsers on JSON reply strings and checks how they fill the given
 * TransactionDetailData or WalletConfigData. The JSON factory is installed before each test. The
 * target objects reuse generic getters, so each test pins which reply key lands in which getter.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.TransactionDetailData.TransactionItem;
import com.lanvevo.wallet.response.WalletConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The wallet screens read the wallet server's replies through these parsers: the account (balance,
 * password set, opened), the bound bank cards and the wallet's limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletParsersTest {

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void accountReplyGivesBalanceOpenStateAndAPasswordFlagDefaultingToFalse() throws Exception {
        TransactionDetailData account = new TransactionDetailData();
        // loadBankCards reads the account reply. Balance 1250 becomes the amount, level 2 (not
        // status 1) becomes the status, and whetherOpenAccount 1 makes isFinished true. With no
        // password key, the extra reads "false".
        BankAccountParser.loadBankCards("{\"code\":0,\"data\":{\"whetherOpenAccount\":1,"
                + "\"account\":{\"balance\":1250,\"id\":9,\"level\":2,\"status\":1}}}", account);

        assertEquals(1250L, account.getAmount());
        assertEquals(2, account.getStatus());
        assertEquals("false", account.getExtra());
        assertTrue(account.isFinished());
    }

    @Test
    public void cardListKeepsTheServerOrderAndEachCardsNumberAndBank() throws Exception {
        TransactionDetailData cards = new TransactionDetailData();
        // loadBankAccount keeps the cards in reply order. id becomes the order number, type the
        // payer, number the channel and bank_name the channel number. The second card has no
        // bank_name and gets "".
        BankAccountParser.loadBankAccount("{\"data\":{\"cards\":["
                + "{\"id\":5,\"type\":\"debit\",\"number\":\"6222***1\",\"bank_name\":\"ICBC\"},"
                + "{\"id\":3,\"number\":\"6228***2\"}]}}", cards);

        List<TransactionItem> items = cards.getItems();
        assertEquals(2, items.size());
        assertEquals(5L, items.get(0).getOrderNo());
        assertEquals("debit", items.get(0).getPayer());
        assertEquals("6222***1", items.get(0).getChannel());
        assertEquals("ICBC", items.get(0).getChannelNo());
        assertEquals(3L, items.get(1).getOrderNo());
        assertEquals("", items.get(1).getChannelNo());
    }

    @Test
    public void configLimitsMapToTheirSettingsAndAbsentOnesReadZero() throws Exception {
        WalletConfigData config = new WalletConfigData();
        // per_cash_fee, msrquota and mstquota fill the per-cash fee, the single recharge limit and
        // the single transfer limit. The withdraw limit is absent from the reply and reads 0.
        WalletConfigParser.getIntLegacy("{\"data\":{\"config\":{\"per_cash_fee\":200,"
                + "\"msrquota\":50000,\"mstquota\":20000}}}", config);

        assertEquals(200L, config.getPerCashFee());
        assertEquals(50000L, config.getRechargeLimitByOnce());
        assertEquals(20000L, config.getTransferLimitByOnce());
        assertEquals(0L, config.getWithdrawLimitByOnce());
    }
}
