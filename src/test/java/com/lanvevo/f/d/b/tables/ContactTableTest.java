/*
 * Runs ContactTable over a new SqliteDatabase for each test, with a ServiceProvider proxy
 * supplying a URL-encoding UrlProcessor. Rows are LabelRow values kept per local user, so every
 * call takes the user id and one user's rows are not seen by another. The tests cover saving with
 * a visibility flag, lookups by number and id, hiding by number, and deleting by full match.
 */
package com.lanvevo.f.d.b.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.ContactSummaryImpl;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.core.data.model.contact.LabelRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The phone-book contacts matched against the server are kept per local user in ContactTable:
 * saved visible or hidden, found by number, hidden by number and deleted row by row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactTableTest {

    private static final long ME = 3L;

    private final ContactTable table = new ContactTable(new SqliteDatabase(), "im");

    /** The app's UrlProcessor escapes text written into SQL literals and decodes it when read. */
    @Before
    public void registerUrlProcessor() {
        final UrlProcessor urls = new UrlProcessor() {
            @Override
            public String decode(String text) {
                return URLDecoder.decode(text, StandardCharsets.UTF_8);
            }

            @Override
            public String encode(String text) {
                // URLEncoder turns the apostrophe in "O'Neil" into %27, so the stored literal
                // carries no quote; decode restores it on read.
                return URLEncoder.encode(text, StandardCharsets.UTF_8);
            }
        };
        // The proxy answers only createUrlProcessor; every other ServiceProvider method returns
        // null.
        new ServiceAccessor() {
        }.dispatch((ServiceProvider) Proxy.newProxyInstance(ServiceProvider.class.getClassLoader(),
                new Class<?>[]{ServiceProvider.class},
                (proxy, method, args) -> "createUrlProcessor".equals(method.getName()) ? urls : null));
    }

    private static LabelRow row(int id, String name, String mobile, String type) {
        // The third and fourth fields are the same ("py", "a") for every row, so rows differ only
        // by id, name, number and type.
        return new LabelRow(id, name, "py", "a", mobile, type);
    }

    @Test
    public void savedContactsAreListedFoundByNumberAndOnlyVisibleOnesShown() {
        // Contact 1 has two numbers and so gives two rows, and contact 2 is saved hidden. The
        // empty save adds nothing, so three rows are stored and two are visible.
        table.saveContacts(ME, ImmutableList.of(row(1, "O'Neil", "139", "mobile"),
                row(1, "O'Neil", "010", "home")), true);
        table.saveContacts(ME, ImmutableList.of(row(2, "Bo", "139", "work")), false);
        table.saveContacts(ME, ImmutableList.<LabelRow>of(), true);

        assertEquals(3, table.loadContacts(ME).size());
        List<LabelRow> visible = table.loadVisibleContacts(ME);
        assertEquals(2, visible.size());
        assertEquals("O'Neil", visible.get(0).getName());
        // Lookups by number ignore visibility, so hidden contact 2 is found by 139. An unknown
        // number gives an empty name, and numbers come back as (type, number) pairs.
        assertEquals(ImmutableSet.of(1, 2), table.findContactIds(ME, "139"));
        assertEquals("O'Neil", table.findNameByMobile(ME, "010"));
        assertEquals("", table.findNameByMobile(ME, "999"));
        assertEquals(ImmutableSet.of(new KeyValuePair("mobile", "139"), new KeyValuePair("home", "010")),
                table.loadNumbersByIds(ME, ImmutableSet.of(1)));
        // Rows belong only to ME, so user 4 sees none.
        assertTrue(table.loadContacts(ME + 1).isEmpty());
    }

    @Test
    public void visibilityChangesOnlyTheGivenNumbersAndNoNumbersChangeNothing() {
        table.saveContacts(ME, ImmutableList.of(row(1, "A", "", "mobile"), row(2, "B", "139", "mobile"),
                row(3, "C", "150", "mobile")), true);

        // An empty number list hides nothing. Hiding 139 and 150 then leaves only A, whose number
        // is empty.
        table.setVisibility(ME, Collections.<String>emptyList(), false);
        assertEquals(3, table.loadVisibleContacts(ME).size());

        table.setVisibility(ME, ImmutableList.of("139", "150"), false);
        List<LabelRow> visible = table.loadVisibleContacts(ME);
        assertEquals(1, visible.size());
        assertEquals("A", visible.get(0).getName());
    }

    @Test
    public void deleteRemovesOnlyRowsMatchingIdNameNumberAndType() {
        table.saveContacts(ME, ImmutableList.of(row(1, "A", "139", "mobile"), row(1, "A", "010", "home")), true);

        // All four fields must match for a row to be deleted. The second summary has the name
        // "Renamed", so the 010 row survives and only the 139 row goes.
        table.deleteContacts(ME, ImmutableList.<ContactSummary>of(
                new ContactSummaryImpl(1, "A", "139", "mobile"),
                new ContactSummaryImpl(1, "Renamed", "010", "home")));

        List<LabelRow> left = table.loadContacts(ME);
        assertEquals(1, left.size());
        assertEquals("010", left.get(0).getMobileNumber());
    }
}
