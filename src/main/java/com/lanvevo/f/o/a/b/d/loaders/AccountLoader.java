/*
 * Parses a server response string into a ChatRoomState. load parses the text, takes its data
 * object and hands it to fillAccount. fillAccount writes the tokens and id bounds straight onto
 * the state, builds a PlainItemSource from the profile fields, and then runs the relation,
 * upgrade, timeline, scfg, member and tag readers in turn. The helpers are static and share
 * nothing but the state passed in, so each call rewrites that state from a single response. If
 * parse or getDataObject throws, no setter has run yet.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.core.chat.room.data.parser.SettingsParser;
import com.lanvevo.core.net.api.response.parser.room.GroupListReader;
import com.lanvevo.f.o.a.b.b.a.state.ChatRoomState;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.b.b.a.state.PlainItemSource;
import com.lanvevo.f.o.a.b.d.conversation.LetImageParser;
import com.alsara.corefeatures.chat.codec.adapter.UserCodec;
import com.alsara.corefeatures.chat.codec.map.LongStringMapCodec;
import com.alsara.corefeatures.chat.codec.map.LongStringMapCodecAlt;
import com.alsara.corefeatures.request.mute.TimelineParser;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import com.alsara.corefeatures.server.data.common.model.ConversationTimes;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountLoader extends JsonHelper
{
    public static void load(final String raw, final ChatRoomState state) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        fillAccount(body, state);
    }

    /**
     * Returns the users decoded from the "bs" array, or an empty list when the key is absent, so
     * setMembers always runs and clears any members left from an earlier load.
     */
    private static ImmutableList<ToggleAction> readServices(final JsonObject bundle)
    {
        if (bundle.hasKey("bs"))
        {
            final JsonArray bs = getBundleArray(bundle, "bs");
            return UserCodec.parseUsers(bs);
        }

        return ImmutableList.of();
    }

    private static void fillAccount(final JsonObject body, final ChatRoomState state)
    {
        state.setToken(getString(body, "tk"));
        state.setRefreshToken(getString(body, "rtk"));
        state.setTokenRefreshTime(getLong(body, "trt"));
        state.setStartId(getLong(body, "ct"));
        state.setEndId(getLong(body, "cs"));

        // The channel count is taken from the state's existing model, not from the response, and
        // is passed into the new source.
        final TimedCount timedCount = state.getModel().getChannel();
        final long uid = getLong(body, "uid");
        // When "tp" is missing, the general account type's value is used, so a body without "tp"
        // yields AccountType.from(AccountType.GENERAL.getValue()).
        final AccountType tp = AccountType.from(getIntOr(body, "tp", AccountType.GENERAL.getValue()));
        final String unk = getString(body, "unk");
        final String py = getString(body, "py");
        final String pys = getString(body, "pys");
        // rrmk and ranms (below) are both long-to-string maps but are decoded by different codecs,
        // with the Alt codec used here; swapping them changes how the arrays are read.
        final Map<Long, String> rrmk = LongStringMapCodecAlt.decodeMap(getBundleArray(body, "rrmk"));
        final String pt = getString(body, "pt");
        final String sig = getString(body, "sig");
        final boolean hp = getBoolean(body, "hp");
        final String eml = getString(body, "eml");
        final String mobileBind = getString(body, "mobile_bind");
        final NotifySettings stg = SettingsParser.parseSettings(body);
        final String peml = getString(body, "peml");
        final String bare = getString(body, "un");
        // A null or empty "un" becomes Optional.absent(), while "abc" becomes Optional.of("abc").
        final Optional<String> un = Optional.fromNullable(Strings.emptyToNull(bare));
        final String des = getStringOrNull(body, "des");
        final Map<Long, String> ranms = LongStringMapCodec.decodeMap(getBundleArray(body, "ranms"));

        final ItemSource source = new PlainItemSource(uid, tp, timedCount, unk, rrmk, pt, hp, sig,peml,eml, mobileBind, stg, py, pys, ranms);
        // Username and description are not constructor arguments, so they are set on the source
        // before it is handed to the state.
        source.setUsername(un);
        source.setDescription(des);
        state.setSource(source);

        // These readers run after setSource, and each one reads body again on its own; relations
        // and upgrades leave the old counts and totals in place when their key is missing.
        fillRelations(state, body);
        fillUpgrades(state, body);
        fillLinks(state, body);
        fillSettings(state, body);
        state.setMembers(readServices(body));

        state.setTags(GroupListReader.readGroups(body));
    }

    private static void fillRelations(final ChatRoomState state, final JsonObject body)
    {
        // Maps each relation's rid to its dn count, and a repeated rid keeps the last entry: for
        // example, [{rid:1,dn:3},{rid:1,dn:5}] gives {1=5}.
        if ((body != null) && body.hasKey("urs"))
        {
            final Map<Long, Long> target = new HashMap<>();
            final JsonArray urs = getBundleArray(body, "urs");

            for (int i = 0; i < urs.size(); i++)
            {
                final JsonObject ur = getBundleAt(urs, i);
                final long rid = getLong(ur, "rid");
                final long count = getLong(ur, "dn");
                target.put(rid, count);
            }

            state.setCounts(target);
        }
    }

    private static void fillUpgrades(final ChatRoomState state, final JsonObject body)
    {
        // Same pattern as the relations, but keyed by fuid and stored as totals; without "ups" the
        // earlier totals stay.
        if ((body != null) && body.hasKey("ups"))
        {
            final Map<Long, Long> target = new HashMap<>();
            final JsonArray ups = getBundleArray(body, "ups");

            for (int i = 0; i < ups.size(); i++)
            {
                final JsonObject up = getBundleAt(ups, i);
                final long fuid = getLong(up, "fuid");
                final long count = getLong(up, "dn");
                target.put(fuid, count);
            }

            state.setTotals(target);
        }
    }

    private static void fillLinks(ChatRoomState state, final JsonObject body)
    {
        // The timeline parser reads the whole body, and its list replaces the state's items
        // unconditionally.
        final List<ConversationTimes> links = TimelineParser.parseTimeline(body);
        state.setItems(links);
    }

    private static void fillSettings(ChatRoomState state, final JsonObject body)
    {
        final JsonObject scfg = getBundle(body, "scfg");
        // Mode changes only when an "scfg" object is present; otherwise the previous mode stays.
        if (!scfg.isNull()) {
            state.setMode(LetImageParser.parseLetImageSize(scfg));
        }
    }
}
