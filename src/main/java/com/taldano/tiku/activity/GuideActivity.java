/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.taldano.tiku.activity;

import android.app.Activity;

public class GuideActivity extends Activity {
}
