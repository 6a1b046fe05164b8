/*
 * Shows the list of calculator tools and opens the screen for a tapped row, writing the row index
 * to CommonParams.CALCPOSITION before starting it. On creation it also starts a worker thread that
 * asks JkHttpClient for update information. A non-null Bundle is posted to UpdateHandler, which
 * runs on the main thread, stores the "download" value and shows the dialog with id 13. The back
 * button and the hardware back key leave this screen with different transitions.
 */
package com.taldano.calc.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.taldano.calc.adapter.IndexListViewAdapter;
import com.taldano.calc.utils.Constant;
import com.taldano.calc.utils.JkHttpClient;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;

public class CalcMainActivity extends BaseActivity implements View.OnClickListener {

	private ListView lvTools;

	/**
	 * 列表位置对应的计算器页面
	 */
	private Class[] calcActivities= new Class[]{
		TVMActivity.class,
		APR2EARActivity.class,
		HouseActivity.class,
		IRR2NPVActivity.class,
		BondActivity.class,
		DateActivity.class,
		CommonCalcActivity.class
	};
	
	private ImageButton backBtn;
	private ImageButton jk_login_out;// 注销按钮
	
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the main looper.
	 */
	private UpdateHandler updateHandler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc_main);
		initComp();
		initEvt();
		
		updateHandler = new UpdateHandler();
		// The check runs off the main thread because it does network work; its result comes back
		// through updateHandler, which must be created first.
		new Thread(new Connection()).start();
	}

	public void initComp() {
		lvTools = (ListView) findViewById(R.id.jk_tool_list);
		lvTools.setAdapter(new IndexListViewAdapter(this));
		backBtn = (ImageButton) findViewById(R.id.jk_back_btn);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	boolean isExit = false;

	public void initEvt() {
		lvTools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Positions at or past the array length do nothing. Otherwise the array order
				// decides which screen a row opens, and the static CALCPOSITION is written before
				// the activity starts.
				if(position <calcActivities.length){
					isExit = false;
					CommonParams.CALCPOSITION = position;
					Intent intent  = new Intent(CalcMainActivity.this,calcActivities[position]);
					startActivity(intent);
					overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
				}
			}
		});
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jk_login_out:
			showDialog(Constant.EXIT_LOGIN);// 退出登录
			break;
		// Closes with the backward transition, unlike the back key, which calls exit() and uses
		// the forward one.
		case R.id.jk_back_btn:
			finish();
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			super.exit();
			overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * 升级包连接处理
	 * 
	 */
	private class Connection implements Runnable{
		

		@Override
		public void run() {
			// Runs on the worker thread and forwards only a non-null Bundle. A
			// NameNotFoundException is printed and nothing is shown.
			JkHttpClient jkHttpClient = new JkHttpClient(CalcMainActivity.this);
			try {
				Bundle b = jkHttpClient.isUpdate();
				if(b!=null){
					Message msg = new Message();
					msg.setData(b);
					updateHandler.sendMessage(msg);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 升级包更新显示框
	 * 
	 */
	private class UpdateHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// A Bundle without the "download" key leaves the field null before the dialog opens.
			Bundle data = msg.getData();
			download=data.getString("download");
			showDialog(13);
		}
		
	}

}
