/*
 * Decodes a general system message whose bundle supplies only its display string under "text".
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.model.chat.sysmessage.GeneralSystemMessage;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class TextCodec extends BundleCodec {
    public static GeneralSystemMessage decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        // No "tp" or other key is read, so the resulting message holds just this string.
        String text = getString(obj, "text");
        return new GeneralSystemMessage(text);
    }
}
