/*
 * Reads two amounts from a reply's data object into a TransferReceiptData, each 0 when absent. Any
 * exception is printed and swallowed, so no checked exception is declared and the caller cannot
 * tell a failed parse, which leaves the state untouched, from a reply that simply lacked the keys.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.TransferReceiptData;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class RedPacketStatParser extends JsonHelper {
    public static void loadRedPacketStat(String data, TransferReceiptData state) {
        try {
            JsonObject jsonObject = JsonHelper.parse(data);
            JsonObject jsonRedPackStat = getDataObject(jsonObject);
            long current_day_recv_total_amount = getLongOrZero(jsonRedPackStat,"current_day_recv_total_amount");
            // Autoboxed to Long here before being passed to the setter.
            Long current_time_amount = getLongOrZero(jsonRedPackStat,"current_time_amount");

            state.setCurrentDayTotal(current_day_recv_total_amount);
            state.setCurrentAmount(current_time_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
