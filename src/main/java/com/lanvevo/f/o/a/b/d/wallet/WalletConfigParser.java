/*
 * Copies wallet fees and limits from the "config" object nested in a reply's data object onto a
 * WalletConfigData. Every value is read with getLongOrZero, so a key missing from the reply leaves
 * 0 in the matching field instead of failing. getIntLegacy returns nothing and works only through
 * its state argument.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.WalletConfigData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class WalletConfigParser extends JsonHelper {
    public static void getIntLegacy(String data, WalletConfigData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonConfig = getDataObject(jsonObject);
        // The two locals differ only in case: jsonConfig is the data object, and jsonconfig is the
        // nested "config" object that all twelve values come from.
        JsonObject jsonconfig = jsonConfig.getObject("config");
        long trans_timeout = getLongOrZero(jsonconfig, "trans_timeout");
        long per_cash_fee = getLongOrZero(jsonconfig, "per_cash_fee");
        long per_cash_up =getLongOrZero(jsonconfig, "per_cash_up");
        long over_cash_rate =getLongOrZero(jsonconfig, "over_cash_rate");
        long msrquota =getLongOrZero(jsonconfig, "msrquota");
        long mscquota =getLongOrZero(jsonconfig, "mscquota");
        long mstquota =getLongOrZero(jsonconfig, "mstquota");
        long mdcquota =getLongOrZero(jsonconfig, "mdcquota");
        long mmcquota =getLongOrZero(jsonconfig, "mmcquota");
        long mdtquota =getLongOrZero(jsonconfig, "mdtquota");
        long mmtquota =getLongOrZero(jsonconfig, "mmtquota");
        long sredquota =getLongOrZero(jsonconfig, "sredquota");
        state.setTransTimeout(trans_timeout);
        state.setPerCashFee(per_cash_fee);
        state.setPerCashUp(per_cash_up);
        state.setOverCashRate(over_cash_rate);
        // msrquota, mscquota and mstquota feed the ByOnce limits; mdcquota and mmcquota the
        // withdraw day and month limits; mdtquota and mmtquota the transfer day and month limits;
        // sredquota the red-pack limit.
        state.setRechargeLimitByOnce(msrquota);
        state.setWithdrawLimitByOnce(mscquota);
        state.setTransferLimitByOnce(mstquota);
        state.setWithdrawLimitByDay(mdcquota);
        state.setWithdrawLimitByMonth(mmcquota);
        state.setTransferLimitByDay(mdtquota);
        state.setTransferLimitByMonth(mmtquota);
        state.setRedPackLimitByOnce(sredquota);

    }
}
