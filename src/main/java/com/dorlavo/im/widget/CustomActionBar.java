/*
 * A title bar that inflates layout_title_bar into itself and exposes a title plus search and add
 * icon buttons. Clicks on the two icons go to the ActionBarCallback given to setCallback, and are
 * ignored while none is set. The remaining setters change only the title text, icon images and
 * icon visibility, where a hidden icon is GONE and takes no space.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;

public class CustomActionBar extends RelativeLayout {

    private TextView titleView;
    private ImageView searchButton;
    private ImageView addButton;

    private ActionBarCallback callback;
    public CustomActionBar(Context context) {
        // Each constructor ends in the three-argument one, so inflation and view binding happen
        // once per instance.
        this(context,null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as parent and attaches the result, so bindViews can find the
        // child views right after.
        View.inflate(context, R.layout.layout_title_bar,this);
        bindViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.tvTitle);
        addButton = findViewById(R.id.ivAdd);
        searchButton = findViewById(R.id.ivSearch);

        searchButton.setOnClickListener((v)->{
                // The callback is read at click time, so setCallback may be called after
                // construction.
                if(callback != null){
                    callback.onSearchClick();
                }
        });
        addButton.setOnClickListener((v)->{
            if(callback != null){
                callback.onAddClick();
            }
        });
    }

    public void setCallback(ActionBarCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public void setShowSearch(boolean show){
        searchButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowAdd(boolean show){
        addButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSearchImage(int resId){
        searchButton.setImageResource(resId);
    }

    public void setAddImage(int resId){
        addButton.setImageResource(resId);
    }

    public interface ActionBarCallback{
        void onSearchClick();
        void onAddClick();
    }
}
