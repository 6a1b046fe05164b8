/*
 * Shows the wrong-question book: a list of entries fetched for the current user and subject.
 * `onCreate` reads the forwarded extras and binds the views. It then loads the list if the network
 * is up, or shows `Baseactivity`'s no-network overlay. Each load runs in an `HttpTask`: the engine
 * call happens in the background, and the result leads to either the no-data overlay or the filled
 * list. `onResume` reloads on every return to the foreground. Tapping an entry stores its id in
 * `CommonParams.state` and opens `QuestionActivity`.
 */
package com.taldano.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.CtbAdapter;
import com.taldano.tiku.bean.Ctb;
import com.taldano.tiku.engine.inter.CtbEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;

import java.util.List;

//错题本界面
public class CtbActivity extends Baseactivity {
	 /**
	  * Stays false until the first `onPause`. The first `onResume` therefore keeps the forward
	  * animation set in `onCreate`, and later returns use the backward animation.
	  */
	 private boolean transition = false;
	private int questionstate;
	private int questionname;
	private RelativeLayout back;
	private ImageView left;
	private TextView center;
	private RelativeLayout next;
	private LinearLayout info_show_no_net;
	private TextView info_show_button;
	private LinearLayout pb_load;
	private TextView tv_ll_loading;
	public ListView my_ctb_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctb);
		getTransmitData();
		init();
		if(NetUtil.checkNetWork(this)) {
			getNetWorkData();
		} else {
			pb_load.setVisibility(View.GONE);
			loadNoNetInfo(getWindow());
		}
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}
	@Override
	public void startNoNetClick() {
		getNetWorkData();
	}
	@Override
	public void startNoQuestionInfo() {
		CtbActivity.this.finish();
	}
	private void getTransmitData() {
		// Both values default to -1 when the extra is missing. They are only passed on to
		// `QuestionActivity`.
		questionstate = getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionname = getIntent().getIntExtra("QUESTIONNAME", -1);
	}
	@Override
	protected void onResume() {
	if (transition) {
		overridePendingTransition(
		R.anim.tran_pre_in,
		R.anim.tran_pre_out);} 
	getNetWorkData();
	SdkStatis.resumeStatistics(this, "ctb");
	super.onResume();
	}
	@Override
		protected void onPause() {
			transition = true;
			SdkStatis.pauseStatistics(this, "ctb");
			super.onPause();
		}
	
	private void getNetWorkData() {
		// The loading panel is shown before every request and hidden in `onPostExecute`, whatever
		// the outcome.
		pb_load.setVisibility(View.VISIBLE);
	
			new HttpTask<String, List<Ctb>>(this) {
				@Override
				protected List<Ctb> doInBackground(String... params) {
					// The request uses the shared static `CommonParams.UUID` and
					// `CommonParams.subjectId`, so these must be set before this screen loads.
					CtbEngine engine = BeanFactory.getClass(CtbEngine.class);
					 return engine.jsonCtb(CommonParams.UUID, CommonParams.subjectId);
				}
				
				@Override
				protected void onPreExecute() {
				}
				@Override
					protected void onPostExecute(List<Ctb> result) {
						pb_load.setVisibility(View.GONE);
						// Both a null result and an empty list lead to the no-data overlay.
						if (result == null || result.size() == 0) {
							loadNoQuestionInfo(getWindow());
						} else {
							loadViewData(result);
						}
					}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}
			}.executeProxy(new String[0]);
	}
	private void loadViewData(final List<Ctb> result) {
		//数据填充
				CtbAdapter adapter =new CtbAdapter(this,result);	
				my_ctb_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				//点击事件跳转
				my_ctb_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
						int ctbId=result.get(position).getCtbId();
						Intent intent = new Intent(CtbActivity.this, QuestionActivity.class);
						// The chosen entry's id is handed over through the static
						// `CommonParams.state`, not as an intent extra.
						CommonParams.state=ctbId;
						// The title is the entry name up to its last "-", so "Chapter-12" becomes
						// "Chapter". A name with no "-" gives `lastIndexOf` -1, and `substring(0,
						// -1)` throws `StringIndexOutOfBoundsException`.
						intent.putExtra("TITLENAME", result.get(position).getCtbName().substring(0, result.get(position).getCtbName().lastIndexOf("-")));
						intent.putExtra("QUESTIONSTATE", questionstate);
						intent.putExtra("QUESTIONNAME", questionname);
						startActivity(intent);
					}
				});
	}
	private void init(){
		left = (ImageView) findViewById(R.id.imageViewctb);//返回的控件
		center = (TextView) findViewById(R.id.ctb_center);//中间的题目控件
		my_ctb_list = (ListView) findViewById(R.id.my_ctb_list);
		pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		tv_ll_loading.setText(R.string.data_loading);
		// The loader is visible from the start, so the screen shows loading until the first
		// response or the no-network overlay.
		pb_load.setVisibility(View.VISIBLE);
		//		监听返回键
				left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View click) {
						CtbActivity.this.finish();
					}
				});
			}
	
}
