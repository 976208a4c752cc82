/*
 * Builds a letter index bar for jumping through a list: a vertical column of the letters A to Z
 * plus #, a ListView and a large centred hint bubble. A touch or drag on the bar turns its y
 * position into a letter and asks the LetterSectionIndexer for that letter's list position. It
 * then scrolls the ListView there and shows the letter in the hint, which a Handler hides again
 * after hintDurationMillis. No jump happens before setSectionIndexer has been called or while
 * setTouchEnabled(false) is in force. Sizes are given in dp and turned into pixels with the screen
 * density read in initViews.
 */
package com.dorlavo.im.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.im.R;

public class AlphabetListView extends FrameLayout{
    
    /**
     * Maps a letter from the bar (A to Z or #) to a list position; returning -1 means no row, and
     * the touch then leaves the list and the hint as they are.
     */
    public interface LetterSectionIndexer{
        int getPositionForSection(String key);
    }
    
    private ListView listView;
    
    private LinearLayout alphabetLayout;
    
    private TextView hintView;
    
    private LetterSectionIndexer sectionIndexer;
    
    /**
     * Screen density read once in initViews; dpToPx multiplies by it, so it must be set before any
     * dp size is computed.
     */
    private float density;
    
   
    
    private final class HideHintRunnable implements Runnable {
        @Override
        public void run() {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * One shared instance, so that removeCallbacks can cancel a pending hide when a new letter is
     * touched and the hide timer starts over.
     */
    private HideHintRunnable hideHintTask = new HideHintRunnable();
    
    /**
     * Created in initViews with the constructing thread's Looper, so hide tasks run on that
     * thread, the UI thread for a normally built view.
     */
    private Handler handler;
    
    /**
     * 字体提示展示时长(单位毫秒)
     */
    private int hintDurationMillis = 1000;
    
    /**
     * When false, the bar's touch listener returns false, so touches pass through and no jump or
     * hint happens.
     */
    private boolean touchEnabled = true;
   

    /**
     * 获取右边字母列表
     * */
    public LinearLayout getAlphabetLayout() {
        return alphabetLayout;
    }

    public AlphabetListView(Context context){
        super(context);
        initViews(context);
    }
    

    public AlphabetListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }
    
    private void initViews(Context context){
        // Read before any dpToPx call below; with density still 0, every dp size would round to 0
        // px.
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler();
        
        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.parseColor("#dcdcdc")));
        listView.setDividerHeight(1);
        initAlphabetBar(context);
        
        hintView = new TextView(context);
        // The hint is a 60 x 60 dp square showing one letter at 35 dp, and it stays hidden until a
        // letter is picked.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
        hintView.setTextColor(0xffffffff);
        hintView.getPaint().setFakeBoldText(true);
        hintView.setBackgroundResource(R.drawable.side_bar_toast);
        hintView.setWidth(dpToPx(60));
        hintView.setHeight(dpToPx(60));
        hintView.setGravity(Gravity.CENTER);
        hintView.setVisibility(View.INVISIBLE);
        
