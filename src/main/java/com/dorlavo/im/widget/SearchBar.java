/*
 * Builds a search field by inflating a layout into this RelativeLayout; the attribute constructors
 * read a hint and a search-mode flag first, because initView applies the hint. The edit text
 * starts non-focusable and becomes focusable on the first touch down, which also shows the back
 * icon when search mode is set. Each text change runs AppUtils.filterNicknameInput, shows a length
 * toast whenever it returns anything other than its no-limit marker, and shows the clear button
 * only while text is non-empty. Clearing empties the text, then calls the optional clear listener.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

/**
 * A search bar pane: </br></br>
 * <ul>
 * <li>1) An EditText with a hint</li>
 * <li>2) A button that clears the input text</li>
 * <li>3) A back icon and a "next" text with click listeners</li>
 * </ul>
 */
public class SearchBar extends RelativeLayout {

	private EditText searchEdit;
	private ImageView cancelIcon;
	private Button cancelButton;
	private TextView nextText;
	private String hint;
	/**
	 * Optional; called after the clear button has emptied the text, with the clicked button as the
	 * view.
	 */
	private OnClickListener clearListener;
	/**
	 * Read from attribute index 2, default false; when true, a touch down on the field shows the
	 * back icon.
	 */
	private boolean searchMode;

	/**
	 * Skips loadAttributes, so the hint stays null and search mode stays off.
	 */
	public SearchBar(Context context) {
		super(context);
		initView(context);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
		initView(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
		initView(context);
	}

	public void setClearListener(OnClickListener listener) {
		clearListener = listener;
	}

	/**
	 * Targets the back icon, the same view that setShowCancelButton and setSearchMode show or
	 * hide, not the clear button.
	 */
	public void setOnCancelClickListener(OnClickListener listener) {
		cancelIcon.setOnClickListener(listener);
	}

	public void setShowCancelButton(boolean visible) {
		cancelIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setNextClickListener(OnClickListener listener) {
		nextText.setOnClickListener(listener);
	}

	public void setShowNextText(boolean visible) {
		nextText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray searchBar = context.obtainStyledAttributes(attrs,
				AppAttrs.SearchBarStyleable.SearchBar);
		// load the hint attributes
		hint = searchBar.getString(0);
		// whether touching the field turns on search mode
		searchMode = searchBar.getBoolean(2, false);
		// Must come after both reads, since a recycled TypedArray cannot be read again.
		searchBar.recycle();
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_search_edittext, this, true);
		searchEdit = (EditText) findViewById(R.id.etGroupSearch);
		cancelIcon = (ImageView) findViewById(R.id.ivBack);
		nextText = (TextView) findViewById(R.id.tv_next);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		searchEdit.setHint(hint);
		// Keeps the field from taking focus until the touch listener below makes it focusable.
		searchEdit.setFocusable(false);
		bindListeners();
		// The field starts empty, so this hides the clear button.
		setClearBtn("");
	}

	private void setClearBtn(CharSequence sequence) {
		if (cancelButton != null) {
			if (sequence.length() > 0) {
				cancelButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift as text appears.
				cancelButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String output = AppUtils.filterNicknameInput(searchEdit, s,
						start, before, count);
				// Any result other than this marker string is treated as over the limit and
				// triggers the toast.
				if (!output.equals("Content_need_not_be_limited")) {
					ToastUtil.showToast(
							getContext(),
							getContext()
									.getString(
											R.string.search_content_cannot_exceed_32_characters));
				}
				// Runs on every change: typing "a" shows the button, and deleting back to "" hides
				// it.
				setClearBtn(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		searchEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					searchEdit.requestFocus();
					searchEdit.setFocusable(true);
					searchEdit.setFocusableInTouchMode(true);
					if (searchMode) setSearchMode(true);
				}
				// Returning false leaves the touch to the EditText's own handling, such as cursor
				// placement.
				return false;
			}
		});

		cancelButton.setOnClickListener(view -> {
            // setText("") fires onTextChanged, which hides the clear button before the listener
            // runs.
            searchEdit.setText("");
            if (clearListener != null) {
                clearListener.onClick(view);
            }
        });
	}

	public EditText getEditTextView() {
		return searchEdit;
	}
	
	public void setSearchMode(boolean searchMode) {
		if(searchMode) {
			setShowCancelButton(true);
		} else {
			setShowCancelButton(false);
		}
	}
}
