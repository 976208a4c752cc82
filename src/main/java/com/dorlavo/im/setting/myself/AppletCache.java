/*
 * Groups five package-visible maps keyed by long: four named for my, recent, recommended and
 * search applets hold lists of string ids, and one holds a long sort time.
 */
package com.dorlavo.im.setting.myself;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppletCache {
    Map<Long, List<String>> myAppletIds = new HashMap<>();
    Map<Long, List<String>> recentAppletIds = new HashMap<>();
    Map<Long, List<String>> recommendAppletIds = new HashMap<>();
    Map<Long, List<String>> searchAppletIds = new HashMap<>();
    Map<Long, Long> appletSortTimes = new HashMap<>();
}
