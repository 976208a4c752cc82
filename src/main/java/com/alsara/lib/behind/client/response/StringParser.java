/*
 * Unwraps the data object of a response with parseData and stores one string from it as the name
 * of a NamedMessage, changing nothing else on the writer.
 */
package com.alsara.lib.behind.client.response;

import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;

public final class StringParser {

    /**
     * 解析返回数据并写入{@code writer}
     *
     * @param bundle 数据区数据拿出来
     * @param writer 需要写入的类
     */
    public static void parse(String bundle, NamedMessage writer) throws BankJsonException {
        JsonObject dataObject = JsonHelper.parseData(bundle);
        String name = JsonHelper.getString(dataObject, "");

        writer.setName(name);
    }

}
