package com.alsara.lib.behind.client.sqlite;

import java.util.List;
import java.util.Map;

public interface SqlDatabase {
    void execute(String sql);

    /** Runs one statement whose ? placeholders are bound to args, in order. */
    void execute(String sql, Object[] args);

    void executeAll(List<String> sql);

    String queryValue(String sql);

    List<String> query(String sql);

    List<Map<String, String>> queryMaps(String sql);
}
