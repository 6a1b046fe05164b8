/*
 * Shows the about screen, with a back button and contact rows. `init` must run before `initevent`,
 * because the listeners are set on the views that `init` looks up. In `onClick`, the back row
 * closes the screen and the phone row opens the dialer with a preset number. The `jk` and `weixin`
 * rows reach the empty default case. `onResume` and `onPause` report visit statistics under the
 * key "about".
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldano.tiku.R;
import com.taldano.tiku.utils.SdkStatis;

// 关于我们界面
public class AboutActivity extends Activity implements View.OnClickListener {
	private RelativeLayout phone;
	private RelativeLayout weixin;
	private ImageView back;
	private RelativeLayout jk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
		initevent();
	}
	public void init() {
		phone = (RelativeLayout) findViewById(R.id.seting_phone);
		weixin = (RelativeLayout) findViewById(R.id.seting_weixin);
		jk = (RelativeLayout) findViewById(R.id.seting_jk);	
		back = (ImageView) findViewById(R.id.ib_about_left);
	}
	public void initevent() {
		back.setOnClickListener(this);
		phone.setOnClickListener(this);
		jk.setOnClickListener(this);
		weixin.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "about");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "about");
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Only the back and phone rows have their own cases.
		switch (v.getId()) {
		case R.id.ib_about_left:
			AboutActivity.this.finish();
			break;
		case R.id.seting_phone:// 联系我们
			Intent intent=new Intent();
			// `ACTION_DIAL` opens the dialer with the number filled in. The user still has to
			// place the call, so no call-phone permission is involved.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:4005550100"));
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	
	
}
