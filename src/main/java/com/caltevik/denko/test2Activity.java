/*
 * Shows the activity_test2 layout and does nothing more.
 */
package com.caltevik.denko;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class test2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
    }
}
