/*
 * Parses a JSON response and copies the url, surl and hash strings of its data object onto a
 * TextForm, where surl becomes the share URL. A BankJsonException from parsing reaches the caller.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class FileInfoLoader extends JsonHelper {
    public static void loadFileInfo(String json, TextForm fileInfo) throws BankJsonException {
        fillFileInfo(getDataObject(parse(json)), fileInfo);
    }

    private static void fillFileInfo(JsonObject data, TextForm fileInfo) {
        fileInfo.setUrl(getString(data, "url"));
        fileInfo.setShareUrl(getString(data, "surl"));
        fileInfo.setHash(getString(data, "hash"));
    }
}
