/*
 * Success screen after registration. Its continue button opens SingleCourseActivity without
 * finishing this screen, so back from there returns here, while the back image finishes only this
 * screen.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.utils.SdkStatis;

/**
 * Shown after registration, once SetpasswordActivity has logged the new user in. Continuing opens
 * the course screen; back closes only this screen.
 */
public class ResgisterSuccessActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success);
		next = (RelativeLayout) findViewById(R.id.nextlogin);
		next.setOnClickListener(new View.OnClickListener() {

			// Starts SingleCourseActivity with a plain intent and no extras, and this activity
			// stays on the back stack.
			public void onClick(View arg0) {
				Intent intent = new Intent(ResgisterSuccessActivity.this,
						SingleCourseActivity.class);
				startActivity(intent);
			}
		});

		left = (ImageView) findViewById(R.id.imageViewsuc);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View click) {
				ResgisterSuccessActivity.this.finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Statistics are tagged "resgisterSuccess" and paired with the pause call in onPause.
		SdkStatis.resumeStatistics(this, "resgisterSuccess");
	};

	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "resgisterSuccess");
	}

	ImageView left;
	RelativeLayout next;

}
