/*
 * Keeps mention chips inside an emoji-capable edit field, where each chip is a stretch of text
 * with its own start and end. Callers register chips with addChip. After every text change,
 * refreshChips finds each chip's text again in chip order and drops chips whose text is gone.
 * onSelectionChanged moves the caret and widens selections so they never end inside a chip.
 * ChipInputConnection turns one backspace into two steps: the first selects a whole chip and the
 * second deletes it. A typed '@' is reported to the registered MentionInputListener.
 */
package com.dorlavo.im.group.chipsedit;

import android.content.Context;
import android.support.text.emoji.widget.EmojiEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtChipsEditText extends EmojiEditText {
    /**
     * True after a first backspace has selected a whole chip, so the next backspace deletes that
     * selection. It is cleared by any text change, by a backspace outside all chips, and when the
     * caret is placed at a chip's end.
     */
    private boolean pendingDelete;
    /**
     * Chip highlighted by that first backspace; onSelectionChanged ignores a selection matching
     * its range so the highlight is not snapped away.
     */
    private MentionChip pendingChip;
    /**
     * Kept in ascending start order by addChip, which refreshChips needs because it searches each
     * chip's text only after the previous match; null until initWatcher runs.
     */
    private List<MentionChip> chips;
    private MentionInputListener mentionListener;
    private List<MentionChip> matchedChips = new ArrayList<>();

    public AtChipsEditText(Context context) {
        super(context);
        initWatcher();
    }

    public AtChipsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    public AtChipsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every keyboard connection is wrapped, so soft-keyboard deletions also pass through the
        // chip-aware backspace handling.
        return new ChipInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        try {
            // Runs after each edit; any exception is logged and swallowed so typing is not
            // interrupted.
            refreshChips();
        } catch (Exception e) {
            Logger.log("[socket] @text -> " + e.getStackTrace());
        }
    }

    private void refreshChips() {
        if (chips == null){
            return;
        }
        pendingDelete = false;
        String sourceToCompareAgainst = getText().toString();
        matchedChips.clear();
        int searchIndex = -1;
        for (MentionChip chip : chips) {
            String str = chip.getText();
            // Until one chip has matched, searchIndex stays -1 and the whole text is searched, so
            // a missing first chip does not move the search start.
            int startIndex = searchIndex != -1 ? sourceToCompareAgainst.indexOf(str, searchIndex) : sourceToCompareAgainst.indexOf(str);
            if (startIndex != -1) {
                searchIndex = startIndex + str.length();
                matchedChips.add(new MentionChip(startIndex, searchIndex, str));
            }
        }

        if (chips != null){
            chips.clear();
        }
        // Chips whose text was not found (for example, after deleting a highlighted chip) are left
        // out here and so disappear.
        chips.addAll(matchedChips);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        try {
            // setSelection below re-enters this method; a selection equal to the pending chip's
            // range, in either order, is left alone.
            if (pendingChip == null || !pendingChip.matchesRange(selStart, selEnd)) {
                MentionChip enclosingChip = findEnclosingChip(selStart, selEnd);

                // A caret or selection ending exactly at an enclosing chip's end cancels the
                // two-step delete.
                if (enclosingChip != null && enclosingChip.end == selEnd) {
                    pendingDelete = false;
                }

                MentionChip partialChip = findPartialChip(selStart, selEnd);
                if (partialChip != null) {
                    // A caret inside a chip snaps to the nearer edge, and ties go to the end. A
                    // range that cuts into a chip is widened to cover the chip's bounds.
                    if (selStart == selEnd) {
                        setSelection(partialChip.snapPosition(selStart));
                    } else {
                        if (selEnd < partialChip.end) {
                            setSelection(selStart, partialChip.end);
                        }
                        if (selStart > partialChip.start) {
                            setSelection(partialChip.start, selEnd);
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.i("SelectionChanged", "SelectionChanged");
        }

    }

    /**
     * Returns each chip's text once, in chip order, dropping repeats; removePrefix strips the
     * first character. The list is empty when the field has no text.
     */
    public List<String> getBotTokens(boolean removePrefix) {
        List<String> mentionTexts = new ArrayList<>();
        if (!TextUtils.isEmpty(getText().toString())) {
            for (MentionChip mentionChip : chips) {
                String action = mentionChip.getText();
                if (removePrefix) {
                    action = action.substring(1);
                }
                if (!mentionTexts.contains(action)) {
                    mentionTexts.add(action);
                }
            }
        }
        return mentionTexts;
    }

    public void setOnMentionInputListener(MentionInputListener mentionListener) {
        this.mentionListener = mentionListener;
    }

    private void initWatcher() {
        chips = new ArrayList<>(5);
        addTextChangedListener(new MentionTextWatcher());
    }

    /**
     * Inserts before the first chip whose start is greater than or equal to the new start, keeping
     * the list ordered; a chip with an equal start goes before the existing one.
     */
    public void addChip(String mentionText, int start, int end) {
        MentionChip chip = new MentionChip(start, end, mentionText);
        int index = 0;
        while (index < chips.size() && chips.get(index).start < start) {
            index++;
        }
        chips.add(index, chip);
    }

    /**
     * Returns the first chip in list order containing the range, with both ends inclusive, so a
     * caret at a chip's start or end counts.
     */
    private MentionChip findEnclosingChip(int selectionStart, int selectionEnd) {
        if (chips != null) {
            for (MentionChip chip : chips) {
                if (chip.encloses(selectionStart, selectionEnd)) {
                    return chip;
                }
            }
        }

        return null;
    }

    /**
     * Matches only when an end of the selection lies strictly inside a chip, so a caret on a chip
     * boundary is not snapped.
     */
    private MentionChip findPartialChip(int selectionStart, int selectionEnd) {
        if (chips != null) {
            for (MentionChip chip : chips) {
                if (chip.overlaps(selectionStart, selectionEnd)) {
                    return chip;
                }
            }
        }

        return null;
    }

    private class MentionTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Fires only when exactly one character was inserted and that character is '@', so
            // pasting "@x" does not notify.
            if (count == 1 && !TextUtils.isEmpty(sequence) && '@' == sequence.toString().charAt(start)) {
                if (mentionListener != null) {
                    mentionListener.onMentionInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface MentionInputListener {
        public void onMentionInput();
    }

    private class ChipInputConnection extends InputConnectionWrapper {
        private EditText editText;

        public ChipInputConnection(InputConnection target, boolean mutable, AtChipsEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();

                // Because encloses is inclusive, a caret at the chip's start also finds the chip.
                // That case is passed through so the character before the chip is deleted
                // normally.
                MentionChip chipToDelete = findEnclosingChip(selectionStart, selectionEnd);

                if (chipToDelete == null) {
                    pendingDelete = false;
                    return super.sendKeyEvent(event);
                } else if (pendingDelete || selectionStart == chipToDelete.start) {
                    return super.sendKeyEvent(event);
                } else {
                    // First backspace on a chip: the chip is selected from end to start and the
                    // key is consumed, so nothing is deleted yet; the next backspace reaches the
                    // else-if and deletes the selection.
                    pendingDelete = true;
                    pendingChip = chipToDelete;

                    try {
                        setSelection(chipToDelete.end, chipToDelete.start);
                    } catch (IllegalArgumentException e){
                    }

                    return true;
                }
            }

            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character delete before the caret is sent as DEL down and up, so keyboards
            // using this path get the same chip handling; the up event is skipped if the down
            // event returns false.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }
    }

    private class MentionChip {
        String text;
        int start;
        int end;

        public MentionChip(int start, int end, String text) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        public String getText() {
            return text;
        }

        public boolean overlaps(int selectionStart, int selectionEnd) {
            // True when either selection end lies strictly between start and end; touching a
            // boundary is not an overlap.
            return (selectionStart > start && selectionStart < end) ||
                    (selectionEnd > start && selectionEnd < end);
        }

        public boolean encloses(int selectionStart, int selectionEnd) {
            return start <= selectionStart && end >= selectionEnd;
        }

        public boolean matchesRange(int selectionStart, int selectionEnd) {
            // Accepts the range in either direction because the pending chip is selected from end
            // to start.
            return (start == selectionStart && end == selectionEnd) ||
                    (start == selectionEnd && end == selectionStart);
        }

        public int snapPosition(int position) {
            // Compares distance from start with distance to end. For a chip at 4..10, position 6
            // gives 2-4=-2 and snaps to 4, while position 7 gives 3-3=0 and snaps to 10.
            int snapRight = (position - start) - (end - position);
            if (snapRight >= 0) {
                return end;
            } else {
                return start;
            }
        }
    }
}
