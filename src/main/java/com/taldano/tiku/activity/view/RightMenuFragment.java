/*
 * Builds the right-hand slide-out menu: it binds the menu rows, shows a greeting or a login
 * prompt, and sends each tap to its screen. Login state lives in the static CommonParams. On view
 * creation it is restored from the cached login in shared preferences and then checked again
 * against the server on a background task. Most rows open their activity only when logged in and
 * show the isNoLogining toast otherwise. Exit asks for confirmation, logs out on a worker thread,
 * clears the stored login and returns to LoginActivity. The host must be a SingleCourseActivity,
 * which supplies the title, the left-menu refresh, UI-thread posting and finish().
 */
package com.taldano.tiku.activity.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.calc.activity.BaseActivity;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.CtbActivity;
import com.taldano.tiku.activity.LoginActivity;
import com.taldano.tiku.activity.LxjlTwoActivity;
import com.taldano.tiku.activity.SetingActivity;
import com.taldano.tiku.activity.WdtwListShowActivity;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.bean.loginCache;
import com.taldano.tiku.download.DownloadCenter;
import com.taldano.tiku.engine.LoginOutImpl;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.ui.LeftMenuUI;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RightMenuFragment extends BaseFragment  {
	private ImageView iv_right_menu_person;
	private RelativeLayout rl_right_lxjl;
	private RelativeLayout rl_right_wdct;
	private RelativeLayout rl_right_spzx;
	private RelativeLayout rl_right_tw;
	private RelativeLayout rl_right_login;
	private RelativeLayout rl_right_exit;
	private RelativeLayout rl_right_seting;
	private TextView iv_right_menu_describe;
	private RelativeLayout rl_right_clear;
	private AlertDialog dialog;
	/**
	 * Host activity, set in initData by casting ct; used for the title name, setLeftNet,
	 * runOnUiThread and finish.
	 */
	private SingleCourseActivity act;
	private BaseActivity baseActivity=new BaseActivity();
	private LeftMenuUI	lmu_buy;
	private LeftMenuUI	lmu_no_buy;
	private List<String> groupTitles = new ArrayList<String>();
	private List<List<String>> groupChildren = new ArrayList<List<String>>();
	private String[] test={	"练习记录"	,"提问"	,"退出"};
	private RelativeLayout rl_right_ctb;
	/**
	 * True until the exit dialog's quit button starts a logout; reset to true only when that
	 * logout fails.
	 */
	boolean isOnlyClick = true;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// A ClassCastException is thrown here if the fragment is attached to any other activity
		// type.
		act = ((SingleCourseActivity) ct);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_right_menu, null);
		// init must run first, because cacheLogin and setLinistener both dereference the views it
		// looks up.
		init(view);
		cacheLogin();
		setLinistener();
		return view;
	}

	/**
	 * 登录缓存在本地，每次登录需要访问服务端进行类型判断即可
	 **/
	private void cacheLogin(){
		loginCache cache=SharePrefUtil.getLoginCache(ct);
		// Without a cached logged-in state nothing is restored and CommonParams is left as it is.
		if(cache.loginState){
			/**
			 * 每次启动都要临时改变	CommonParams.setLoginState()
			 */
			CommonParams.setLoginState(cache.uuid,cache.name,true);
			// Shows the cached name at once, before the server has answered.
			jdLoginState();
			
			new HttpTask<String, LoginBean>(ct){
				protected LoginBean doInBackground(String... params) {
					LoginEngine engine = BeanFactory.getClass(LoginEngine.class);
					String devidceId = SystemUtils.getDeviceId(ct);
					// Logs in again with the cached name and password plus this device's id.
					return engine.getLoginBean(cache.name, cache.password ,devidceId);
				}
				
				@Override
				protected void onPostExecute(LoginBean result) {
					// A null result leaves the cached logged-in state in place and skips the
					// header refresh.
					if(result != null){ 
						if(result.isTrue){
							//进行登陆操作
							CommonParams.setLoginState(result.uuid,cache.name,true);	
							// The server's uuid replaces the cached one; the displayed name stays
							// the cached name.
							act.setLeftNet();
						}else{
							// Clears uuid, name and login flag with nulls when the server rejects
							// the cached credentials.
							CommonParams.setLoginState(null,null,null);
						}
						jdLoginState();
					}
				}
				
				protected void onProgressUpdate(Integer[] values) {
					super.onProgressUpdate(values);
					
				};
			}.executeProxy();
		}	
	}
	
	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//登录
		case R.id.rl_right_login:
			// While logged in, the row's listener is removed, so later taps do nothing until
			// setLinistener runs again on a new view.
			if (CommonParams.isLogin){
				rl_right_login.setOnClickListener(null);			
			}else{
				rl_right_login.setOnClickListener(this);
				// Starts the login screen and finishes the host, so the user does not come back to
				// a logged-out course screen.
				Intent intent = new Intent(ct, LoginActivity.class);
				startActivity(intent);
				((SingleCourseActivity) ct).finish();
			}
			break;
		//视频中心
		case R.id.rl_right_spzx:
			// The cases below share one pattern: open the target activity when logged in,
			// otherwise show the not-logged-in toast.
			if (CommonParams.isLogin) {
				Intent intent = new Intent(ct, DownloadCenter.class);
				intent.putExtra("titleName", act.getTitleName());
				startActivity(intent);
			}else {
				MToast.showToast(ct, 
						this.getActivity().getString(R.string.isNoLogining));
			}
			break;
		// 练习历程
		case R.id.rl_right_lxjl:
			if (CommonParams.isLogin) {
				Intent intent = new Intent(ct, LxjlTwoActivity.class);
				startActivity(intent);
			} else {
				MToast.showToast(ct, 
						this.getActivity().getString(R.string.isNoLogining));
			}
			break;
		case R.id.rl_right_wdct:
			if(CommonParams.isLogin){
				Intent intent = new Intent(ct, CtbActivity.class);
				// Both extras carry WDCTSSTATE (6); CtbActivity reads these keys, so the values must
				// stay in step with it.
				intent.putExtra("QUESTIONSTATE", CommonParams.WDCTSSTATE);
				intent.putExtra("QUESTIONNAME", CommonParams.WDCTSSTATE);
				startActivity(intent);
			}else {
				 MToast.showToast(ct, 
						this.getActivity().getString(R.string.isNoLogining));
			}
			break;
		case R.id.rl_right_tw:
			if(CommonParams.isLogin){
				Intent intent = new Intent(ct, WdtwListShowActivity.class);
				startActivity(intent);
			}else {
				 MToast.showToast(ct, 
						this.getActivity().getString(R.string.isNoLogining));
			}
			break;
		case R.id.rl_right_set:
			if(CommonParams.isLogin){
				Intent intent = new Intent(ct, SetingActivity.class);
				startActivity(intent);
			}else {
				MToast.showToast(ct, 
						this.getActivity().getString(R.string.isNoLogining));
			}
			break;
		case R.id.rl_right_clear:
			if(CommonParams.isLogin){
			}
			break;
		case R.id.rl_right_exit:
			// The exit row is only visible while logged in (see jdLoginState), but the check is
			// repeated here.
			if(CommonParams.isLogin){
				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				View v = LayoutInflater.from(ct).inflate(R.layout.exit_dialog, null);
				RelativeLayout quitButton = (RelativeLayout) v.findViewById(R.id.rl_answer_quit1);
				quitButton.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						// Guards against starting several logout threads from repeated taps; a
						// failed logout resets the flag so that the user can try again.
						if(isOnlyClick)
						{
							// exitSystem runs off the UI thread, and each outcome is posted back
							// through act.runOnUiThread before views are touched.
							new Thread(){
								public void run() {
									LoginOutImpl out = new LoginOutImpl();
									
									Boolean isExit = out.exitSystem(ct);
									
									if(isExit){
										act.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// Removes the stored course name and USER_LOGIN keys
												// and clears the user, so the next start finds no
												// cached login.
												SharePrefUtil.removeKey(ct, getString(R.string.coursename));
												SharePrefUtil.removeKey(ct, "USER_LOGIN");
												SystemUtils.exitUserClear();
												
												// Refreshes the header to its logged-out form before
												// leaving for the login screen.
												jdLoginState();
												Intent intent = new Intent(ct, LoginActivity.class);
												ct.startActivity(intent);
												act.finish();
												
											}
										});
									}else{
										act.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												isOnlyClick = true;
												MToast.showToast(ct, ct.getString(R.string.net_work_wending));
											}
										});
									}
								};	
							}.start();
						}
						// Set after the check, so a second tap finds false and starts no further
						// thread.
						isOnlyClick = false;
					}
				});
				RelativeLayout continueButton = (RelativeLayout) v.findViewById(R.id.rl_answer_contine1);
				
				builder.setView(v);
				builder.setInverseBackgroundForced(true);
				continueButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dialog is assigned at the create() below before show(), so it is set
						// before any tap can reach this.
						dialog.cancel();
					}
				});
				
				dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}else {
				MToast.showToast(ct, 
						this.getActivity().getString(R.string.isNoLogining));
			}
			break;
		}		
	}

	private void setLinistener(){
		iv_right_menu_person.setOnClickListener(this);
		rl_right_lxjl.setOnClickListener(this);
		rl_right_login.setOnClickListener(this);
		rl_right_tw.setOnClickListener(this);
		rl_right_exit.setOnClickListener(this);
		rl_right_seting.setOnClickListener(this);
		rl_right_wdct.setOnClickListener(this);
		rl_right_spzx.setOnClickListener(this);	
		rl_right_clear.setOnClickListener(this);	
	}

	@Override
	public void onResume() {
		// CommonParams is static and can change while other screens are open, so the header is
		// redrawn on every resume.
		jdLoginState();
		super.onResume();
	}

	
	/**
	 *  根据登录状态刷新菜单显示
	 */
	private void jdLoginState() {
		//隐藏和显示View
		if(CommonParams.isLogin){
			// Example: with phone "13800000000" the header reads "Hi： 13800000000".
			iv_right_menu_describe.setText("Hi： "+CommonParams.phone);
			iv_right_menu_describe.setTextColor(Color.WHITE);
			rl_right_login.setBackgroundColor(Color.rgb(0, 150, 226));
			rl_right_exit.setVisibility(View.VISIBLE);		
		}else{
			iv_right_menu_describe.setText("点此登录");
			// Also empties the shared phone, so a stale number is not shown after logging out.
			CommonParams.phone = "";
			iv_right_menu_describe.setTextColor(Color.WHITE);
			rl_right_login.setBackgroundResource(R.drawable.right_selector_login_backgroup);
			rl_right_exit.setVisibility(View.GONE);
		}
	}

	private void init(View v) {
		iv_right_menu_person=(ImageView) v.findViewById(R.id.iv_right_menu_person);
		iv_right_menu_describe=(TextView) v.findViewById(R.id.iv_right_menu_describe);
		rl_right_lxjl=(RelativeLayout) v.findViewById(R.id.rl_right_lxjl);
		rl_right_wdct=(RelativeLayout) v.findViewById(R.id.rl_right_wdct);	
		rl_right_spzx=(RelativeLayout) v.findViewById(R.id.rl_right_spzx);
		rl_right_tw=(RelativeLayout) v.findViewById(R.id.rl_right_tw);
		rl_right_exit=(RelativeLayout) v.findViewById(R.id.rl_right_exit);
		// The settings row's field is bound to R.id.rl_right_set, the id matched in onClick.
		rl_right_seting=(RelativeLayout) v.findViewById(R.id.rl_right_set);
		rl_right_login=(RelativeLayout) v.findViewById(R.id.rl_right_login);
		rl_right_clear=(RelativeLayout) v.findViewById(R.id.rl_right_clear);
		// Draws the header once from the current state, before cacheLogin possibly changes it.
		jdLoginState();
	}
}
