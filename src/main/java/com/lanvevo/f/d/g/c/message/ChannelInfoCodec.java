/*
 * Maps a channel or bot profile between JSON and a UserProfile. parse decodes the string and
 * delegates to fromFields, which reads ten values and builds a BotInfoDetail as the returned
 * UserProfile. Because fromFields is public, a caller that already holds a decoded bundle can skip
 * the string step. serialize writes a profile's getters into a bundle and returns its text.
 */
package com.lanvevo.f.d.g.c.message;

import com.lanvevo.bot.entry.BotInfoDetail;
import com.lanvevo.bot.entry.UserProfile;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChannelInfoCodec extends BundleCodec {
    public static UserProfile parse(String encoded) throws BankJsonException {
        return fromFields(ModelFactory.parseBundle(encoded));
    }

    public static UserProfile fromFields(JsonObject bundle) {
        // The id is read as a long under ecid. The remaining values are strings, apart from one
        // boolean.
        long objectId = getLong(bundle, "ecid");
        String botName = getString(bundle, "");
        String description = getString(bundle, "desc");
        String icon = getString(bundle, "logo");
        String thumbnail = getString(bundle, "turl");
        String url = getString(bundle, "durl");
        boolean homepage = getBoolean(bundle, "");
        String banner = getString(bundle, "");
        String tag = getString(bundle, "");
        String secret = getString(bundle, "sec");
        // The constructor order differs from the read order: url, from durl, comes before
        // thumbnail, from turl, even though turl is read first.
        return new BotInfoDetail(objectId, botName, description, icon, url, thumbnail, homepage, banner, tag, secret);
    }

    /**
     * The ecid, desc, logo, turl and durl keys are written under the same names fromFields reads,
     * so those fields round-trip.
     */
    public static String serialize(UserProfile payload) {
        return new ModelBuilder().put("ecid", payload.getId())
                .put("", payload.getBotName())
                .put("desc", payload.getDescription())
                .put("logo", payload.getIcon())
                .put("turl", payload.getThumbnail())
                .put("durl", payload.getUrl())
                .put("", payload.getHomepage())
                .put("", payload.getBanner())
                .put("", payload.getTag())
                .put("sec", payload.getTag())
                .getBundle().toString();
    }
}
