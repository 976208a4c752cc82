package com.dorlavo.im.utils;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.primitives.Chars;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.myself.mydetails.TextChangeWatcher;

import java.util.regex.Pattern;

public class EditTextLimitController {

    public interface InputStateListener {
        /**
         * @param valid 是否输入合法
         */
        public void onInputChanged(Editable s, boolean valid);
    }

    private Context context;
    private EditText editText;

    private final int minLength;

    private final int maxLength;
    private final int maxBytes;
    private TextView countView;
    private ImageView clearButton;
    private TextView descView;
    private TextView hintView;
    private boolean ignoreEnter = false;
    private InputStateListener listener;
    // 是否允许不输入, 即为空
    private boolean allowEmpty = false;

    public EditTextLimitController(Context context, View rootView, int minLength, int maxLength, int maxBytes, boolean ignoreEnter) {
        this.context = context;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.maxBytes = maxBytes;
        this.ignoreEnter = ignoreEnter;
        this.findViews(rootView);
        this.bindListeners();
    }

    public void setIgnoreEnter(boolean ignoreEnter) {
        this.ignoreEnter = ignoreEnter;
        if (editText != null) {
            if (this.ignoreEnter) {
                editText.setOnEditorActionListener(null);
            } else {
                editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    public void setListener(InputStateListener listener) {
        this.listener = listener;
    }

    public void setDescription(int descId) {
        if (descView != null) {
            descView.setText(descId);
        }
    }

    public void setEditHint(int editHintId) {
        if (editText != null) {
            editText.setHint(editHintId);
        }
    }

    private void bindListeners() {
        setIgnoreEnter(ignoreEnter);
        editText.addTextChangedListener(new TextChangeWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int length = AppUtils.getDisplayWidth(text);
                if (length > maxBytes) {
                    int deleteBytes = length - maxBytes;
                    String toDeleteScope = text.substring(0, start + count);
                    int newStart = getCharCountWithinLimit(toDeleteScope, deleteBytes);
                    editText.getEditableText().delete(start + count - newStart, start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = AppUtils.getDisplayWidth(s.toString());

                clearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);

                updateCount(maxLength - length);
                if (allowEmpty && length == 0) {
                    updateHint(false, false, false);
                    if (listener != null) {
                        listener.onInputChanged(s, true);
                    }
                } else if (length < minLength) {
                    updateHint(true, false, false);
                    if (listener != null) {
                        listener.onInputChanged(s, false);
                    }
                } else if (length > maxLength) {
                    updateHint(false, false, true);
                    if (listener != null) {
                        listener.onInputChanged(s, false);
                    }
                } else {
                    updateHint(false, false, false);
                    if (listener != null) {
                        listener.onInputChanged(s, true);
                    }
                }
            }

        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    private void findViews(View rootView) {
        editText = (EditText) rootView.findViewById(R.id.et_content);
        clearButton = (ImageView) rootView.findViewById(R.id.ivClear);
        countView = (TextView) rootView.findViewById(R.id.tvCount);
        hintView = (TextView) rootView.findViewById(R.id.tvEditHint);
        descView = (TextView) rootView.findViewById(R.id.tvIntrodDesc);
    }

    public void setInputText(String text) {
        if (editText != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
    }

    public String getInputText() {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public void focusAndShowKeyboard() {
        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                editText.requestFocus();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }

        }, 300L);
    }

    private void updateCount(int count) {
        countView.setText(String.valueOf(count));
        if (count >= 0) {
            countView.setTextColor(context.getResources().getColor(R.color.common_black_40));
        } else {
            countView.setTextColor(context.getResources().getColor(R.color.color_e70d09));
        }
    }

    private static final Pattern supplementaryPattern = Pattern.compile("[^\\u0000-\\uFFFF]");

    public static int getCharCountWithinLimit(String text, int bytes) {
        String deletingText = text;
        char[] charArray = deletingText.toCharArray();
        int count = 0;
        for (int index = charArray.length - 1; index >= 0; index--) {
            ++count;
            int byteWidth = getCharByteWidth(charArray[index]);//作为判断相邻两个字符是否组成emoj表情符号
            if (byteWidth == 2 && index - 1 >= 0 && supplementaryPattern.matcher(new String(charArray, index - 1, 2)).find()) {
                byteWidth = byteWidth + 2;
                ++count;
                --index;
            }
            bytes = bytes - byteWidth;
            if (bytes <= 0) {
                break;
            }
        }
        return count;
    }

    public static int getCharByteWidth(char x) {
        byte[] bytes = Chars.toByteArray(x);
        return bytes[0] == 0 ? 1 : 2;
    }

    public void updateHint(boolean shortLength, boolean illegal, boolean longIntroduction) {
        if (shortLength) {
            hintView.setText(context.getString(R.string.create_channel_edit_name_hint_error_length, minLength));
            hintView.setVisibility(View.VISIBLE);
        } else {
            if (longIntroduction) {
                hintView.setText(context.getString(R.string.create_channel_edit_introduction_hint_error_length, maxLength));
                hintView.setVisibility(View.VISIBLE);
            } else {
                if (illegal) {
                    hintView.setText(R.string.create_channel_edit_name_hint_error_illegal);
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        }
    }

}
