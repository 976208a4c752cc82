/*
 * Shows one web app in a FrameLayout container built in code. Only on first creation, it builds
 * the fragment class named by the "FragmentClass" extra through its no-argument constructor and
 * adds it to the container.
 */
package com.jalvivo.mh.webapp_extensions.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one web app: the fragment class named by the "FragmentClass" extra, with the intent's
 * extras as its arguments.
 */
public class WebAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The generated id lets the fragment manager find this container and restore the fragment
        // into it after recreation.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment;
            try {
                fragment = (Fragment) Class.forName(getIntent().getStringExtra("FragmentClass")).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A class that can't be found or built closes the activity, leaving an empty
                // screen.
                finish();
                return;
            }
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
