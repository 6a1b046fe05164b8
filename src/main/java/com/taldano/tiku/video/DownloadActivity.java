/*
 * Shows two lists for one chapter: the videos from the "downLoad" extra that are not yet in
 * DataSet, with checkboxes, and the stored downloads that match those videos, with status icons
 * and progress. Ticking rows and confirming calls startDownLoad, which stores a new DownloadInfo,
 * rebuilds both download lists through initData, and then either broadcasts to a running
 * DownloadService or starts it with the video id. A Timer thread posts the service's current video
 * id every 2000 ms to the main-thread handler. The handler copies the binder's progress into
 * downloadingInfos, persists it and redraws. Checkbox state in noDownMap is keyed by row position
 * in writeBean, so it has to be rebuilt whenever writeBean shrinks.
 */
package com.taldano.tiku.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.DownLoadBean;
import com.taldano.tiku.download.DataSet;
import com.taldano.tiku.download.DownloadInfo;
import com.taldano.tiku.receiver.DownloadedReceiver;
import com.taldano.tiku.service.DownloadService;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.MToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadActivity extends Activity {

	private boolean isBind;
	private ServiceConnection serviceConnection;
	private Intent service;
	private ListView listView;
	/**
	 * Checked state of each row of the not-downloaded list, keyed by its index in writeBean;
	 * getView treats a missing key as unchecked.
	 */
	private Map<Integer, Boolean> noDownMap = new HashMap<>();
	private PopNoDownLoadAdapter adapter;
	/**
	 * Every video passed in the "downLoad" extra; initData shows only stored downloads whose id
	 * appears here.
	 */
	private List<DownLoadBean> bean;
	private List<DownLoadBean> loadBean = new ArrayList<DownLoadBean>();
	private List<String> itemList;
	private ListView videoView;
	private PopDownLoadAdapter downLoadAdapter;
	private RelativeLayout rl_down_load;
	private ImageView iv_pop_dismiss;
	private Context context = null;
	/**
	 * Set only in onServiceConnected, so it is null until the bind completes; timerTask and
	 * startDownLoad check for null before using it.
	 */
	private DownloadService.DownloadBinder binder;
	private DownloadedReceiver receiver;
	private Timer timer = new Timer();
	private RelativeLayout rl_down_all_select;
	private TextView tv_down_all_select;
	/**
	 * Videos from bean that DataSet does not hold yet. A CopyOnWriteArrayList lets ntkOK remove
	 * items while iterating, because the iterator walks a snapshot taken before the removals.
	 */
	private List<DownLoadBean> writeBean;
	/** 需下载或暂停的videoId */
	private String currentDownloadId = null;

	/**
	 * Last progress read from the binder. The handler skips a tick when it is unchanged, and every
	 * status-200 row draws this same value.
	 */
	private int currentProgress = 0;

	private String chapterId;

	private String chapterName;

	/**
	 * Index into bean of the video to preselect, read from the "position" extra.
	 */
	private int downloadPosition;
	/**
	 * Created on the main thread with the activity, so messages sent from the Timer thread are
	 * handled where views may be touched.
	 */
	private Handler handler = new Handler() {

		private String handlingVideoId = null;

		/** 内存中的快照数组列表中的Index值 */
		private int currentPosition = -1;

		@Override
		public void handleMessage(Message msg) {

			// VideoID
			String videoId = (String) msg.obj;

			if (videoId == null || downloadingInfos.isEmpty()) {
				return;
			}

			// A new id, or a list rebuilt by initData, means the cached index into downloadingInfos
			// may no longer point at the right entry, so it is looked up again on every tick.
			resetHandlingVideoId(videoId);

			// Safe to read without a null check because timerTask only posts after seeing a
			// non-null binder.
			int progress = binder.getProgress();

			// Nothing is written while progress is still 0 or the id matched no entry
			// (currentPosition -1).
			if (progress > 0 && currentPosition != -1) {
				if (currentProgress == progress) {
					return;
				}
				currentProgress = progress;

				// 更新内存
				DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
				downloadInfo.setProgress(binder.getProgress());
				downloadInfo.setProgressText(binder.getProgressText());

				// 更新持久化
				DataSet.updateDownloadInfo(downloadInfo);

				// 更新内存
				downloadingInfos.add(currentPosition, downloadInfo);

				// 更新界面数据
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
					videoView.invalidate();
				}
			}
			super.handleMessage(msg);
		}

		/**
		 * 重置handlingVideoId和currentPosition
		 * */
		private void resetHandlingVideoId(String videoId) {
			// An id that is not in downloadingInfos matches no entry.
			currentPosition = -1;
			for (DownloadInfo d : downloadingInfos) {
				if (d.getVideoId().equals(videoId)) {
					handlingVideoId = videoId;
					currentPosition = downloadingInfos.indexOf(d);
					break;
				}
			}
		}
	};

	/**
	 * Runs on the Timer thread every 2000 ms, starting at once. It touches no views and only hands
	 * the service's current id to the handler.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Early ticks land before onServiceConnected, while binder is still null, and return
			// here.
			if (binder == null || binder.isStop()) {
				return;
			}

			currentDownloadId = binder.getVideoId();

			if (currentDownloadId == null || downloadingInfos.isEmpty()) {
				return;
			}

			Message msg = new Message();
			msg.obj = currentDownloadId;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 设置点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_pop_dismiss:
				finish();
				break;
			case R.id.rl_down_all_select:// 全选
				// The button label doubles as the select-all state: while it reads down_all_choice
				// every row is checked, otherwise every row is cleared.
				if (tv_down_all_select.getText().toString().equals(getString(R.string.down_all_choice))) {
					setNoDownMapTrue();
					tv_down_all_select.setText(R.string.down_no_all_choice);
				} else {

					setNoDownMapFalse();
					tv_down_all_select.setText(R.string.down_all_choice);
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.rl_down_load:
				// The confirm dialog opens only when at least one row is checked; otherwise a
				// toast is shown.
				if (adapter.getMapTrue()) {
					DialogUtils dialog = new DialogUtils(DownloadActivity.this);
					dialog.setTvText(getString(R.string.queding_download));
					dialog.setOnTwoClickLinistener(new DialogUtils.OnTwoClickLinistener() {

						@Override
						public void ntkOK() {
							{
								int i = 0;
								// i counts positions in the iterator's snapshot, so removals do
								// not shift it. For example, with [A, B, C] and keys 0 and 2
								// checked, A and then C are removed and started, leaving [B].
								for (DownLoadBean loadBeanItem : writeBean) {
									if (noDownMap.get(i) != null && noDownMap.get(i)) {
										writeBean.remove(loadBeanItem);
										startDownLoad(loadBeanItem, 100);
									}
									i++;
								}
								// Clearing first drops the keys past the new, shorter size, which
								// setNoDownMapFalse alone would leave in place.
								noDownMap.clear();
								setNoDownMapFalse();

								refreshAdapter();
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void ntkCancel() {

						}
					});
				} else {
					MToast.showToast(getApplicationContext(), getString(R.string.no_choice_download_video));
				}
				break;
			}
		}
	};

	/**
	 * Returns false, so the long press is not consumed.
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {

			DataSet.getDownloadInfos();
			return false;
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 刷新数据源
			List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();

			for (DownloadInfo downloadInfo : downloadInfos) {
				if (downloadInfo.getStatus() != 400) {

				}
			}
			refreshAdapter();

			// position indexes downloadAllInfos, the same list PopDownLoadAdapter displays.
			DownloadInfo downloadInfo = downloadAllInfos.get(position);
			String videoId = downloadInfo.getVideoId();

			// 如果已经下载完成
			if (downloadInfo.getStatus() == 400) {
				// Falls back to 0 when the id is not found in CommonParams.videolist.
				int currentPosition = 0;
				for (int i = 0; i < CommonParams.videolist.size(); i++) {
					if (videoId.equals(CommonParams.videolist.get(i).getCvid())) {
						currentPosition = i;
						break;
					}
				}
				Intent intent = new Intent(DownloadActivity.this, MediaPlayActivity.class);
				intent.putExtra("videoId", videoId);
				intent.putExtra("videoName", downloadInfo.getVideoName());
				intent.putExtra("chapterName", chapterName);
				intent.putExtra("currentPosition", currentPosition);
				startActivity(intent);
				((MediaPlayActivity) ConfigUtil.VIDEOCONTEXT).finish();
				finish();
				return;
			}

			// 如果停止了，或点击的不是正在处理的视频，点击该列表重新下载
			if (binder.isStop() || !videoId.equals(binder.getVideoId())) {
				Intent service = new Intent(context, DownloadService.class);
				service.putExtra("videoId", downloadInfo.getVideoId());// 设置id
				startService(service);

				// 设置下载id
				currentDownloadId = downloadInfo.getVideoId();
			} else {
				// For the service's own video, status 100 or 300 resumes the download, 200 pauses
				// it, and any other status is ignored.
				switch (binder.getDownloadStatus()) {
				case 100:
				case 300:
					binder.download();
					break;
				case 200:// 正在下载
					binder.pause();
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Stored entries whose status is not 400, rebuilt by each initData; the handler looks entries
	 * up here by video id.
	 */
	private List<DownloadInfo> downloadingInfos = null;

	/**
	 * Stored entries matching ids in bean, sorted by getSort; this list backs PopDownLoadAdapter.
	 */
	private List<DownloadInfo> downloadAllInfos = null;

	/**
	 * Group id 20000001 is what onContextItemSelected checks to recognise the delete item.
	 */
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("\u64cd\u4f5c");
			menu.add(20000001, 0, 0, "\u5220\u9664");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.download_list_two);
		context = DownloadActivity.this;

		// The timer starts before the service is bound; its first runs see a null binder and
		// return.
		timer.schedule(timerTask, 0, 2000);

		currentDownloadId = getIntent().getStringExtra("videoId");
		chapterId = getIntent().getStringExtra("chapterId");
		chapterName = getIntent().getStringExtra("chapterName");
		bindServer();
		bindReceiver();

		// bean must not be null: both the loop below and initData call bean.size().
		bean = getIntent().getParcelableArrayListExtra("downLoad");
		downloadPosition = getIntent().getIntExtra("position", 0);

		/** 没有下载任务 */
		writeBean = new CopyOnWriteArrayList<DownLoadBean>();
		listView = (ListView) findViewById(R.id.lv_no_download_video);
		adapter = new PopNoDownLoadAdapter(DownloadActivity.this);

		/** 如果已下载，则不需显示 */
		int position = 0;
		for (int i = 0; i < bean.size(); i++) {
			if (!DataSet.hasDownloadInfo(bean.get(i).getDownLoadCvid())) {
				if (i == downloadPosition) {
					position = writeBean.size();
				}
				writeBean.add(bean.get(i));
			}
		}

		setNoDownMapFalse();

		adapter.setMapState(position, true);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Flips the row, then counts checked keys; when every key is checked the label
				// switches to down_no_all_choice.
				if (noDownMap.get(position) != null && noDownMap.get(position)) {
					noDownMap.put(position, false);
				} else {
					noDownMap.put(position, true);
				}
				int choiceTrue = 0;
				for (Map.Entry<Integer, Boolean> map : noDownMap.entrySet()) {
					if (map.getValue() != null && map.getValue()) {
						choiceTrue++;
					}
				}
				if (choiceTrue == noDownMap.size()) {
					tv_down_all_select.setText(R.string.down_no_all_choice);
				} else {
					tv_down_all_select.setText(R.string.down_all_choice);
				}
				adapter.notifyDataSetChanged();
			}
		});

		videoView = (ListView) findViewById(R.id.lv_downloading_video);
		rl_down_load = (RelativeLayout) findViewById(R.id.rl_down_load);
		rl_down_load.setOnClickListener(onClickListener);
		iv_pop_dismiss = (ImageView) findViewById(R.id.iv_pop_dismiss);
		iv_pop_dismiss.setOnClickListener(onClickListener);
		rl_down_all_select = (RelativeLayout) findViewById(R.id.rl_down_all_select);
		tv_down_all_select = (TextView) findViewById(R.id.tv_down_all_select);
		rl_down_all_select.setOnClickListener(onClickListener);

		/** 初始化下载数据 */
		initData(true);
	}

	private void bindReceiver() {
		/** 下载完成后刷新的广播 */
		receiver = new DownloadedReceiver();
		// When a broadcast with this action arrives, the downloads list is redrawn.
		IntentFilter filter = new IntentFilter("taldano.service.downloadedcenter");
		registerReceiver(receiver, filter);
		receiver.setOnReceiveLoadedLinistener(new DownloadedReceiver.OnReceiveLoadedLinistener() {

			@Override
			public void receiveLoaded() {
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
					videoView.invalidate();
				}
			}
		});
	}

	private void bindServer() {
		// 绑定服务
		service = new Intent(this, DownloadService.class);
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", "" + name);
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadService.DownloadBinder) service;// 在服务绑定成功的同时也打开了服务
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(service, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 全部设为未选中
	 */
	private void setNoDownMapFalse() {
		// Only writes keys 0 to size-1 and never removes higher keys.
		for (int item = 0; item < writeBean.size(); item++) {
			noDownMap.put(item, false);
		}
	}

	/**
	 * 点击全选后均为true
	 */
	private void setNoDownMapTrue() {
		for (int item = 0; item < writeBean.size(); item++) {
			noDownMap.put(item, true);
		}
	}

	/**
	 * Builds the adapter on first use. Later calls only notify it, because the adapter reads
	 * downloadAllInfos directly and sees each rebuilt list.
	 */
	private void refreshAdapter() {
		if (downLoadAdapter == null) {
			downLoadAdapter = new PopDownLoadAdapter(context);
			videoView.setAdapter(downLoadAdapter);
		} else {
			downLoadAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据状态添加下载任务并开始下载
	 */
	protected void startDownLoad(DownLoadBean downLoad, int state) {

		String videoId = downLoad.getDownLoadCvid();
		currentDownloadId = videoId;
		DownloadInfo downloadInfo;

		// 已下载完成且已存在于数据库，则不再添加
		if (state == 400 && DataSet.hasDownloadInfo(videoId)) {
			return;
		}

		// Built from the bean together with the activity's chapterId and chapterName and the
		// subject id as a string.
		downloadInfo = new DownloadInfo(downLoad.getDownLoadCvid(), downLoad.getDownLoadName(),
				100, new Date(), String.valueOf(CommonParams.subjectId), chapterId, downLoad.getPosition(),
				chapterName);

		// 向持久化存储中添加下载
		DataSet.addDownloadInfo(downloadInfo);
		initData(false);

		// A running service is told through a broadcast; otherwise it is started with this video's
		// id.
		if (binder != null && !binder.isStop()) {
			/** 放广播中直接下载 **/
			Intent intent = new Intent("taldano.service.downloading");
			context.sendBroadcast(intent);
		} else {
			Intent service = new Intent(context, DownloadService.class);
			service.putExtra("videoId", videoId);
			System.out.println(videoId + "  start");
			context.startService(service);
		}

	}

	/**
	 * 初始化下载数据
	 * 
	 * @param startDown
	 */
	private void initData(Boolean startDown) {
		downloadingInfos = new ArrayList<DownloadInfo>();

		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();

		// Sorts in ascending getSort order.
		Collections.sort(downloadInfos, new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo arg0, DownloadInfo arg1) {
				return arg0.getSort() - arg1.getSort();
			}
		});

		downloadAllInfos = new ArrayList<DownloadInfo>();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Keeps a stored entry only if its id is in bean, stopping after the first match.
			for (int i = 0; i < bean.size(); i++) {
				if (bean.get(i).getDownLoadCvid().equals(downloadInfo.getVideoId())) {
					downloadAllInfos.add(downloadInfo);

					if (downloadInfo.getStatus() == 200
							|| downloadInfo.getStatus() == 300) {
						// With startDown false, as from startDownLoad and deletion, matching
						// entries are listed but no download is restarted.
						if (!startDown) {
							break;
						}
						if (binder != null && !binder.isStop()) {
							Intent intent = new Intent("taldano.service.downloading");
							sendBroadcast(intent);
						} else {
							Intent service = new Intent(this, DownloadService.class);
							service.putExtra("videoId", downloadInfo.getVideoId());
							startService(service);
						}
					}
					break;
				}
			}

			// Runs for every stored entry, including ones not matched to bean, so downloadingInfos
			// can hold videos this screen does not list.
			if (downloadInfo.getStatus() != 400) {
				downloadingInfos.add(downloadInfo);
			}
		}
		refreshAdapter();
		// Re-attached on each rebuild, which is harmless since it is the same listener.
		videoView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Stops future timer runs, so no more ticks reach the handler after the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the delete item from this menu group is handled; the entry is removed from DataSet
		// and both lists are rebuilt.
		if (item.getGroupId() == 20000001) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int selectedPosition = menuInfo.position;
			DownloadInfo loadInfo = (DownloadInfo) downLoadAdapter.getItem(selectedPosition);

			DataSet.removeDownloadInfo(loadInfo.getVideoId());
			initData(false);
			downLoadAdapter.notifyDataSetChanged();
			videoView.invalidate();
		}
		return false;
	}

	/**
	 * 正在下载的适配器
	 */
	private class PopDownLoadAdapter extends BaseAdapter {

		private Context context;

		public PopDownLoadAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return downloadAllInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadAllInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.down_loading_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_down_item_one);
				holder.text = (TextView) convertView.findViewById(R.id.tv_down_item);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_down_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled, so the background is reset first and then overridden per status:
			// 400 shows done in green, 200 animates with progress, 300 shows paused.
			holder.image.setBackgroundResource(R.drawable.down_load_load);
			if (downloadAllInfos.get(position).getStatus() == 400) {
				holder.image.setBackgroundResource(R.drawable.down_load_compar);
				holder.text.setTextColor(Color.rgb(116, 210, 44));
			} else {
				holder.text.setTextColor(Color.rgb(0, 0, 0));
			}

			// The bar is visible only for status 200 and shows the shared currentProgress.
			if (downloadAllInfos.get(position).getStatus() == 200) {
				holder.image.setBackgroundResource(R.anim.downloading_anim);
				AnimationDrawable anim = (AnimationDrawable) holder.image.getBackground();
				anim.start();
				holder.progress.setVisibility(View.VISIBLE);
				holder.progress.setProgress(currentProgress);
				holder.progress.setSecondaryProgress(currentProgress);
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
			}

			if (downloadAllInfos.get(position).getStatus() == 300) {
				holder.image.setBackgroundResource(R.drawable.down_load_pause);
			}
			holder.text.setText(downloadAllInfos.get(position).getVideoName());
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ProgressBar progress;
			TextView text;
		}
	}

	/**
	 * 没有下载的 适配器
	 */
	private class PopNoDownLoadAdapter extends BaseAdapter {
		private Context context;

		public PopNoDownLoadAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return writeBean.size();
		}

		@Override
		public DownLoadBean getItem(int position) {
			return writeBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 判断是否有选中的项
		 * 
		 * @return
		 */
		public Boolean getMapTrue() {
			// Assumes keys 0 to size-1 are all present, as setNoDownMapFalse and setNoDownMapTrue
			// leave them, because get(i) is unboxed directly.
			int number = 0;
			for (int i = 0; i < noDownMap.size(); i++) {
				if (noDownMap.get(i)) {
					number++;
				}
			}
			return number != 0;
		}

		public void setMapState(int position, Boolean state) {
			noDownMap.put(position, state);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.down_load_item, null);
				holder.cbox = (CheckBox) convertView.findViewById(R.id.cb_down_item);
				holder.text = (TextView) convertView.findViewById(R.id.tv_down_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A row with no key, for example past the last reset, is drawn unchecked.
			if (noDownMap.get(position) != null) {
				if (noDownMap.get(position)) {
					holder.cbox.setChecked(true);
				} else {
					holder.cbox.setChecked(false);
				}
			} else {
				holder.cbox.setChecked(false);
			}

			holder.text.setText(writeBean.get(position).getDownLoadName());
			return convertView;
		}

		class ViewHolder {
			CheckBox cbox;
			TextView text;
		}
	}
}
