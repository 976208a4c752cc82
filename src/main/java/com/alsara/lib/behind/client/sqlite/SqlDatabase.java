package com.alsara.lib.behind.client.sqlite;

import java.util.List;
import java.util.Map;

public interface SqlDatabase {
    void execute(String sql);

    void executeAll(List<String> sql);

    String queryValue(String sql);

    List<String> query(String sql);

    List<Map<String, String>> queryMaps(String sql);
}
