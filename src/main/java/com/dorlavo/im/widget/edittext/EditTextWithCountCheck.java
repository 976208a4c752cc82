/*
 * Base for edit texts that measure their text by widths per char and per supplementary code point,
 * which subclasses supply. The measure is checked against min and max limits taken from XML or
 * setters, and an error toast is shown on failure. The view registers itself as its own
 * TextWatcher and relays the callbacks to one external watcher. While both a content prompt and a
 * full prompt are set, a change that leaves text different from the full prompt clears both
 * prompts, makes the text black, and cuts the text off where the prompt began.
 */
package com.dorlavo.im.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.group.chipsedit.AtChipsEditText;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ToastUtil;

public abstract class EditTextWithCountCheck extends AtChipsEditText implements TextWatcher {

    /**
     * Returns true when a measured count breaks the limit being checked.
     */
    protected interface CountValidator {
        boolean isInvalidCount(int count);
    }

    public enum AutoDeleteMode {
        AutoDelete_Start(0),
        AutoDelete_End(1),
        AutoDelete_InputStart(2),
        AutoDelete_InputEnd(3),
        AutoDelete_LastElement(4);

        private final int value;

        private AutoDeleteMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Any value that no constant carries, for example 7, maps to AutoDelete_InputEnd.
         */
        public static EditTextWithCountCheck.AutoDeleteMode from(int value) {
            for (EditTextWithCountCheck.AutoDeleteMode mode : values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            return AutoDelete_InputEnd;
        }
    }

    protected int minCount = 0;
    protected int maxCount = Integer.MAX_VALUE;
    protected String countErrorPrompt;

    protected String contentPrompt;
    protected String botFullContentPrompt;
    protected int contentPromptStarPos;
    protected TextWatcher externalWatcher = null;
    protected EditTextWithCountCheck.AutoDeleteMode autoDeleteMode = EditTextWithCountCheck.AutoDeleteMode.AutoDelete_InputEnd;

    public EditTextWithCountCheck(Context context) {
        this(context, null);
    }

