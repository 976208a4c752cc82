/*
 * Base edit screen that shows Done on the right bar. Done runs validate and then save, and goes
 * back only when both return true. Subclasses supply save and may tighten validate.
 */
package com.dorlavo.im.group;

import android.os.Bundle;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;

public abstract class ModifyBaseActivity extends ShanLiaoActivityWithCreate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRightBarText(R.string.done);
    }


    @Override
    protected void onRightButtonClick() {
        if (validate()) {
            if (save()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * The default accepts any input, so Done goes straight to save.
     */
    protected boolean validate() {
        return true;
    }

    protected abstract boolean save();

}
