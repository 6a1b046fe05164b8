/*
 * Shows the video chapters for the subject held in CommonParams and opens the player for a tapped
 * one. onCreate binds the views through init(). It then fetches the chapter list on a background
 * task when NetUtil reports a network; otherwise it hides the loading pane and shows the
 * no-network pane. A null response hides the pane and shows the no-question pane. A list goes to
 * loadViewData(), which fills the ListView and wires item taps to MediaPlayActivity with that
 * chapter's id and name. The two overridden hooks refetch the list or close the screen.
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

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.DemoApplication;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.Videolistdapter;
import com.taldano.tiku.bean.VideoList;
import com.taldano.tiku.engine.inter.VideoofchapterEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.video.MediaPlayActivity;

/**
 * 视频课程
 * Lists the video chapters of the current subject; a tap opens the player for that chapter.
 */
public class VideoListActivity extends Baseactivity {

	private TextView textView1;
	private int questionname;
	public ListView my_vb_list;
	private LinearLayout pb_load;
	private int questionstate;

	private RelativeLayout next;

	private TextView center;
	private ImageView left, info_show_image;
	private RelativeLayout back;
	private String listname;
	private TextView tv_ll_loading;
	private LinearLayout info_show_no_net;
	private TextView info_show_button;
	private TextView info_show_info;

	private DRMServer drmServer;
	private DemoApplication demoApplication;
	private boolean isContinue = false;

	/**
	 * Set in onPause, so every resume after the first plays the back animation rather than the
	 * entry one.
	 */
	private boolean transition = false;

	@Override
	public void startNoNetClick() {
		getNetWorkData();
	}

	@Override
	public void startNoQuestionInfo() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		isContinue = getIntent().getBooleanExtra("isContinue", false);

		init();
		if (NetUtil.checkNetWork(VideoListActivity.this)) {
			getNetWorkData();

		} else {
			pb_load.setVisibility(View.GONE);
			loadNoNetInfo(getWindow());
		}
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);

	}

	@Override
	protected void onResume() {
		if(transition){
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
		SdkStatis.resumeStatistics(this, "videoList");
		super.onResume();
	}

	@Override
	protected void onPause() {
		transition = true;
		SdkStatis.pauseStatistics(this, "videoList");
		super.onPause();
	}
	private void getNetWorkData() {
		pb_load.setVisibility(View.VISIBLE);
		new HttpTask<String, VideoList>(this) {
			/**
			 * 返回 doinbackground 方法返回的内容
			 */
			@Override
			protected VideoList doInBackground(String... params) {
				VideoofchapterEngine engine = BeanFactory
						.getClass(VideoofchapterEngine.class);
				// The request reads UUID, subjectId and centerSubjectId from shared static state
				// when it runs, so they must be set before this screen opens.
				return engine.getchapter(
						VideoListActivity.this, CommonParams.UUID,
						CommonParams.subjectId, CommonParams.centerSubjectId);
			}

			/**
			 * 后台方法处理之前预处理
			 */
			@Override
			protected void onPreExecute() {

			}

			/**
			 * 后台方法执行之后结果显示
			 */
			@Override
			protected void onPostExecute(VideoList result) {
				if (result == null) {
					pb_load.setVisibility(View.GONE);
					loadNoQuestionInfo(getWindow());
				} else {
					loadViewData(result);
				}
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);

			}
		}.executeProxy();
	}

	private void loadViewData(final VideoList result) {
		Videolistdapter adapter = new Videolistdapter(VideoListActivity.this,
				result);
		my_vb_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pb_load.setVisibility(View.GONE);
		my_vb_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reset on every tap, so each player launch starts with CommonParams.videolist set
				// to null.
				CommonParams.videolist = null;
				Intent intent = new Intent(VideoListActivity.this,
						MediaPlayActivity.class);
				// position indexes getChapters() directly, so the adapter rows must keep the same
				// order as that list. The chapter name is sent twice, as chapterName and as
				// titleName.
				intent.putExtra("chapterId", result.getChapters().get(position)
						.getChapterId());
				intent.putExtra("chapterName", result.getChapters()
						.get(position).getChapterName());
				intent.putExtra("titleName", result.getChapters()
						.get(position).getChapterName());
				intent.putExtra("firstLoad", true);
				// This is null when the screen was opened without a VideoListName extra, and it is
				// then forwarded as null.
				intent.putExtra("VideoListName", listname);
				startActivity(intent);

			}
		});
	}

	private void init() {
		info_show_no_net = (LinearLayout) findViewById(R.id.info_show_no_net);
		info_show_image = (ImageView) findViewById(R.id.info_show_image);
		info_show_button = (TextView) findViewById(R.id.info_show_button);
		info_show_info = (TextView) findViewById(R.id.info_show_info);
		left = (ImageView) findViewById(R.id.tv_vb_back);
		center = (TextView) findViewById(R.id.vb_center);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Without this extra, the title keeps its layout text.
		listname = getIntent().getStringExtra("VideoListName");
		if (listname != null) {
			center.setText(listname);
		}

		my_vb_list = (ListView) findViewById(R.id.my_vb_list);
		pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		// The pane starts visible with the video-loading text, so it shows until the first fetch
		// finishes or the no-network branch hides it.
		tv_ll_loading.setText("视频加载中...");
		pb_load.setVisibility(View.VISIBLE);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View click) {
				finish();
			}

		});

	}

}
