/*
 * Empty screen: onCreate only calls the superclass and sets no layout.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.os.Bundle;

public class WdctActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
