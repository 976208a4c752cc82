/*
 * Sorts GroupMember lists in place by a key made from the trimmed, upper-cased nickname. Keys
 * starting with A to Z come before all others. sort, arrangeContacts and sortContacts all run the
 * same sort, and search results go to a new SearchResultSorter on each call.
 */
package com.dorlavo.im.contact;

import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.group.model.GroupMember;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders contact lists for the letter side bar: names starting with a latin letter first, A to
 * Z, then all others; search results go by the priority order of SearchResultSorter.
 */
public class ContactSorter {

    /**
     * Example: nicknames "bob", " Anna" and "7up" give the keys BOB, ANNA and 7UP. ANNA and BOB
     * start with a letter, so they go first and are ordered by String.compareTo, giving Anna, bob,
     * 7up.
     */
    private static final Comparator<GroupMember> BY_NAME = new Comparator<GroupMember>() {
        @Override
        public int compare(GroupMember a, GroupMember b) {
            String nameA = sortKey(a);
            String nameB = sortKey(b);
            boolean letterA = startsWithLetter(nameA);
            boolean letterB = startsWithLetter(nameB);
            if (letterA != letterB) {
                return letterA ? -1 : 1;
            }
            return nameA.compareTo(nameB);
        }
    };

    /**
     * A null nickname becomes the empty key, which counts as not starting with a letter and sorts
     * before the other non-letter keys.
     */
    private static String sortKey(GroupMember member) {
        String name = member.getNickname();
        return name == null ? "" : name.trim().toUpperCase(Locale.ROOT);
    }

    private static boolean startsWithLetter(String name) {
        return !name.isEmpty() && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z';
    }

    /**
     * A null list is ignored; Collections.sort is stable, so contacts with equal keys keep their
     * order.
     */
    public void sortContacts(List<GroupMember> contacts) {
        if (contacts != null) {
            Collections.sort(contacts, BY_NAME);
        }
    }

    public void sort(List<GroupMember> contacts) {
        sortContacts(contacts);
    }

    public void arrangeContacts(List<GroupMember> contacts) {
        sortContacts(contacts);
    }

    public void arrangeSearchResults(List<SearchResult> results) {
        new SearchResultSorter().sort(results);
    }
}
