/*
 * Empty AppCompatActivity subclass whose onCreate only calls the framework implementation.
 */
package com.fenvetix.shanghutong.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
    }
}
