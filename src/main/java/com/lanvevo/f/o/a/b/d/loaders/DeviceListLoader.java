/*
 * Builds the device list of an ItemList from a response. load unwraps the data object, and
 * fillDeviceList checks for the "dl" array. fillDevices turns each element into a
 * ChatMessageRecord through toDevice and stores them, in array order, as one new list.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.lanvevo.client.service.api.remote.call.response.chat.ChatMessageRecord;
import com.lanvevo.client.service.api.remote.call.response.chat.ItemList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class DeviceListLoader extends JsonHelper
{
    public static void load(final String raw, final ItemList list) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body=getDataObject(container);
        fillDeviceList(body, list);
    }

    private static ChatMessageRecord toDevice(final JsonObject bundle)
    {
        final String uuid = getString(bundle, "uuid");
        // getIntLegacy takes the key first and the object second, the reverse of the other
        // getters; the resulting int is mapped to a DevicePlatform below.
        final int dv = getIntLegacy("dv", bundle);
        final String di = getString(bundle, "di");
        final String ip =getString(bundle, "ip");
        final String os = getString(bundle, "os");
        final String ver = getString(bundle, "ver");
        final boolean c = getBoolean(bundle,"c");
        final String sa =getString(bundle, "sa");

        final DevicePlatform platform = DevicePlatform.from(dv);
        final long lat = getLong(bundle, "lat");

        return new ChatMessageRecord(uuid, platform, di, ip,os, ver, c, sa, lat);
    }

    private static void fillDevices(final JsonArray array, final ItemList list)
    {
        final List<ChatMessageRecord> target = new ArrayList<>();

        for (int i = 0; i < array.size(); i++)
        {
            final JsonObject textitem = getBundleAt(array, i);
            final ChatMessageRecord device = toDevice(textitem);
            target.add(device);
        }

        // A fresh list is built on every call, so the items are replaced rather than appended to.
        list.setItems(target);
    }

    private static void fillDeviceList(final JsonObject body, final ItemList list)
    {
        // Without "dl" the list's items are left as they were, unlike the area loader, which sets
        // an empty list.
        if (hasKey(body, "dl"))
        {
            final JsonArray array = getBundleArray(body, "dl");
            fillDevices(array, list);
        }
    }
}
