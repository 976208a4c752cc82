/*
 * Fills an ItemMessage with a url, a title and a count taken from the data object of a response.
 */
package com.alsara.lib.behind.client.response;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.ItemMessage;

public final class RegionParser extends JsonHelper {

    /**
     * 解析返回数据并写入{@code writer}
     *
     * @param bundle 数据区数据拿出来
     * @param writer 需要写入的类
     */
    public static void parse(String bundle, ItemMessage writer) throws BankJsonException {
        // 将最外层节点外化一层
        JsonObject object = getDataObject(parse(bundle));

        // All three values are read before the writer is touched, and the count comes through
        // getLong as a primitive long.
        String url = getString(object, "");
        String title = getString(object, "");
        long count = getLong(object, "");

        writer.setUrl(url);
        writer.setTitle(title);
        writer.setCount(count);
    }

}
