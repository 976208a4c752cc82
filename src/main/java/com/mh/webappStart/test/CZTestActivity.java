/*
 * Test screen that only shows the web_sdk_activity_test layout as its content, with no further
 * logic.
 */
package com.mh.webappStart.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalvivo.mh.webapp_extensions.R;

public class CZTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_sdk_activity_test);
    }

}
