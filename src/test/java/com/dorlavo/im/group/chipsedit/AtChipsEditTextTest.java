/*
 * Robolectric tests of AtChipsEditText on the plain Application. Each test builds text in the
 * field's input, sometimes through withChip's single "@Ann" chip, then checks one behaviour: when
 * the mention listener fires, how the caret snaps around a chip, what a delete key does, and what
 * getBotTokens returns.
 */
package com.dorlavo.im.group.chipsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In a group chat's input, typing "@" asks for a member to mention; the chosen "@name" chip is
 * kept whole: the caret cannot stand inside it, a backspace first selects it, and the mentions
 * sent are the chips still in the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AtChipsEditTextTest {

    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty input
     * and no chips or listener.
     */
    private final AtChipsEditText input = new AtChipsEditText(RuntimeEnvironment.getApplication());

    private void withChip() {
        input.setText("hi @Ann ok");
        // In "hi @Ann ok", 3 is the '@' and 7 the space after it, so the chip covers exactly
        // "@Ann" with an exclusive end.
        input.addChip("@Ann", 3, 7);
    }

    @Test
    public void typedAtSignAsksForAMemberButPastedTextDoesNot() {
        final List<String> asked = new ArrayList<>();
        input.setOnMentionInputListener(() -> asked.add("mention"));

        // A three-character insert that merely contains "@" must leave the listener silent; only
        // the lone "@" below counts.
        input.getText().insert(0, "a@b");
        assertEquals(0, asked.size());
        input.getText().insert(3, "@");
        assertEquals(1, asked.size());
    }

    @Test
    public void caretInsideAChipMovesToItsNearerEdge() {
        withChip();

        // 4 is one past the start, so it goes to 3; 6 is one short of the end, so it goes to 7; 5
        // is two from each edge and resolves to the end, 7.
        input.setSelection(4);
        assertEquals(3, input.getSelectionStart());
        input.setSelection(6);
        assertEquals(7, input.getSelectionStart());
        input.setSelection(5);
        assertEquals(7, input.getSelectionStart());
        // Only the range end lies inside the chip, and it moves to 7 while the start 1 stays
        // outside.
        input.setSelection(1, 5);
        assertEquals(7, input.getSelectionEnd());
    }

    @Test
    public void firstBackspaceAtAChipSelectsItWithoutDeleting() {
        withChip();
        input.setSelection(7);

        // The delete key goes through the input connection, as a soft keyboard sends it, rather
        // than through onKeyDown.
        assertTrue(input.onCreateInputConnection(new EditorInfo())
                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));

        assertEquals("hi @Ann ok", input.getText().toString());
        // Only the bounds are checked, through min and max, because the selection may be anchored
        // at either edge.
        assertEquals(3, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
        assertEquals(7, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
    }

    @Test
    public void mentionsSentAreTheChipsStillInTheText() {
        withChip();
        input.getText().append(" @Bob");
        input.addChip("@Bob", 11, 15);
        // "@Ann" is registered twice but appears once in the result, and true gives names without
        // the "@".
        input.addChip("@Ann", 3, 7);

        assertEquals(Arrays.asList("Ann", "Bob"), input.getBotTokens(true));

        // Deleting "@Ann" drops its chip, so only Bob is left, and false keeps the "@".
        input.getText().delete(3, 7);
        assertEquals(Arrays.asList("@Bob"), input.getBotTokens(false));
    }
}
