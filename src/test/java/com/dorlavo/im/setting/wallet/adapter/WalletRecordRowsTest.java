/*
 * Checks how RechargeAdapter and FinancialItemAdapter turn wallet records into list rows. Records
 * are built with the two helpers and rendered through getView into a detached FrameLayout; the
 * texts are then compared with app strings and with a formatted date. The tests also check
 * convertView reuse, where every field must be rewritten, and how taps and long presses reach
 * RechargeListener with the row's position.
 */
package com.dorlavo.im.setting.wallet.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.lanvevo.wallet.response.DetailListData.DetailItem;
import com.lanvevo.wallet.response.RecordListData.RecordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wallet's record lists show each record's amount (in cents, signed by direction), its kind
 * or state, and its time (seconds); tapping a row opens it, a long press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletRecordRowsTest {

    /**
     * parent is only the ViewGroup handed to getView for inflating rows; it is never attached to a
     * window.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a recharge record: amount in cents, a level that picks the state text, and a remark
     * holding a time in seconds as a string.
     */
    private static DetailItem recharge(long cents, int level, String remark) {
        final DetailItem item = new DetailItem();
        item.setAmount(cents);
        item.setLevel(level);
        item.setRemark(remark);
        return item;
    }

    /**
     * before goes into targetId and after into sourceId; the balance-record test derives the row's
     * sign and amount from these two.
     */
    private static RecordItem record(long before, long after, int type, String remark) {
        final RecordItem item = new RecordItem();
        item.setTargetId(before);
        item.setSourceId(after);
        item.setType(type);
        item.setRemark(remark);
        return item;
    }

    @Test
    public void rechargeRowShowsAmountStateAndTime() {
        // Row 0: 5000 cents shows "+50.00", level 3 the success text, and remark "1600000000"
        // seconds shows as 1600000000000 ms in the default zone.
        final RechargeAdapter adapter = new RechargeAdapter(Arrays.asList(
                recharge(5000L, 3, "1600000000"), recharge(1234L, 4, "")), context);

        final View row = adapter.getView(0, null, parent);
        assertEquals("+50.00", text(row, R.id.tv_amount));
        assertEquals(context.getString(R.string.recharge_success), text(row, R.id.tv_status));
        assertEquals(context.getString(R.string.recharge), text(row, R.id.tv_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1600000000000L), text(row, R.id.tv_time));

        // Passing row back as convertView must reuse it with every field rewritten: 1234 cents
        // gives "+12.34", level 4 the exception text, and the empty remark clears the time.
        final View recycled = adapter.getView(1, row, parent);
        assertSame(row, recycled);
        assertEquals("+12.34", text(recycled, R.id.tv_amount));
        assertEquals(context.getString(R.string.recharge_exception), text(recycled, R.id.tv_status));
        assertEquals("", text(recycled, R.id.tv_time));
    }

    @Test
    public void rowTapOpensAndLongPressDeletesThatRecord() {
        // Each getView wires its row to the listener with its own position, so a tap on row 1
        // reaches onClickPocket(1) and a long press on row 0 reaches delete(0).
        final RechargeAdapter adapter = new RechargeAdapter(Arrays.asList(
                recharge(100L, 0, ""), recharge(200L, 1, "")), context);
        final List<String> calls = new ArrayList<>();
        adapter.setListener(new RechargeAdapter.RechargeListener() {
            public void delete(int pos) { calls.add("delete " + pos); }
            public void onClickPocket(int pos) { calls.add("open " + pos); }
        });

        adapter.getView(1, null, parent).performClick();
        adapter.getView(0, null, parent).performLongClick();

        assertEquals("[open 1, delete 0]", calls.toString());
    }

    @Test
    public void balanceRecordIsIncomeOrExpenseByBalanceChange() {
        // 1500 and 1000 give "+5.00" with type 2's title; 1000 and 1250 give "-2.50" with type 5's
        // title; a remark of "0" shows no time.
        final FinancialItemAdapter adapter = new FinancialItemAdapter(Arrays.asList(
                record(1500L, 1000L, 2, "0"), record(1000L, 1250L, 5, "1600000000")), context);

        final View income = adapter.getView(0, null, parent);
        assertEquals("+5.00", text(income, R.id.tv_amount));
        assertEquals(context.getString(R.string.put_forward), text(income, R.id.tv_title));
        assertEquals("", text(income, R.id.tv_time));

        final View expense = adapter.getView(1, null, parent);
        assertEquals("-2.50", text(expense, R.id.tv_amount));
        assertEquals(context.getString(R.string.receipt), text(expense, R.id.tv_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1600000000000L), text(expense, R.id.tv_time));
        // Reusing the expense row for record 0 must clear its time, so no stale text remains.
        assertEquals("", text(adapter.getView(0, expense, parent), R.id.tv_time));
    }
}
