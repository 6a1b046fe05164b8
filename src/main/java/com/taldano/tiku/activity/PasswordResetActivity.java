/*
 * Shows the acitivty_reset layout and nothing else; it keeps no state and sets no listeners.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.os.Bundle;

import com.taldano.tiku.R;

public class PasswordResetActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_reset);
    }
}
