/*
 * Two nested holders group styleable arrays so custom views can take them from one place; neither
 * adds any logic. A field only copies the reference, so it and its R.styleable namesake are the
 * very same int array, and the index constants generated for that view pick the right slot of the
 * TypedArray either way.
 */
package com.dorlavo.im;

/**
 * The app's styleable attribute arrays, by the name of the view that reads them; each one is the
 * R.styleable array of that name, read with obtainStyledAttributes and indexed by attribute order.
 */
public final class AppAttrs {

    /**
     * Holder of constants only; the private constructor keeps it from being instantiated.
     */
    private AppAttrs() {
    }

    /**
     * Twenty-two view arrays, each named exactly as its R.styleable source, so a view can index
     * the array taken from here with its usual R.styleable attribute constants.
     */
    public static final class SearchBarStyleable {
        public static final int[] ActivityNumberTextView = R.styleable.ActivityNumberTextView;
        public static final int[] AnimCheckBox = R.styleable.AnimCheckBox;
        public static final int[] CountDownButton = R.styleable.CountDownButton;
        public static final int[] CountTimeRoundProgressBar = R.styleable.CountTimeRoundProgressBar;
        public static final int[] CropOverlayView = R.styleable.CropOverlayView;
        public static final int[] CustomRoundProgressBar = R.styleable.CustomRoundProgressBar;
        public static final int[] CxRadioButton = R.styleable.CxRadioButton;
        public static final int[] CxTextButton = R.styleable.CxTextButton;
        public static final int[] Dialog = R.styleable.Dialog;
        public static final int[] DoubleItemRow = R.styleable.DoubleItemRow;
        public static final int[] EmotionBackView = R.styleable.EmotionBackView;
        public static final int[] GrowUpRelativeLayout = R.styleable.GrowUpRelativeLayout;
        public static final int[] MaskImageView = R.styleable.MaskImageView;
        public static final int[] NavigationBarButton = R.styleable.NavigationBarButton;
        public static final int[] PageControlView = R.styleable.PageControlView;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        public static final int[] SearchBar = R.styleable.SearchBar;
        public static final int[] SelectorView = R.styleable.SelectorView;
        public static final int[] ShanliaoDrawRippleView = R.styleable.ShanliaoDrawRippleView;
        public static final int[] ShanliaoRecordPlayView = R.styleable.ShanliaoRecordPlayView;
        public static final int[] UIButton = R.styleable.UIButton;
        public static final int[] UploadImageView = R.styleable.UploadImageView;
    }

    /**
     * Three more arrays, aliased to R.styleable in the same way as the group above.
     */
    public static final class Styleable {
        public static final int[] EditTextWithCountCheck = R.styleable.EditTextWithCountCheck;
        public static final int[] RoundedImageView = R.styleable.RoundedImageView;
        public static final int[] UploadMaskProgress = R.styleable.UploadMaskProgress;
    }
}
