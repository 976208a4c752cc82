/*
 * Forces the shared text editor to a single line for subclasses.
 */
package com.dorlavo.im.group;

import android.widget.EditText;

public abstract class ModifyOneLineTextBaseActivity extends ModifyTextBaseActivity {

    @Override
    protected void configureEditText(EditText editText) {
        editText.setLines(1);
        editText.setSingleLine();
    }

}
