/*
 * Declares one callback taking a KeyHolder, the type ChatPacketHandler also visits.
 */
package com.lanvevo.f.g.chat.listener;

import com.lanvevo.f.o.a.b.b.a.state.KeyHolder;

public interface ReceiptListener {

    void onReceipt(KeyHolder keyHolder);
}