        LayoutParams hintLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLayoutParams.gravity = Gravity.CENTER;
        // listView and alphabetLayout are only built here and never attached to this
        // FrameLayout, so a caller has to add them for them to show; hintView is added here.
        hintView.setLayoutParams(hintLayoutParams);
        addView(hintView);
        
    }
    

    /**
     * Builds the 30 dp wide letter column with one 15 dp high TextView per letter, and installs
     * the touch listener that turns a y position into a letter and a list jump.
     */
    private void initAlphabetBar(Context context){
        
        this.alphabetLayout = new LinearLayout(context);
        final LinearLayout layout = alphabetLayout;
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                dpToPx(30), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        layoutParams.rightMargin = dpToPx(0);
        layoutParams.topMargin = dpToPx(20);
        layoutParams.bottomMargin = dpToPx(0);
        
        layout.setLayoutParams(layoutParams);
        String[] letters = new String[] { "A", "B", "C",  
                "D", "E", "F", "G", "H", "I", "J", "K", "L",  
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",  
                "X", "Y", "Z","#" };
        LinearLayout.LayoutParams letterLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(15));
        letterLayoutParams.gravity = Gravity.CENTER_HORIZONTAL; //水平居中
        for (int i = 0; i < letters.length; i++) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#3E60FF"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(letters[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(letterLayoutParams);
            // Tag is the 1-based letter number, so A is 1 and # is 27; the touch code works from y
            // positions and does not read it.
            textView.setTag(Integer.valueOf(i + 1));
            layout.addView(textView);
        }
        final String[] alphabet = letters;
        final int alphabetLength = letters.length;
        this.alphabetLayout.setOnTouchListener(new OnTouchListener() {  
                @Override  
                public boolean onTouch(View v, MotionEvent event) {  
                    if (!touchEnabled || sectionIndexer == null) {
                        return false;
                    }
                    float y = event.getY();
                    int itemHeight = layout.getHeight();  

                    // Each letter gets an equal slice of the bar height, using integer division.
                    // With a bar 405 px high and 27 letters, a slice is 15 px, so a touch at y =
                    // 100 gives 100 / 15 = 6.67, index 6, the letter G.
                    final int itemIndex = (int) (y / (itemHeight / alphabetLength));  
                    final int visibleIndex;
                    switch (event.getAction()) {  
                    case MotionEvent.ACTION_DOWN:  
                        // The bar gets a highlighted background while pressed; ACTION_UP clears it
                        // again.
                        layout.setBackgroundResource(R.drawable.sidebar_background);  
                        
                        // selectAlphabet clamps the index, because a touch above the bar or below
                        // the last letter gives a value outside 0..26.
                        visibleIndex = selectAlphabet(itemIndex, alphabet);
                        // sectionIndexer is set through setSectionIndexer; touches are passed
                        // through until it is set.
                        int position = sectionIndexer.getPositionForSection(alphabet[visibleIndex]);  
                        if (position == -1) { // 当没有查到时，不处理了
                            return true;
                        }
                        hintView.setText(alphabet[visibleIndex]);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.bringToFront();
                        
                        // 一段时间后自动隐藏hint
                        handler.removeCallbacks(hideHintTask);
                        // Removing the pending hide first keeps the bubble up for a full
                        // hintDurationMillis after the latest letter, not the first.
                        handler.postDelayed(hideHintTask, hintDurationMillis);
                        listView.setSelection(position); // 垂向滚动
                        break;  
                    // While dragging, y is shifted by half a slice before dividing, so the letter
                    // changes halfway between letters. With 15 px slices, y = 100 becomes 107 / 15
                    // = 7.13, index 7 (H), where ACTION_DOWN would pick G.
                    case MotionEvent.ACTION_MOVE:
                        // 往上偏移半个字母的高度
                        float realY = y + itemHeight / alphabetLength / 2;
                        // 计算索引
                        realY = realY / (itemHeight / alphabetLength);
                        visibleIndex = selectAlphabet((int) realY, alphabet);
                        int position2 = sectionIndexer.getPositionForSection(alphabet[visibleIndex]);  
                        if (position2 == -1) { // 当没有查到时，不处理了
                            return true;
                        }
                        hintView.setText(alphabet[visibleIndex]);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.bringToFront();
                        
                        // 一段时间后自动隐藏hint
                        handler.removeCallbacks(hideHintTask);
                        handler.postDelayed(hideHintTask, hintDurationMillis);
                        listView.setSelection(position2); // 垂向滚动
                        
                        break; 
                    // Only ACTION_UP clears the background; any other action, such as
                    // ACTION_CANCEL, falls through and still returns true.
                    case MotionEvent.ACTION_UP:  
                        layout.setBackgroundResource(0);  
                        break;  
                }  
                return true;  
            }
        });  
        
    }
    /**
     * Clamps index into 0..alphabet.length - 1; for the 27 letters, -2 becomes 0 and 30 becomes
     * 26.
     */
    private int selectAlphabet(int index, String[] alphabet) {
        if (index > alphabet.length - 1) {
            index = alphabet.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

        
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setSectionIndexer(LetterSectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }
    

    
    public ListView getListView(){
        return listView;
    }
    
     /**
      * Rounds half away from zero: with density 2.75, 15 dp is 41.25 + 0.5, cast to 41 px, and -15
      * dp gives -41.
      */
     public int dpToPx(float dp) {
         return (int)(dp * density + (dp >= 0 ? 0.5f : -0.5f));
     }

    
}
