/*
 * Shows the chapters of the current subject that have downloaded or still-downloading videos, and
 * lets the user open a chapter or, in edit mode, select chapters and delete their videos. Chapter
 * data comes from the JSON cached in shared preferences under "chapterVideo"; when that is empty,
 * it comes from a background network request. Either way, loadChoiceState keeps only chapters that
 * DataSet reports counts for, and loadResult binds them to the list. The activity, the click
 * listener and the adapter all share the result list, and the adapter's isCheck map is keyed by
 * list position, so it is rebuilt with setFalse whenever result changes.
 */
package com.taldano.tiku.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.Baseactivity;
import com.taldano.tiku.activity.DownLoadableActivity;
import com.taldano.tiku.adapter.MyBaseAdapter;
import com.taldano.tiku.bean.VideoList;
import com.taldano.tiku.bean.chapters;
import com.taldano.tiku.engine.inter.VideoofchapterEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.DensityUtil;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCenter extends Baseactivity {
	private DownloadCenterAdapter adapter;
	private ImageView lxjl_title_back;
	private ListView list_center;
	private TextView tv_edit_item;
	/**
	 * Chapters that have at least one downloaded or downloading video, in server order; a row's
	 * position indexes both this list and the adapter's isCheck map.
	 */
	private List<chapters> result;
	private TextView tv_down_select, tv_down_delete;
	private Context context;
	private LinearLayout ll_loading;
	private LinearLayout ll_bottom;
	private TextView tv_ll_loading;
	private TextView tv_downloaded;
	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_center);
		context = this;
		lxjl_title_back = (ImageView) findViewById(R.id.lxjl_title_back);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		tv_down_select = (TextView) findViewById(R.id.tv_down_select);
		tv_down_delete = (TextView) findViewById(R.id.tv_down_delete);
		tv_down_select.setOnClickListener(onClickListener);
		tv_down_delete.setOnClickListener(onClickListener);

		titleName = getIntent().getStringExtra("titleName");
		tv_downloaded = (TextView) findViewById(R.id.tv_downloaded);
		if(null != titleName)
			tv_downloaded.setText(titleName);
		tv_edit_item = (TextView) findViewById(R.id.tv_edit_item);
		tv_edit_item.setOnClickListener(onClickListener);
		lxjl_title_back.setOnClickListener(onClickListener);
		// An empty cached string means no chapter data was stored, so the network is tried;
		// without a network only the no-network view is shown and adapter stays null.
		if (SharePrefUtil.getString(context, "chapterVideo", "").equals("")) {
			if (NetUtil.checkNetWork(this)) {
				getNetWorkData();
			} else {
				ll_loading.setVisibility(View.GONE);
				loadNoNetInfo(this.getWindow());
			}
		} else {
			try {
				// org.json parses the cached text first and throws JSONException on malformed
				// text; the text is then mapped to VideoList by fastjson. A parse failure shows
				// the no-question view instead of a list.
				JSONObject jsonObject = new JSONObject(SharePrefUtil.getString(
						context, "chapterVideo", ""));
				VideoList videoList = JSON.parseObject(jsonObject.toString(),
						VideoList.class);
				loadChoiceState(videoList);
			} catch (JSONException e) {
				e.printStackTrace();
				loadNoQuestionInfo(this.getWindow());
			}
		}
	}

	@Override
	protected void onResume() {
		// Each rebind makes getView query DataSet again, so counts changed while another screen
		// was in front are shown on return.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	/** 从网络获取章节数据 */
	private void getNetWorkData() {
		ll_loading.setVisibility(View.VISIBLE);
		tv_ll_loading.setText(getString(R.string.down_load_getdata));
		new HttpTask<String, VideoList>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected VideoList doInBackground(String... params) {

				// Runs off the UI thread; the engine reads the subject and centre ids from the
				// global CommonParams, and a null return is treated as a failed load.
				VideoofchapterEngine engine = BeanFactory
						.getClass(VideoofchapterEngine.class);
				return engine.getchapter(DownloadCenter.this,
						CommonParams.UUID, CommonParams.subjectId, CommonParams.centerSubjectId);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			};

			@Override
			protected void onPostExecute(VideoList result) {
				// The loading bar is hidden on both paths; a null result shows the no-question
				// view.
				ll_loading.setVisibility(View.GONE);
				if (result == null) {
					loadNoQuestionInfo(DownloadCenter.this.getWindow());
				} else {
					loadChoiceState(result);
				}
			}
		}.executeProxy();

	}

	/**
	 * 有已下载或者正在下载的章节数
	 * 
	 * @param result
	 */
	private void loadChoiceState(VideoList result) {
		// A chapter is kept when either count is nonzero: 0 downloaded and 2 downloading keeps it,
		// while 0 and 0 drops it.
		List<chapters> choiceResult = new ArrayList<chapters>();
		for (int position = 0; position < result.getChapters().size(); position++) {
			int loadedNumber = DataSet.getDownloadedChardIdSQLData(
					String.valueOf(CommonParams.subjectId), result.getChapters()
							.get(position).getChapterId());
			int loadingNumber = DataSet.getDownloadingChardIdSQLData(
					String.valueOf(CommonParams.subjectId), result.getChapters()
							.get(position).getChapterId());
			if (loadedNumber != 0 || loadingNumber != 0)
				choiceResult.add(result.getChapters().get(position));
		}

		// result must be assigned before loadResult, because the adapter's count and setFalse both
		// read it.
		this.result = choiceResult;
		loadResult();
	}

	/** 当没有题库时调用次方法 */
	@Override
	public void startNoQuestionInfo() {
		// Leaving the screen when there is no question bank replaces showing an empty page.
		finish();
	}

	/**
	 * Creates a fresh adapter each call; setFalse seeds isCheck with false for every position, so
	 * later reads of isCheck.get(i) find a value to unbox.
	 */
	protected void loadResult() {
		list_center = (ListView) findViewById(R.id.lv_list_down_center);
		adapter = new DownloadCenterAdapter();
		adapter.setFalse();
		list_center.setAdapter(adapter);
		list_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// In edit mode a tap toggles that row's check, and the select button switches to
				// "deselect all" once every entry is true; outside edit mode the tap opens the
				// chapter's downloadable list by its chapterId.
				if (adapter.getEdit()) {
					adapter.setMapStatus(position,
							!adapter.getMapStatus(position));
					if (adapter.getMapTrue()) {
						tv_down_select
								.setText(R.string.down_no_all_choice);
					} else {
						tv_down_select
								.setText(R.string.down_all_choice);
					}
					adapter.notifyDataSetChanged();
				} else {
					String chapterId = result.get(position).getChapterId();
					Intent intent = new Intent(DownloadCenter.this,
							DownLoadableActivity.class);
					intent.putExtra("chapterId", chapterId);
					startActivity(intent);
				}
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lxjl_title_back: // 标题返回键
				finish();
				break;
			case R.id.tv_edit_item: // 编辑
				// Until the chapter list is shown (still loading, or no network) there is nothing to
				// edit.
				if (adapter == null)
					break;
				// The edit button's own label holds the mode: if it reads the edit text, edit mode
				// is entered and the label becomes cancel, otherwise edit mode is left.
				if (getString(R.string.down_bianji).equals(tv_edit_item.getText().toString())) {
					bianjiStatus(true,getString( R.string.down_cancle));
				} else {
					bianjiStatus(false, getString(R.string.down_bianji));
				}
				break;
			case R.id.tv_down_select: // 全选
				// Select-all only acts in edit mode; the button label decides whether every entry
				// is set true or all are cleared.
				if (adapter.getEdit()) {
					if (getString(R.string.down_all_choice).equals(
							tv_down_select.getText().toString())) {
						adapter.setTrue();
						tv_down_select.setText(R.string.down_no_all_choice);
					} else {
						adapter.setFalse();
						tv_down_select.setText(R.string.down_all_choice);
					}
				} else {
					MToast.showToast(getApplicationContext(), getString( R.string.no_select_bianji));
				}
				break;
			case R.id.tv_down_delete: // 删除选中的章节

				// Selected chapters are collected by position before anything is removed, since
				// removing from result shifts the positions that isCheck refers to.
				List<chapters> delete = new ArrayList<chapters>();
				for (int i = 0; i < result.size(); i++) {
					if (adapter.isCheck.get(i)) {
						delete.add(result.get(i));
					}
				}
				if (delete.size() == 0) {
					MToast.showToast(getApplicationContext(), getString(R.string.no_select_delete_stat));
					return;
				}

				DialogUtils dialog = new DialogUtils(context);
				dialog.setTvText(getString(R.string.queding_delete));
				dialog.setOnTwoClickLinistener(new com.taldano.tiku.utils.DialogUtils.OnTwoClickLinistener() {

					@Override
					public void ntkOK() {
						// Each chosen chapter's videos are deleted through DataSet, then the
						// chapter is removed from result by object; setFalse afterwards rebuilds
						// isCheck for the shorter list and refreshes the rows.
						for (int i = 0; i < delete.size(); i++) {
							DataSet.deleteAllVideo(
									String.valueOf(CommonParams.subjectId),
									delete.get(i).getChapterId());
							result.remove(delete.get(i));
						}
						adapter.setFalse();
					}

					@Override
					public void ntkCancel() {
						// Cancelling leaves both the selection and the list unchanged.
						return;
					}
				});
				break;
			}
		}

		/** 编辑按钮状态切换 */
		private void bianjiStatus(Boolean status,String infoText) {
			// A fade and a horizontal slide form one animation that LayoutAnimationController
			// plays on each row with no delay between rows; entering edit mode slides rows in from
			// the left and leaving slides them from the right, while the bottom bar gets its own
			// in or out animation.
			AnimationSet set = new AnimationSet(false);
			Animation fade = new AlphaAnimation(0.5f, 1f);
			fade.setDuration(300);
			set.addAnimation(fade);
			Animation animation;
			TranslateAnimation slide;
			if (status) {
				ll_bottom.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(context,
						R.anim.bottom_to_top_in);

				slide = new TranslateAnimation(-DensityUtil
						.px2dip(context, 60), 0, 0, 0);

			} else {
				ll_bottom.setVisibility(View.GONE);
				animation = AnimationUtils.loadAnimation(context,
						R.anim.bottom_to_top_out);
				slide = new TranslateAnimation(DensityUtil.px2dip(context,
						60), 0, 0, 0);
			}

			ll_bottom.setAnimation(animation);

			slide.setDuration(300);
			set.addAnimation(slide);
			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.0f);
			list_center.setLayoutAnimation(controller);
			// setEdit refreshes the adapter so the checkboxes are shown or hidden at once.
			adapter.setEdit(status);
			tv_edit_item.setText(infoText);
		}
	};

	/**
	 * 下载中心适配器
	 * 
	 */
	public class DownloadCenterAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			// The row count follows result, so removals in the delete handler show up after the
			// next refresh.
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DownloadCenter.this,
						R.layout.down_load_center_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_down_load_title);
				holder.info = (TextView) convertView
						.findViewById(R.id.tv_down_load_info);
				holder.cb_down_item = (CheckBox) convertView
						.findViewById(R.id.cb_down_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Checkboxes are visible only in edit mode, and their checked state is always
			// reapplied because recycled rows keep the previous row's state.
			if (edit) {
				holder.cb_down_item.setVisibility(View.VISIBLE);
				holder.cb_down_item.setChecked(isCheck.get(position));
			} else {
				holder.cb_down_item.setVisibility(View.GONE);
			}
			// Both counts are read from DataSet on every bind rather than stored, so each row
			// shows current numbers.
			int loadedNumber = DataSet.getDownloadedChardIdSQLData(
					String.valueOf(CommonParams.subjectId), result.get(position).getChapterId());
			int loadingNumber = DataSet.getDownloadingChardIdSQLData(
					String.valueOf(CommonParams.subjectId), result.get(position).getChapterId());
			holder.title.setText(result.get(position).getChapterName());
			// For 3 downloaded and 1 downloading the text reads "已下载3个考点，1个考点正在下载。".
			holder.info.setText(String.format(
					"已下载%d个考点，%d个考点正在下载。", loadedNumber,
					loadingNumber));

			return convertView;
		}

		@Override
		public void setFalse() {
			// Clearing first drops keys beyond the new size, for example after chapters were
			// deleted.
			isCheck.clear();
			for (int i = 0; i < result.size(); i++) {
				isCheck.put(i, false);
			}
			notifyDataSetChanged();
		}

		@Override
		public void setTrue() {
			isCheck.clear();
			for (int i = 0; i < result.size(); i++) {
				isCheck.put(i, true);
			}
			notifyDataSetChanged();
		}

		@Override
		public void setMapStatus(int position, Boolean status) {
			isCheck.put(position, status);
			notifyDataSetChanged();
		}

		@Override
		public boolean getMapStatus(int position) {
			// The stored Boolean is unboxed, so position must already have an entry from setFalse,
			// setTrue or setMapStatus.
			return isCheck.get(position);
		}

		@Override
		public void setEdit(Boolean edit) {
			this.edit = edit;
			notifyDataSetChanged();
		}

		@Override
		public Boolean getMapTrue() {
			// Counts true entries and reports true only when all are true: 3 entries with 2
			// checked gives false, and an empty map gives 0 == 0, so true.
			Boolean mapTrue = false;
			int number = 0;
			for (int i = 0; i < isCheck.size(); i++) {
				if (isCheck.get(i))
					number ++;
			}
			if (number == isCheck.size()) {
				mapTrue = true;
			}
			return mapTrue;
		}

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView info;
			TextView title;
			CheckBox cb_down_item;
		}

		@Override
		public Boolean getEdit() {
			return edit;
		}
	}

}
