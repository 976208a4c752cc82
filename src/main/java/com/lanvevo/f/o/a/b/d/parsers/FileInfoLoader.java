package com.lanvevo.f.o.a.b.d.parsers;

import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class FileInfoLoader extends JsonHelper {
    public static void loadFileInfo(String s, TextForm reading) throws BankJsonException {
        fillFileInfo(getDataObject(parse(s)), reading);
    }

    private static void fillFileInfo(JsonObject mo, TextForm reading) {
        reading.setNickname(getString(mo, "url"));
        reading.setRemark(getString(mo, "surl"));
        reading.setText(getString(mo, "hash"));
    }
}