    public EditTextWithCountCheck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextWithCountCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before any count check, so that the XML limits replace the field defaults.
        this.readAttributes(context, attrs);
        // With this registration, onTextChanged runs both as the view hook and as this watcher.
        addTextChangedListener(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setExternalWatcher(TextWatcher externalWatcher) {
        this.externalWatcher = externalWatcher;
    }

    /** The name the chat input bars use for setExternalWatcher; there is one external watcher. */
    public void addTextWatcher(TextWatcher watcher) {
        setExternalWatcher(watcher);
    }


    /**
     * 读取XML中自定义的属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable indexes 0 to 3 are min, max, error prompt and auto-delete mode. Each read
        // keeps the current field value as its default, except the prompt, which becomes null when
        // unset.
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.EditTextWithCountCheck);
        minCount = a.getInt(0, minCount);
        maxCount = a.getInt(1, maxCount);
        countErrorPrompt = a.getString(2);
        autoDeleteMode = EditTextWithCountCheck.AutoDeleteMode.from(a.getInt(3,
                autoDeleteMode.getValue()));
        a.recycle();

    }

    public void setMinCount(int minCount) {
        // Negative values are ignored, and the previous limit is kept.
        if (minCount >= 0) {
            this.minCount = minCount;
        }
    }

    public int getMinCount() {
        return this.minCount;
    }

    public void setMaxCount(int maxCount) {
        if (maxCount >= 0) {
            this.maxCount = maxCount;
        }
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public void setCountErrorPrompt(String countErrorPrompt) {
        this.countErrorPrompt = countErrorPrompt;
    }

    public String getCountErrorPrompt() {
        return this.countErrorPrompt;
    }

    /**
     * Per-char width for chars that are not supplementary code points.
     */
    public abstract int getCharWidth(char c);

    public abstract int getCodePointWidth(int i);

    public String getTextString() {
        // Leading and trailing whitespace is trimmed.
        return getText().toString().trim();
    }

    /**
     * Returns false on a failed check, and shows a toast only when an error prompt is set.
     */
    protected boolean checkCount(String s, EditTextWithCountCheck.CountValidator validator) {
        int count = countLength(s);
        if (validator.isInvalidCount(count)) {
            String str = getCountErrorPrompt();
            if (str != null) {
                ToastUtil.showToast(getContext(), str);
            }
            return false;
        }
        return true;
    }

    public boolean isMinCountMet(String s) {
        return checkCount(s, new EditTextWithCountCheck.CountValidator() {
            @Override
            public boolean isInvalidCount(int count) {
                // True only when the width is at least getMinCount().
                return count < getMinCount();
            }
        });
    }

    public boolean isMaxCountMet(String s) {
        return checkCount(s, new EditTextWithCountCheck.CountValidator() {
            @Override
            public boolean isInvalidCount(int count) {
                // True only when the width is at most getMaxCount().
                return count > getMaxCount();
            }
        });
    }

    protected int countLength(String s) {
        int count = 0;
        // i indexes chars, not code points. When a code point is reported as supplementary with
        // charCount 2, i takes one extra step, so its low surrogate is not measured again.
        for (int i = 0; i < s.length(); i++) {
            final int hex = s.codePointAt(i);
            if (CharacterUtil.isSupplementary(hex)) {
                count += getCodePointWidth(hex);
                i += CharacterUtil.charCount(hex) - 1;
            } else {
                count += getCharWidth(s.charAt(i));
            }
        }
        return count;
    }

    private int selectionStartBeforeChange = 0;
    private String textBeforeChange = "";
    /**
     * Set by beforeTextChanged and cleared by the first onTextChanged of the same edit.
     */
    private boolean externalChangePending = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        selectionStartBeforeChange = getSelectionStart();
        textBeforeChange = s.toString();
        externalChangePending = true;
        if (externalWatcher != null) {
            externalWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Runs both as the view hook and as the registered watcher; only the first call per edit forwards.
        boolean forwardChange = externalChangePending;
        externalChangePending = false;
        // The prompt branch does not forward onTextChanged, so the edit that clears the prompts is
        // never reported to the external watcher.
        if (!StringUtils.isEmpty(getContentPrompt()) && !StringUtils.isEmpty(getBotFullContentPrompt())) {
            // Text that still equals the full prompt means the prompt is shown unchanged, so
            // nothing is cleared.
            if (!s.toString().equals(getBotFullContentPrompt())) {
                // Must be read before the prompt is cleared, because getContentPromptStarPos reads
                // contentPrompt.
                contentPromptStarPos = getContentPromptStarPos();
                setContentPrompt(null);
                setBotFullContentPrompt(null);
                setTextColor(Color.BLACK);
                // Here 0 means either the prompt was absent or it started the text; in both cases
                // nothing is cut. For example, with full prompt "Ask: type here" and prompt "type
                // here", typing "x" at the end gives a start of 5, so the text becomes "Ask: " and
                // the cursor moves to 5. The setText call re-enters the watchers, and with the
                // prompts now null it takes the else branch.
                if (contentPromptStarPos != 0) {
                    String after = getText().toString().substring(0, contentPromptStarPos);
                    setText(after);
                    setSelection(after.length());
                }
            }
        } else {
            if (forwardChange && externalWatcher != null) {
                externalWatcher.onTextChanged(s, start, before, count);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Forwarded on every call.
        if (externalWatcher != null) {
            externalWatcher.afterTextChanged(s);
        }
    }

    /**
     * 设置输入框显示的提示语
     */
    public void setContentPrompt(String prompt) {
        this.contentPrompt = prompt;
    }

    public void setBotFullContentPrompt(String botFullContentPrompt) {
        this.botFullContentPrompt = botFullContentPrompt;
    }

    public String getBotFullContentPrompt() {
        return botFullContentPrompt;
    }

    public String getContentPrompt() {
        return this.contentPrompt;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    public int getContentPromptStarPos() {
        int start = 0;
        // Returns the last index of contentPrompt in the text, or 0 when the prompt is null, empty
        // or absent.
        if (!StringUtils.isEmpty(contentPrompt)) {
            if (getText().toString().contains(contentPrompt)) {
                start = getText().toString().lastIndexOf(contentPrompt);
            }
        }

        return start;

    }
}
