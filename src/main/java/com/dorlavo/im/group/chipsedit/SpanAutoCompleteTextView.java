package com.dorlavo.im.group.chipsedit;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dorlavo.im.group.model.GroupMember;

/**
 * Member input that shows each selected member as a chip and treats the text typed after the last
 * chip as a filter keyword. Tapping a chip removes it and reports the member as unchecked.
 */
public class SpanAutoCompleteTextView extends AutoCompleteTextView implements ChipSpan.ChipSpanListener {

    public interface TextActionListener {
        void onActionFilterItem(String itemKey);

        void onActionUnCheckItem(GroupMember item);
    }

    private TextActionListener textAction;
    private boolean updatingChips;

    public SpanAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public SpanAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpanAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingChips && textAction != null) {
                    textAction.onActionFilterItem(getKeyword());
                }
            }
        });
    }

    public void setTextAction(TextActionListener textAction) {
        this.textAction = textAction;
    }

    /**
     * A selected member gets a chip at the end of the chips; an unselected one loses its chip.
     * Typed keyword text is dropped in both cases.
     */
    public void setItem(GroupMember member) {
        if (member == null) {
            return;
        }
        removeChip(member);
        if (member.isSelected()) {
            Editable text = getText();
            int start = getChipsEnd();
            String label = member.getNickname() == null ? "" : member.getNickname();
            SpannableStringBuilder chip = new SpannableStringBuilder(label + ", ");
            chip.setSpan(new ChipSpan(member, this), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            updatingChips = true;
            text.replace(start, text.length(), chip);
            updatingChips = false;
        }
        setSelection(getText().length());
    }

    private void removeChip(GroupMember member) {
        Editable text = getText();
        ChipSpan[] spans = text.getSpans(0, text.length(), ChipSpan.class);
        for (ChipSpan span : spans) {
            if (span.getContact().getUserId() == member.getUserId()) {
                int start = text.getSpanStart(span);
                int end = Math.min(text.length(), text.getSpanEnd(span) + 2);
                text.removeSpan(span);
                updatingChips = true;
                text.delete(start, end);
                updatingChips = false;
            }
        }
    }

    private int getChipsEnd() {
        Editable text = getText();
        int end = 0;
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            end = Math.max(end, Math.min(text.length(), text.getSpanEnd(span) + 2));
        }
        return end;
    }

    private String getKeyword() {
        Editable text = getText();
        return text.subSequence(getChipsEnd(), text.length()).toString().trim();
    }

    @Override
    public void onChipRemove(GroupMember friend) {
        removeChip(friend);
        if (textAction != null) {
            textAction.onActionUnCheckItem(friend);
        }
    }

    @Override
    public void onChipClick(GroupMember friend) {
        setSelection(getText().length());
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Suggestions are picked from the list below the input, never written into it.
    }

    /** Chips are spans of the text, so the whole text is never handed to the filter. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (text instanceof Spanned && textAction != null) {
            textAction.onActionFilterItem(getKeyword());
        }
    }
}
