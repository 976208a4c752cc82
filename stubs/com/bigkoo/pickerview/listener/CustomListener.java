// Stand-in for Android-PickerView's CustomListener (com.contrarywind:Android-PickerView is not
// served by Maven Central): lets the app wire the buttons of its own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
