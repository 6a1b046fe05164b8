/*
 * Hosts the course home screen with a left and a right sliding menu, using SlidingMenu in
 * LEFT_RIGHT mode. onCreate starts the push service, initialises DataSet, builds the menu-open
 * animation, sets the three frame layouts and fills them with the Home, Left and Right fragments.
 * The remaining public methods let those fragments reach each other: calls are forwarded to the
 * home or left fragment. Statistics are resumed and paused with the activity.
 */
package com.taldano.tiku.activity.view;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.animation.Interpolator;

import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.TkSubjectbean;
import com.taldano.tiku.download.DataSet;
import com.taldano.tiku.utils.SdkStatis;

import java.util.Iterator;
import java.util.Map;

public class SingleCourseActivity extends SlidingFragmentActivity {
	private HomeFragment mHomeFragment;
	private LeftMenuFragment mLeftFragment;
	private RightMenuFragment mRightFragment;

	private SlidingMenu slidingMenu;
	private SlidingMenu.CanvasTransformer mTransformer;
	private boolean transition = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		//百度推送
		PushManager.startWork(this,
				  0, 
				  this.getString(R.string.BAIDU_SDK_KEY));
	     
		DataSet.init(this);
		// Must come before setBehindCanvasTransformer below, or a null transformer would be
		// installed.
		initAnimation();
		
		// set the Behind View
		slidingMenu = getSlidingMenu();
		// The content and menu frame layouts must be set before the transactions, because those
		// supply the container ids the fragments are placed into.
		setContentView(R.layout.content_frame);	// 设置容器框架
		setBehindContentView(R.layout.left_menu_frame);
		slidingMenu.setSecondaryMenu(R.layout.right_menu_frame);
		
		mHomeFragment = new HomeFragment();
	    mLeftFragment = new LeftMenuFragment();
	    mRightFragment = new RightMenuFragment();
	    
		// commit() only schedules each transaction, so the fragments' views do not exist yet when
		// onCreate returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mHomeFragment, "Home").commit();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_menu_frame, mLeftFragment, "Left").commit();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_menu_frame, mRightFragment, "Right").commit();
		
		// customize the SlidingMenu
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.rightshadow);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// With no fade and no behind scrolling, the canvas scale is the only opening effect.
		slidingMenu.setFadeDegree(0.0f);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindCanvasTransformer(mTransformer);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		
	}
	
	/**
	 * initial the animation
	 */
	private void initAnimation() {
		mTransformer = new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the menu canvas about its centre by the eased open fraction, on both
				// axes.
				canvas.scale(interp.getInterpolation(percentOpen),
						interp.getInterpolation(percentOpen),
						canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		};
	}
	/**
	 * Cubic ease-out (t-1)^3+1: 0 maps to 0, 0.5 to 0.875 and 1 to 1, so the menu grows quickly at
	 * first.
	 */
	private static Interpolator interp = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};
	
	/**
	 * Looks the left fragment up again by its "Left" tag and stores it in the field before
	 * returning it.
	 */
	public LeftMenuFragment getMenuFragment() {
	    mLeftFragment = (LeftMenuFragment) getSupportFragmentManager().findFragmentByTag("Left");
	    return mLeftFragment;
	  }
	public void setHomeTitle(String titleText){
		mHomeFragment.setTitle(titleText);
	}
	public void setLoadVisibilityGone(){
		mHomeFragment.setVisibilityGone();
	}
	public void setLoadVisibilityVis(){
		mHomeFragment.setVisibilityVis();
	}
	public void getBuyData() {
		mLeftFragment.getBuyData();
	}

	public void getAllBuyData() {
		mLeftFragment.getAllBuyData();
	}
	
	public void getNoBuyData() {
		mLeftFragment.getNoBuyData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For each entry in PubMapInter.map whose value is 1 or 3, the home fragment compares
		// times for that key.
		for(Iterator<Map.Entry<String, Integer>> iter = PubMapInter.map.entrySet().iterator(); iter.hasNext();){
			Map.Entry<String, Integer> entry = iter.next();
			int val = entry.getValue() ;
			String key = entry.getKey() ;
			if((val == 3)  || (val == 1)){
				mHomeFragment.compareTime(key);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void setSaveData(TkSubjectbean subject) {
		mHomeFragment.setSaveData(subject);
	}

	@Override 
	protected void onResume() { 
		super.onResume(); 
		// The same "singleCourse" tag is used in onPause, so the two calls pair up.
		SdkStatis.resumeStatistics( this ,"singleCourse");
	} 
	 
	@Override 
	protected void onPause() { 
		super.onPause(); 
		SdkStatis.pauseStatistics(this,"singleCourse");
	} 
	public void setDataChanged() {
		mHomeFragment.setNotifyDataSetChanged();
	}
	public String  getTitleName(){
		// RightMenuFragment passes this as the titleName extra when opening DownloadCenter.
		return mHomeFragment.getTitle();
	}
	public void setLeftNet(){
		// Called by RightMenuFragment after the cached login has been confirmed by the server.
		mLeftFragment.setNet();
	}
}
