/*
 * Shows a data error screen with a fix button. The title is set to the close string and the
 * inherited back button is hidden.
 */
package com.dorlavo.im.setting.curruption;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

public class DataExceptionActivity extends ShanLiaoActivityWithBack implements View.OnClickListener{
    private Button fixButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_exception);
        setupBackButton();
        fixButton = (Button)findViewById(R.id.bt_fix_data);
        fixButton.setOnClickListener(this);
    }

    @Override
    protected void setupBackButton() {
        setShanliaoTitle(getActivityContext().getResources().getString(R.string.close));

        if(getBackButton() != null) {
            getBackButton().setVisibility(View.GONE);
        }
    }

	@Override
	public void onClick(View v) {
	}
}
