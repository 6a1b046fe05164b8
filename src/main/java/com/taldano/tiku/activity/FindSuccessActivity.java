/*
 * Confirmation screen after a password reset: the next button opens SingleCourseActivity and
 * closes this screen, the back image only closes it, and resume and pause report the "findSuccess"
 * page to SdkStatis.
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
 * 找回密码成功
 */
public class FindSuccessActivity extends Activity {

	RelativeLayout next;
	ImageView left;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success);
		next = (RelativeLayout) findViewById(R.id.nextlogin);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindSuccessActivity.this,
						SingleCourseActivity.class);
				startActivity(intent);
				// Finished so that backing out of the course screen does not return here.
				finish();
			}
		});

		// 返回
		left = (ImageView) findViewById(R.id.imageViewsuc);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "findSuccess");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "findSuccess");
	}

}
