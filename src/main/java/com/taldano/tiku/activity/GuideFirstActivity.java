/*
 * First-run guide: four full images are placed as pages in a MyGridView, and reaching the last one
 * offers the way into MainActivity. Both a tap on the last image and the ib_load_main button call
 * loadMainView. loadMainView starts MainActivity, stores the "guide" flag as true and finishes
 * this screen.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldano.tiku.R;
import com.taldano.tiku.ui.MyGridView;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;

/**
 * 引导页
 */
public class GuideFirstActivity extends Activity {
	private MyGridView mgv;

	/**
	 * Page order follows this array; the last entry decides which page gets the tap handler and
	 * the button.
	 */
	private int[] guideImages = new int[] { R.drawable.guide_one,
			R.drawable.guide_two, R.drawable.guide_third, R.drawable.guide_four };

	private ImageButton ib_load_main;
	private LinearLayout body_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is filled before setContentView and attached to body_layout after the layout
		// is inflated.
		mgv = new MyGridView(this);

		for (int i = 0; i < guideImages.length; i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(guideImages[i]);
			if (i == guideImages.length - 1) {
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadMainView();
					}
				});
			}
			mgv.addView(image);
		}
		setContentView(R.layout.activity_guide);
		body_layout = (LinearLayout) findViewById(R.id.body_layout);
		ib_load_main = (ImageButton) findViewById(R.id.ib_load_main);
		body_layout.addView(mgv);
		mgv.setChangedListener(new MyGridView.IPageChangedListener() {

			@Override
			public void changTo(int pageId) {
				// The button shows only on the last page; each arrival there sets a new listener
				// that replaces the old one.
				if (pageId == guideImages.length - 1) {
					ib_load_main.setVisibility(View.VISIBLE);
					ib_load_main.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadMainView();
						}
					});
				} else {
					ib_load_main.setVisibility(View.GONE);
				}
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "guideFirst");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "guideFirst");
	}
	

	private void loadMainView() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		SharePrefUtil.saveBoolean(this, "guide", true);
		finish();
	}
}
