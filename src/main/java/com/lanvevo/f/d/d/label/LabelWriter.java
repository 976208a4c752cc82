package com.lanvevo.f.d.d.label;

import com.lanvevo.chat.secret.data.chat.ChatInfo;

import java.util.List;

/**
 * Secondary group sync store; records written here are added after those stored before.
 */
public final class LabelWriter extends LabelBase {

    private LabelWriter() {
        super("label_writer");
    }

    public static LabelWriter getInstance() {
        return Holder.INSTANCE;
    }

    public void appendRecords(long userId, long prefix, List<ChatInfo> records) {
        append(userId, prefix, records);
    }

    private static class Holder {
        private static final LabelWriter INSTANCE = new LabelWriter();
    }
}
