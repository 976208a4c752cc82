/*
 * Adds a right navigation button to the back-button activity. onCreate builds a
 * NavigationBarButton of the current type and installs it as the right menu with a shared
 * listener. That listener forwards clicks to onRightButtonClick only while rightButtonEnabled is
 * true. The bar-text helpers restyle the left and right buttons as 16dp text labels in the title
 * colour.
 */
package com.dorlavo.im.mainview;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.NavigationBarButton;

public abstract class ShanLiaoActivityWithCreate extends ShanLiaoActivityWithBack{
	protected NavigationBarButton rightButton;
	/**
	 * Passed to the NavigationBarButton constructor; changing it through setRightButtonType
	 * rebuilds the button.
	 */
	private int rightButtonType = 0;
	private boolean rightButtonEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rightButton stays null until this runs, so the right-button helpers below must be called
		// after onCreate.
		createRightButton();
	}

	@Override
	protected void onStartInit() {
		super.onStartInit();
	}

	private void createRightButton() {
		rightButton = new NavigationBarButton(this, rightButtonType);
		installRightButton();
	}

	private void installRightButton() {
		rightButton.setOnClickListener(rightClickListener);
		setRightMenu(rightButton);
	}

	/**
	 * One listener is shared by every button built here; checking the flag lets
	 * setRightButtonEnable block clicks without detaching it.
	 */
	View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (rightButtonEnabled) {
				onRightButtonClick();
			}
		}
	};

	abstract protected void onRightButtonClick();

	protected void setRightButtonEnable(boolean enable) {
		this.rightButtonEnabled = enable;
		rightButton.setContentViewEnable(enable);
	}

	/**
	 * Builds and installs a fresh button of the new type; text and visibility set on the old
	 * instance are not copied to it.
	 */
	protected void setRightButtonType(int type) {
		this.rightButtonType = type;
		createRightButton();
	}

	public NavigationBarButton getRightButton() {
		return rightButton;
	}

	/**
	 * Hides the back button's image, shows its text instead, then installs the button as the left
	 * menu again.
	 */
	public void setLeftBarText(@StringRes final int leftText) {
		getBackButton().getBgImageView().setVisibility(View.GONE);
		getBackButton().getTextView().setVisibility(View.VISIBLE);
		getBackButton().getTextView().setText(getString(leftText));
		getBackButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		getBackButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.default_title_color));
		setLeftMenu(getBackButton());
	}

	/**
	 * Same styling as setLeftBarText, but the right button is already installed, so no menu call
	 * is made.
	 */
	public void setRightBarText(@StringRes final int rightText) {
		getRightButton().getBgImageView().setVisibility(View.GONE);
		getRightButton().getTextView().setVisibility(View.VISIBLE);
		getRightButton().getTextView().setText(getString(rightText));
		getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.default_title_color));
	}

	/**
	 * When enabled is false, the button is greyed out and its click listener removed. Passing
	 * true restores both, so the calls can be toggled repeatedly.
	 */
	public void setRightBarText(@StringRes final int rightText, final boolean enabled) {
		getRightButton().getBgImageView().setVisibility(View.GONE);
		getRightButton().getTextView().setVisibility(View.VISIBLE);
		getRightButton().getTextView().setText(getString(rightText));
		getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		rightButton.setContentViewEnable(enabled);
		if (enabled) {
			rightButton.getTextView().setTextColor(ContextCompat.getColor(this, R.color.default_title_color));
			rightButton.setOnClickListener(rightClickListener);
		}else{
			rightButton.getTextView().setTextColor(ContextCompat.getColor(this, R.color.common_button_disable_color));
			rightButton.setOnClickListener(null);
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden button takes no layout space.
	 */
	public void setRightBarVisible(boolean isVisible) {
		if (isVisible) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}
}
