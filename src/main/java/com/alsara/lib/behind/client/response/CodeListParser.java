/*
 * Turns a response body into a list of country code and name pairs and stores it on a
 * ServerMessage. parse unwraps the data object and pulls one array from it. It hands that array to
 * parseCountries and wraps the immutable result in a NodeList before the single setNodeList call.
 */
package com.alsara.lib.behind.client.response;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.network.CountryCodeEntry;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;
import com.alsara.lib.behind.client.api.model.info.NodeList;

/**
 * 将data数据中的国家代码和国家名称解析成{@link CountryCodeEntry}列表，并放到{@link ServerMessage}中
 *
 */
public class CodeListParser extends JsonHelper {

    /**
     * 解析返回数据并写入{@code writer}
     *
     * @param bundle 数据区数据拿出来
     * @param writer 需要写入的类
     */
    public static void parse(String bundle, ServerMessage writer) throws BankJsonException {
        JsonObject dataObject = parseData(bundle);
        JsonArray data = getBundleArray(dataObject, "");
        // 得到国家码和国家必命名的组合List
        ImmutableList<CountryCodeEntry> list = parseCountries(data);
        writer.setNodeList(new NodeList(list));
    }

    /**
     * 将data数据中的国家代码和国家名称解析成{@link CountryCodeEntry}列表
     *
     * @param data data数据
     * @return {@link CountryCodeEntry}列表
     */
    private static ImmutableList<CountryCodeEntry> parseCountries(JsonArray data) {
        // The Guava builder keeps insertion order, so entries appear in the same order as in the
        // JSON array, and an empty array yields an empty list rather than null.
        ImmutableList.Builder<CountryCodeEntry> builder = ImmutableList.builder();
        for (int i = 0; i < data.size(); i++) {
            // Each element is fetched by index and read as an object, and each one yields exactly
            // one entry.
            JsonObject object = getBundleAt(data, i);
            // 得到该国家码
            String code = getString(object, "code");
            // 得到该国家的名称
            String name = getString(object, "cname");
            builder.add(new CountryCodeEntry(code, name));
        }
        return builder.build();
    }

}
