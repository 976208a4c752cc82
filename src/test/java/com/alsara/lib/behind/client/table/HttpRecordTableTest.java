/*
 * Checks that HttpRecordTable stores text records per user, reads them back keyed by generated
 * long ids, and deletes them by id. It also checks that the table is cleared once it grows too
 * large. A separate test round-trips a UsageRecord through SessionCodec to check the defaults for
 * missing fields. Before each test, register hands a JsonFactoryImpl and a proxied ServiceProvider
 * to ServiceAccessor, and that proxy supplies the URL processor.
 */
package com.alsara.lib.behind.client.table;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.alsara.lib.behind.client.codec.SessionCodec;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.datamodel.enums.ServerRole;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.google.common.collect.ImmutableList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Usage records wait for reporting as SessionCodec text in the user's http_record table, as
 * DataSyncManager flushes and loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRecordTableTest {

    private static final long USER = 3L;

    private final HttpRecordTable table = new HttpRecordTable(new SqliteDatabase(), "im");

    /**
     * The app's UrlProcessor (not in the tree) escapes text written into SQL literals and decodes
     * it when read; here it URL-encodes and decodes. The JsonFactory as at startup.
     */
    @Before
    public void register() {
        // Encode and decode must be inverses so stored text survives the trip. URLEncoder turns
        // quote and ampersand characters into percent escapes, so none reach the stored text raw.
        final UrlProcessor urls = new UrlProcessor() {
            @Override
            public String decode(String text) {
                return URLDecoder.decode(text, StandardCharsets.UTF_8);
            }

            @Override
            public String encode(String text) {
                return URLEncoder.encode(text, StandardCharsets.UTF_8);
            }
        };
        // An empty anonymous subclass, built only so dispatch can be called on it.
        final ServiceAccessor accessor = new ServiceAccessor() {
        };
        accessor.dispatch(new JsonFactoryImpl());
        // The proxy answers only createUrlProcessor, with the processor above. Every other
        // ServiceProvider method returns null, and one with a primitive return type would throw a
        // NullPointerException on unboxing.
        accessor.dispatch((ServiceProvider) Proxy.newProxyInstance(ServiceProvider.class.getClassLoader(),
                new Class<?>[]{ServiceProvider.class},
                (proxy, method, args) -> "createUrlProcessor".equals(method.getName()) ? urls : null));
    }

    @Test
    public void recordsStoredAsTextAreReadBackByIdAndDeletedById() throws Exception {
        // The server URL carries an ampersand and single quotes, so it exercises the encoding
        // round trip.
        final UsageRecord upload = new UsageRecord(1200L, 3, "2026-12-13", 200, "10.0.0.7", RequestCategory.UPLOAD,
                "8.8.8.8", ServerRole.BACKUP, 1700L, "https://f.example/up?a=1&b='x'", "10.0.0.1",
                NetworkKinds.NetworkType.WIFI, 4096L, 1765000000000L);
        // The bare "{}" gives a second row, so the table holds two records.
        table.insertRecords(USER, ImmutableList.of(SessionCodec.toJsonObject(upload).toString(), "{}"));

        final Map<Long, String> stored = table.getRecords(USER);
        assertEquals(2, stored.size());
        // Sorting relies on ids growing in insert order: the upload record, inserted first, is
        // expected under the lower id.
        final List<Long> ids = new ArrayList<>(stored.keySet());
        Collections.sort(ids);
        final UsageRecord read = SessionCodec.parse(stored.get(ids.get(0)));
        assertEquals(1200L, read.getTotalDuration());
        assertEquals(3, read.getSessionCount());
        assertEquals("10.0.0.7", read.getName());
        assertEquals(RequestCategory.UPLOAD, read.getCategory());
        assertEquals("8.8.8.8", read.getDnsServers());
        assertEquals(ServerRole.BACKUP, read.getMode());
        assertEquals("https://f.example/up?a=1&b='x'", read.getServer());
        assertEquals(NetworkKinds.NetworkType.WIFI, read.getNetwork());
        assertEquals(1765000000000L, read.getEndTime());

        // Deleting the second id must leave exactly the first.
        table.deleteByIds(USER, ImmutableList.of(ids.get(1)));
        assertEquals(Collections.singleton(ids.get(0)), table.getRecords(USER).keySet());
    }

    @Test
    public void recordWithoutNameOrCategoryIsWrittenWithoutThemAndReadWithDefaults() throws Exception {
        final UsageRecord bare = new UsageRecord(5L, 1, "2026-12-13", 500, null, null, "", ServerRole.MASTER, 0L,
                "", "", NetworkKinds.NetworkType.UNKNOWN, 0L, 0L);

        // This round trip goes through the codec alone, with no table. The null name and category
        // come back as "" and GENERAL.
        final UsageRecord read = SessionCodec.parse(SessionCodec.toJsonObject(bare).toString());

        assertEquals("", read.getName());
        assertEquals(RequestCategory.GENERAL, read.getCategory());
        assertEquals(500, read.getStatus());
    }

    @Test
    public void tableIsEmptiedBeforeAnInsertOnlyOnceItHoldsMoreThan3000Records() {
        // At the second insert the table holds exactly 3000 records, which is not more than 3000,
        // so nothing is cleared and the count reaches 3001.
        table.insertRecords(USER, Collections.nCopies(3000, "{}"));
        table.insertRecords(USER, ImmutableList.of("{}"));
        assertEquals(3001, table.getRecords(USER).size());

        // Now 3001 exceeds 3000, so the table is emptied first and this record is the only one
        // left.
        table.insertRecords(USER, ImmutableList.of("{\"last\":1}"));
        assertEquals(Collections.singletonList("{\"last\":1}"), new ArrayList<>(table.getRecords(USER).values()));
    }
}
