/*
 * A ScrollView that reports touch-downs and scroll offsets to a single ScrollCallback. Each scroll
 * report is tagged with whether it is the first since the latest touch-down and whether a finger
 * is still down. onInterceptTouchEvent and onTouchEvent maintain those two flags, and
 * onScrollChanged passes them on before clearing the first-scroll flag. With no callback set, flag
 * tracking and offset bookkeeping are skipped, and the last and current offsets travel through
 * SavedState.
 */
package com.dorlavo.im.setting;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView{

    /**
     * Offset recorded at the end of each reported scroll, saved and restored together with
     * currentY.
     */
    private int previousY;

    private int currentY;

    /**
     * True from an ACTION_DOWN seen in onInterceptTouchEvent until UP or CANCEL.
     */
    private boolean touching;

    /**
     * Set on every touch-down and cleared right after the next scroll report.
     */
    private boolean awaitingFirstScroll;

    private ScrollCallback scrollCallback;

    /**
     * The two offsets are written after the superclass state; the Parcel constructor must read
     * them in the same order.
     */
    static class SavedState extends View.BaseSavedState {
        int previousY;
        int currentY;

        SavedState(Parcelable paramParcelable){
            super(paramParcelable);
        }

        private SavedState(Parcel paramParcel){
            super(paramParcel);
            this.previousY = paramParcel.readInt();
            this.currentY = paramParcel.readInt();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>(){
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public SavedState[] newArray(int i) {
                return newArrayOf(i);
            }

            public SavedState fromParcel(Parcel paramParcel){
                return new SavedState(paramParcel);
            }

            public SavedState[] newArrayOf(int paramInt){
                return new SavedState[paramInt];
            }
        };

        @Override
        public void writeToParcel(Parcel paramParcel, int paramInt){
            super.writeToParcel(paramParcel, paramInt);
            paramParcel.writeInt(this.previousY);
            paramParcel.writeInt(this.currentY);
        }
    }

    public ObservableScrollView(Context context){
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException if the state did not come from this class's
        // onSaveInstanceState.
        ObservableScrollView.SavedState savedState = (ObservableScrollView.SavedState)state;
        this.previousY = savedState.previousY;
        this.currentY = savedState.currentY;
        // this might result in onScrollChanged being called
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        ObservableScrollView.SavedState ss = new ObservableScrollView.SavedState(parcelable);
        ss.previousY = this.previousY;
        ss.currentY = this.currentY;
        return ss;
    }

    public void setScrollCallBack(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        if(hasNoCallback()){
            return;
        }
        this.currentY = t;
        // For example, touch down then drag to 40 reports (40, true, true), later moves report (y,
        // false, true), and a fling after lifting reports (y, false, false).
        this.notifyScroll(t, awaitingFirstScroll, touching);
        if(awaitingFirstScroll){
            awaitingFirstScroll = false;
        }
        this.previousY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if(hasNoCallback()){
            return super.onInterceptTouchEvent(ev);
        }
        switch(ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                this.awaitingFirstScroll = true;
                this.notifyTouchDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touching = false;
                break;
            default:
                // do nothing
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent){
        int action = paramMotionEvent.getActionMasked();
        // Cleared here as well, because once this view takes the gesture, later events arrive in
        // onTouchEvent instead of onInterceptTouchEvent.
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            this.touching = false;
        }
        super.onTouchEvent(paramMotionEvent);
        return false;
    }

    public void scrollToY(int y){
        // Horizontal offset is always reset to 0.
        scrollTo(0, y);
    }

    private void notifyTouchDown(){
        if(this.scrollCallback != null){
            this.scrollCallback.onTouchDown();
        }
    }

    private void notifyScroll(int y, boolean awaitingFirstScroll, boolean touching){
        if(this.scrollCallback != null){
            this.scrollCallback.onScrolled(y, awaitingFirstScroll, touching);
        }
    }

    private boolean hasNoCallback(){
        return this.scrollCallback == null;
    }
}
