/*
 * Checks MentionFormatter.formatMentions, which swaps each @name in a text for the matching
 * contact's nickname. The second list is consulted only for mentions the first left unchanged. The
 * text comes back as given when nothing matches, and null text gives an empty string.
 */
package com.dorlavo.im.message;

import static org.junit.Assert.assertEquals;

import com.alsara.corefeatures.model.settings.ContactEntry;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * A message's @-mentions are shown with the mentioned contacts' nicknames.
 */
public class MentionFormatterTest {

    /**
     * Every entry gets id 1, since only the name and nickname take part in the matching.
     */
    private static ContactEntry contact(String name, String nickname) {
        final ContactEntry entry = new ContactEntry(1L, name);
        entry.setNickname(nickname);
        return entry;
    }

    @Test
    public void eachMentionedNameIsReplacedByItsNickname() {
        assertEquals("hi @Ann and @Bob!",
                MentionFormatter.formatMentions("hi @u100 and @u200!",
                        Arrays.asList(contact("u100", "Ann"), contact("u200", "Bob")), null));
        // A name stored with its sign is matched too.
        assertEquals("hi @Ann!", MentionFormatter.formatMentions("hi @u100!",
                Collections.singletonList(contact("@u100", "Ann")), null));
    }

    @Test
    public void secondListOnlyFillsSegmentsTheFirstListLeftUntouched() {
        // u100 becomes Ann through the first list. The second list's "Ann" entry does not rename
        // that segment again, and u300 is found only in the second list, giving Carl.
        assertEquals("@Ann @Carl",
                MentionFormatter.formatMentions("@u100 @u300",
                        Collections.singletonList(contact("u100", "Ann")),
                        Arrays.asList(contact("Ann", "Other"), contact("u300", "Carl"))));
    }

    @Test
    public void textWithoutKnownMentionsIsKept() {
        assertEquals("mail me @ home",
                MentionFormatter.formatMentions("mail me @ home",
                        Collections.singletonList(contact("u100", "Ann")), null));
        // A lone "@@" with no lists is kept as it is.
        assertEquals("@@", MentionFormatter.formatMentions("@@", null, null));
        assertEquals("", MentionFormatter.formatMentions(null, null, null));
    }
}
