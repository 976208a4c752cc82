/*
 * Unwraps the data object of a response and copies three strings from it into an AddressMessage as
 * its host, port and path. All three reads happen before the first setter runs.
 */
package com.alsara.lib.behind.client.response;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;

public final class IsoCountryParser {

    /**
     * 解析返回数据并写入{@code writer}
     *
     * @param bundle 数据区数据拿出来
     * @param writer 需要写入的类
     */
    public static void parse(String bundle, AddressMessage writer) throws BankJsonException {
        JsonObject dataObject = JsonHelper.parseData(bundle);
        String host = JsonHelper.getString(dataObject, "");
        // The isocc value is what lands in the port field and linf in the path field, and the port
        // stays a string.
        String port = JsonHelper.getString(dataObject, "isocc");
        String path = JsonHelper.getString(dataObject, "linf");

        writer.setHost(host);
        writer.setPort(port);
        writer.setPath(path);
    }

}
