/*
 * Splash screen: onCreate fades the root view from half to full opacity over 2000 ms, starts the
 * version check and prints the device info. It then starts a thread that sleeps 2000 ms before
 * loadMainUI() picks the next screen. loadMainUI() reads two stored preferences: without the guide
 * flag the guide opens; otherwise an empty course name leads to MainActivity and a stored one to
 * SingleCourseActivity. The version check runs on its own task and, when the server reports a
 * newer version, opens the update link alongside this flow.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;

/*
 * 闪屏
 */
public class SplashActivity extends Activity {
    
    private RelativeLayout rl_splash_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rl_splash_root = ((RelativeLayout) findViewById(R.id.rl_splash_root));
        
        AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setDuration(2000);
        rl_splash_root.startAnimation(fadeIn);
        
        submitVersion();
        
        System.out.println(getDeviceInfo(SplashActivity.this));
        
        
        // The sleep matches the 2000 ms fade, so the animation finishes before the next screen
        // starts. An interrupt skips loadMainUI, and the splash stays open.
        new Thread() {
        	@Override
        	public void run() {
        		try {
					Thread.sleep(2000);
					loadMainUI();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	};
            
        }.start();
        
    }
    
    /**
     * Builds a JSON string holding mac and device_id. The id falls back in order: the telephony
     * device id, then the Wi-Fi MAC, then Settings.Secure.ANDROID_ID, each used only when the
     * previous one is empty or null. Any exception is printed, and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();

            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void loadMainUI() {
    	Intent intent;
    	if (SharePrefUtil.getBoolean(this, "guide", false)) {
    		// 已看过引导页，按是否已选课程进入对应界面
    		if (SharePrefUtil.getString(this, getString(R.string.coursename), "").equals("")) {
            	intent = new Intent(SplashActivity.this, MainActivity.class);//主页
            } else {
            	intent = new Intent(SplashActivity.this, SingleCourseActivity.class);
            }
		}else {
			// 跳转到引导界面
           intent = new Intent(SplashActivity.this,
                     GuideFirstActivity.class);
		}
        // The splash finishes, so back on the started screen does not return to it.
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	SdkStatis.resumeStatistics(this, "splash");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	SdkStatis.pauseStatistics(this, "splash");
    }
    
    /**
     * 检查软件版本
     */
    private void submitVersion() {
    	// Read on the UI thread and captured as final for the background request.
    	final String currentVersion = SystemUtils.getCurrentVersion(this);
    	new HttpTask<String, Bundle>(this) {
    		/**
    		 * 返回 doinbackground 方法返回的内容
    		 */
    		@Override
    		protected Bundle doInBackground(String... params) {

    			SubmitAnswerEngine engine = BeanFactory
    					.getClass(SubmitAnswerEngine.class);
    			// 提交版本
    			return engine.SubmitVersion(currentVersion);
    		}
    		
    		@Override
    		protected void onPostExecute(Bundle result) {
    			// Unlike the settings screen, an up-to-date version shows nothing here. A newer
    			// one opens updateUrl and then shows the new-version string as a toast.
    			if (result != null) {
    				int flag = (Integer) result.get("flag");
    				if (flag == 0) {
    					// 已是最新版本，不提示
    				} else {
    					String updateUrl = (String) result.get("updateUrl");
    					Uri uri = Uri.parse(updateUrl);
    				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    					startActivity(intent);
    					MToast.showToast(SplashActivity.this.getApplicationContext(), getString(R.string.new_version));
    					super.onPostExecute(result);
    				}
    			}
    		}
    	}.execute();
    }
}
