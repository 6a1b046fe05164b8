/*
 * Shows the cached videos of one chapter on two swipeable pages, finished downloads first and
 * unfinished ones second, each as a ListView. Both lists are read from DataSet for the current
 * subject and chapterId and sorted by their sort value. DownloadService is bound to obtain a
 * binder, which is used to pause, resume or restart the task behind a tapped row. A
 * DownloadedReceiver broadcast reloads both lists. A two-second Timer copies the binder's progress
 * into DataSet and refreshes the rows. An edit mode shows checkboxes and a bottom bar, and
 * select-all and delete act on the list of the page currently shown.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.MyBaseAdapter;
import com.taldano.tiku.download.DataSet;
import com.taldano.tiku.download.DownloadInfo;
import com.taldano.tiku.receiver.DownloadedReceiver;
import com.taldano.tiku.service.DownloadService;
import com.taldano.tiku.utils.DensityUtil;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.video.MediaPlayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/********************************************************************************
 * @功能描述: 缓存列表页
 *********************************************************************************/
public class DownLoadableActivity extends Activity
{

	/**
	 * loadDownLoadInfo replaces both lists with new ones rather than changing them in place. The
	 * adapters read these fields on every call, so a reload is picked up by the next
	 * notifyDataSetChanged.
	 */
	private List<DownloadInfo> downloadedInfos;// 下载完成的列表
	private List<DownloadInfo> downloadingInfos;// 下载中的列表

	private ListView down_loaded;// 下载完成的listview
	private ListView down_loading;// 下载中的listview

	private DownloadingAdapter downloadingAdapter; // 下载中的适配器
	private DownloadedAdapter downloadedAdapter; // 下载完成的适配器

	private ImageView lxjl_title_back;// 顶部返回按钮

	private TextView tv_downloaded;// 顶部顶部切换，已下载
	private TextView tv_downloading;// 顶部顶部切换，下载中

	private ImageView iv_download_ling;
	private int imgWidth; // 横线宽度
	/**
	 * Left margin in pixels that centres the indicator line under the first tab. It is computed in
	 * initTable.
	 */
	private int offset;
	/**
	 * Screen width in pixels, read in onCreate before initTable runs. Each tab takes half of it.
	 */
	private int width;
	/**
	 * Index of the page shown, updated in onPageSelected. Until the first page change it stays at
	 * its default of 0.
	 */
	private int currentPage;

	private ViewPager vp_changed;// 顶部切换数据的viewpager

	private ArrayList<View> pagers;// viewpager的数据

	private Intent service;

	private TextView tv_down_select;// 底部全选按钮
	private TextView tv_down_delete;// 底部删除按钮

	private TextView tv_edit_item;// 底部编辑按钮
	private LinearLayout ll_bottom;// 底部删除栏按钮

	private ServiceConnection serviceConnection;
	/**
	 * Null until onServiceConnected stores the service's binder.
	 */
	private DownloadService.DownloadBinder binder;

	private DownloadedReceiver receiver;// 广播

	/**
	 * Together with CommonParams.subjectId, this selects which rows both list queries return.
	 */
	private String chapterId;

	/**
	 * Written by the timer's UI runnable and read by DownloadingAdapter.getView for rows with
	 * status 200.
	 */
	private int currentProgress;// 当前进度
	
	/**
	 * Runs timerTask on its own background thread, so anything that touches views is posted back
	 * with runOnUiThread.
	 */
	private Timer timer = new Timer();// 定时器，用来更新下载条的进度
	/**
	 * A single listener serves the back button, both tabs, and the edit, select-all and delete
	 * buttons, told apart by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.lxjl_title_back:
				finish();
				break;
			case R.id.tv_edit_item:
				// The edit button's own text holds the mode. While it shows the down_bianji
				// string, edit mode is off, so a click turns it on and changes the label to the
				// cancel text.
				if (getString(R.string.down_bianji).equals(tv_edit_item.getText().toString()))
				{
					bianjiStatus(true, getString(R.string.down_cancle));
				}
				else
				{
					bianjiStatus(false, getString(R.string.down_bianji));
				}
				break;
			case R.id.tv_down_select:
				// 当多选开启时的全选与非全选
				if (downloadedAdapter.getEdit())
				{
					// Checking only downloadedAdapter is enough, because bianjiStatus gives both
					// adapters the same edit flag. currentPage then picks the list the action
					// applies to.
					if (currentPage == 0)
					{
						clickStatusChange(downloadedAdapter);
					}

					else
					{
						clickStatusChange(downloadingAdapter);
					}
					break;
				}
				else
				{
					MToast.showToast(getApplicationContext(), getString(R.string.no_select_bianji));
				}
				break;
			case R.id.tv_down_delete:
				// 多选开启时删除当前页选中的条目
				if (downloadedAdapter.getEdit())
				{
					if (currentPage == 0)
					{
						deleteRemoveItem(downloadedInfos, downloadedAdapter, false);
					}
					else
					{
						deleteRemoveItem(downloadingInfos, downloadingAdapter, true);
					}
					break;
				}
				else
				{
					MToast.showToast(getApplicationContext(), getString(R.string.no_select_bianji));
				}
				break;
			case R.id.tv_downloaded:
				vp_changed.setCurrentItem(0);
				break;
			case R.id.tv_downloading:
				vp_changed.setCurrentItem(1);
				break;
			}
		}

		// Turns edit mode on when status is true and off when it is false. It shows or hides the
		// bottom bar with an enter or exit animation and makes the rows of both lists fade and
		// slide horizontally. It also sets the edit flag on both adapters so their rows show or
		// hide checkboxes, and puts infoText on the edit button.
		private void bianjiStatus(Boolean status , String infoText)
		{
			AnimationSet set = new AnimationSet(false);
			Animation fade = new AlphaAnimation(0.5f, 1.0f);
			fade.setDuration(300);
			set.addAnimation(fade);
			Animation animation;
			TranslateAnimation slide;
			if(status)
			{
				ll_bottom.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(DownLoadableActivity.this, R.anim.bottom_to_top_in);
				slide = new TranslateAnimation(-(DensityUtil.px2dip(DownLoadableActivity.this, 60)), 0, 0, 0);
			}
			else
			{
				ll_bottom.setVisibility(View.GONE);
				animation = AnimationUtils.loadAnimation(DownLoadableActivity.this, R.anim.bottom_to_top_out);
				slide = new TranslateAnimation(DensityUtil.px2dip(DownLoadableActivity.this, 60), 0, 0, 0);
			}
			ll_bottom.setAnimation(animation);
			slide.setDuration(300);
			set.addAnimation(slide);
			// A delay of 0.0f starts every row's animation at the same time instead of one after
			// another.
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.0f);
			down_loaded.setLayoutAnimation(controller);
			down_loading.setLayoutAnimation(controller);
			downloadedAdapter.setEdit(status);
			downloadingAdapter.setEdit(status);
			tv_edit_item.setText(infoText);
		}

		// The select button's text holds the state here too. While it reads down_all_choice, a
		// click checks every row and switches the label. Otherwise the click unchecks every row
		// and switches it back.
		private void clickStatusChange(MyBaseAdapter adapter)
		{
			if (getString(R.string.down_all_choice).equals(tv_down_select.getText().toString()))
			{
				adapter.setTrue();
				tv_down_select.setText(R.string.down_no_all_choice);
			}
			else
			{

				adapter.setFalse();
				tv_down_select.setText(R.string.down_all_choice);
			}
		}

		// Gathers the checked rows of infos into a separate list. If none are checked it only
		// shows a toast. Otherwise it asks for confirmation, and on OK it removes each gathered
		// entry and then unchecks everything.
		private void deleteRemoveItem(final List<DownloadInfo> infos, final MyBaseAdapter adapter,
				final Boolean isDownloading)
		{
			final List<DownloadInfo> deleteInfo = new ArrayList<DownloadInfo>();
			for (int i = 0; i < infos.size(); i++)
			{
				// Needs isCheck to hold a key for every index of infos. setFalse, setTrue and
				// loadDownLoadInfo keep it that way.
				if (adapter.isCheck.get(i))
				{
					deleteInfo.add(infos.get(i));
				}
			}
			if (deleteInfo.size() == 0)
			{
				MToast.showToast(getApplicationContext(), getString(R.string.no_select_delete_stat));
			}
			else
			{
				DialogUtils dialog = new DialogUtils(DownLoadableActivity.this);
				dialog.setTvText(getString(R.string.queding_delete));
				dialog.setOnTwoClickLinistener(new DialogUtils.OnTwoClickLinistener()

				{

					@Override
					public void ntkOK()
					{
						// Each removeItem call reloads the lists. deleteInfo is a separate snapshot,
						// so index i still points at the intended entry in it.
						for (int i = 0; i < deleteInfo.size(); i++)
						{
							removeItem(i, deleteInfo, adapter, isDownloading);
						}
						// Resets the checks so they match the reloaded list.
						adapter.setFalse();
					}

					@Override
					public void ntkCancel()
					{

					}
				});
			}
		}
	};

	/**
	 * The order of calls matters: width must be read before initTable computes the offset, and
	 * setListener needs the views that init and initTable look up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_able);

		// chapterId must be set before init, because initPager loads the lists with it.
		chapterId = getIntent().getStringExtra("chapterId");

		bindServer();

		bindReceiver();

		// The first run happens immediately and then every 2000 ms. Each run does nothing until
		// the service binding has supplied a binder.
		timer.schedule(timerTask, 0, 2000);// 定时器的执行

		width = getWindowManager().getDefaultDisplay().getWidth();// 得到屏幕宽度
															// 为滚动横线做准备

		init();
		initTable();
		setListener();
	}

	/**
	 * Registers the receiver for the action string below. On each broadcast it reloads both lists
	 * and refreshes both adapters. onDestroy unregisters it.
	 */
	private void bindReceiver() {
		
		receiver = new DownloadedReceiver();
		IntentFilter filter = new IntentFilter("taldano.service.downloadedcenter");
		registerReceiver(receiver, filter);
		receiver.setOnReceiveLoadedLinistener(new DownloadedReceiver.OnReceiveLoadedLinistener() {
			
			@Override
			public void receiveLoaded()
			{
				loadDownLoadInfo();
				refreshAdapter();
			}
		});
	}

	/**
	 * Reads the indicator bitmap's width and shifts the indicator ImageView's matrix so the line
	 * sits centred under the first tab.
	 */
	private void initTable()
	{
		tv_downloaded = (TextView) findViewById(R.id.tv_downloaded);
		tv_downloading = (TextView) findViewById(R.id.tv_downloading);

		iv_download_ling = (ImageView) findViewById(R.id.iv_download_ling);
		Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.down_load_line);// 水平分割线
		BitmapFactory.decodeResource(getResources(), R.drawable.down_load_two_line);
		imgWidth = img.getWidth();
		// Example: with width 1080 and imgWidth 200, offset = (540 - 200) / 2 = 170 px.
		offset = (width / 2 - imgWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv_download_ling.setImageMatrix(matrix);
	}

	protected void setListener()
	{
		tv_downloaded.setOnClickListener(onClickListener);

		tv_downloading.setOnClickListener(onClickListener);

		// Keeps the tab indicator and tab colours in step with the page, whether the change came
		// from swiping or from a tab click calling setCurrentItem.
		vp_changed.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// Slides the indicator from the previously selected tab to the new one, half a
				// screen per tab. currentPage must be updated after building the animation, since the
				// start point is read from its old value.
				TranslateAnimation animation = new TranslateAnimation(currentPage * width / 2, width * position / 2, 0, 0);
				// setFillAfter keeps the indicator at the animation's end position. For example,
				// with width 1080, moving from page 0 to page 1 animates from 0 to 540 px and
				// stays there.
				animation.setDuration(300);
				animation.setFillAfter(true);
				iv_download_ling.startAnimation(animation);
				// currentPage records the visible page: 0 is downloaded, 1 is downloading. The select
				// and delete buttons use it to choose which list and adapter to act on.
				currentPage = position;
				// Both tabs are first given the normal colours, and then only the selected one
				// gets the highlight colours.
				ColorStateList selectedColors = getResources().getColorStateList(R.color.login);
				ColorStateList normalColors = getResources().getColorStateList(R.color.down_logining);
				tv_downloaded.setTextColor(normalColors);
				tv_downloading.setTextColor(normalColors);
				switch (position)
				{
				case 0:
					tv_downloaded.setTextColor(selectedColors);
					break;
				case 1:
					tv_downloading.setTextColor(selectedColors);
					break;
				}
			}
		});
	}

	/**
	 * initPager must fill pagers before MyPagers is attached, because the pager adapter reads the
	 * pagers list for its count and pages.
	 */
	private void init()
	{
		vp_changed = (ViewPager) findViewById(R.id.vp_changed);
		lxjl_title_back = (ImageView) findViewById(R.id.lxjl_title_back);
		lxjl_title_back.setOnClickListener(onClickListener);
		pagers = new ArrayList<View>();

		initPager();
		MyPagers myPagers = new MyPagers();
		vp_changed.setAdapter(myPagers);

		initBottomClick();
	}

	private void initBottomClick()
	{
		tv_down_select = (TextView) findViewById(R.id.tv_down_select);
		tv_down_select.setOnClickListener(onClickListener);

		tv_down_delete = (TextView) findViewById(R.id.tv_down_delete);
		tv_down_delete.setOnClickListener(onClickListener);

		tv_edit_item = (TextView) findViewById(R.id.tv_edit_item);
		tv_edit_item.setOnClickListener(onClickListener);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	/**
	 * Inflates the two page layouts and attaches an adapter and the shared item-click listener to
	 * each list.
	 */
	private void initPager()
	{

		View loadedView = View.inflate(this, R.layout.down_loaded_viewpager, null);
		View loadingView = View.inflate(this, R.layout.down_loading_viewpager, null);

		down_loaded = (ListView) loadedView.findViewById(R.id.lv_down_loaded_list);
		down_loading = (ListView) loadingView.findViewById(R.id.lv_down_loading_list);

		// Must run before the adapters are built, because their constructors call setFalse, which
		// reads the list sizes.
		loadDownLoadInfo();

		downloadedAdapter = new DownloadedAdapter(this);
		down_loaded.setAdapter(downloadedAdapter);

		downloadingAdapter = new DownloadingAdapter(this);
		down_loading.setAdapter(downloadingAdapter);

		down_loaded.setOnItemClickListener(clickListener);
		down_loading.setOnItemClickListener(clickListener);
		
		// 下载中或暂停的任务在服务未运行时重新启动服务
		for (DownloadInfo info : downloadingInfos)
		{
			// In onCreate the service connection has not delivered a binder yet, so binder is
			// still null here. Every row with status 200 or 300 therefore sends its own start
			// request carrying its videoId.
			if ((info.getStatus() == 200 || info.getStatus() == 300)
					&& (binder == null || binder.isStop()))
			{
				Intent service = new Intent(DownLoadableActivity.this, DownloadService.class);
				service.putExtra("videoId", info.getVideoId());
				startService(service);
			}
		}

		// The pager's order fixes the page index: 0 is downloaded and 1 is downloading. The tab
		// clicks and currentPage depend on this order.
		pagers.add(loadedView);
		pagers.add(loadingView);
	}

	/**
	 * Handles taps on rows in both lists. A row from the finished list is passed with isLoaded
	 * true.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (parent.getId())
			{
			case R.id.lv_down_loaded_list:
				setItemListener(position, downloadedAdapter, downloadedInfos, true);
				break;
			case R.id.lv_down_loading_list:
				setItemListener(position, downloadingAdapter, downloadingInfos, false);
				break;
			}
		}

		// Cleared at the start of setItemListener and set again at its end, so a call made while
		// one is still in progress is ignored.
		private Boolean onlyOneClick = true;

		private void setItemListener(int position, MyBaseAdapter adapter,
				List<DownloadInfo> infos, Boolean isLoaded)
		{
			if (onlyOneClick)
			{
				onlyOneClick = false;
				final DownloadInfo info = infos.get(position);
				// 根据编辑模式来设置解释选中后的操作
				if (adapter.getEdit())
				{
					// In edit mode a tap flips the row's check. The select button's label then
					// follows adapter.getMapTrue().
					adapter.setMapStatus(position, !adapter.getMapStatus(position));
					if (adapter.getMapTrue())
					{
						tv_down_select.setText(R.string.down_no_all_choice);
					}
					else
					{
						tv_down_select.setText(R.string.down_all_choice);
					}
					adapter.notifyDataSetChanged();
				}
				else
				{
					if (isLoaded)
					{
						// When not in edit mode, tapping a finished row clears
						// CommonParams.videolist and opens the player with this row's ids and
						// names.
						CommonParams.videolist = null;
						Intent intent = new Intent(DownLoadableActivity.this, MediaPlayActivity.class);
						intent.putExtra("videoId", info.getVideoId());
						intent.putExtra("videoName", info.getVideoName());
						intent.putExtra("chapterName", info.getChapterName());
						intent.putExtra("iscenter", true);
						intent.putExtra("chapterId", info.getChapterId());
						// The player gets a zero-based position made from the one-based sort
						// value. For example, sort 3 is sent as 2.
						intent.putExtra("currentPosition", info.getSort() - 1);
						startActivity(intent);
					}
					else
					{

						// When there is no binder, the service is stopped, or it is working on
						// another video, the service is started with this row's videoId.
						if (binder == null || binder.isStop() || !info.getVideoId().equals(binder.getVideoId()))
						{
							Intent service = new Intent(DownLoadableActivity.this, DownloadService.class);
							service.putExtra("videoId", info.getVideoId());
							startService(service);
						}
						else
						{
							// The tapped row is the service's current task: 200 pauses it, while 300
							// or 100 resume it. Other codes leave it unchanged.
							switch (binder.getDownloadStatus())
							{
							case 200:
								binder.pause();
								break;
							case 300:
							case 100:
								binder.download();
								break;
							}
							refreshAdapter();
						}
					}
				}
				onlyOneClick = true;
			}
		}
	};

	/**
	 * Long-pressing a row opens a one-item menu whose entry removes that row. In edit mode nothing
	 * happens.
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (parent.getId())
			{
			case R.id.lv_down_loaded_list:
				return setItemLongListener(position, downloadedAdapter, downloadedInfos, false);
			case R.id.lv_down_loading_list:
				return setItemLongListener(position, downloadingAdapter, downloadingInfos, true);
			}
			return false;
		}

		private Boolean setItemLongListener(final int position, final MyBaseAdapter adapter,
				final List<DownloadInfo> infos, final Boolean isDownloading)
		{
			if (adapter.getEdit())
			{
				return false;
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(DownLoadableActivity.this, R.style.WitheDialog);
				String[] items = new String[]
				{ "删除" };
				builder.setItems(items, new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int positionItem)
					{
						MToast.showToast(getApplicationContext(), "删除");
						removeItem(position, infos, adapter, isDownloading);
					}
				});
				builder.show();
				// Returns false in both branches, so the long press is never reported as consumed.
				return false;
			}
		}
	};

	/**
	 * Deletes the entry at position from DataSet by its videoId and reloads both lists from
	 * storage. position must be valid in infos.
	 */
	private void removeItem(int position, List<DownloadInfo> infos, MyBaseAdapter adapter, Boolean isDownloading)
	{
		final DownloadInfo info = infos.get(position);
		DataSet.removeDownloadInfo(info.getVideoId());
		// isDownloading is true only for the downloading list. In that case the service's current
		// downloader is also cleared.
		if (binder != null && isDownloading)
		{
			binder.setDownloaderNull();
		}
		loadDownLoadInfo();
		// Both lists were reloaded, but only the adapter passed in is told to redraw.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Written on the timer thread and then read by the runnable it posts to the UI thread.
	 */
	private String currentDownloadId;
	/**
	 * Every two seconds, while the service is running, finds the video the binder reports inside
	 * this chapter's unfinished rows. It stores the binder's current progress and progress text on
	 * that row in DataSet, then reloads and redraws the lists.
	 */
	private TimerTask timerTask = new TimerTask()
	{
		private String handlingVideoId = null;
		// Index of the active video within the snapshot taken for a run. It is -1 when that video
		// is not among the rows.
		private int currentPosition = -1;

		@Override
		public void run()
		{
			if (binder != null && !binder.isStop())
			{
				currentDownloadId = binder.getVideoId();
				final List<DownloadInfo> downloadingInfos = new ArrayList<DownloadInfo>();
				List<DownloadInfo> downloadInfos = DataSet.getChardIdVideoing(
						String.valueOf(CommonParams.subjectId), chapterId);
				for (DownloadInfo d : downloadInfos)
				{
					// Only rows whose status is not 400 go into this run's snapshot.
					if (d.getStatus() != 400)
					{
						downloadingInfos.add(d);
					}
				}
				if (currentDownloadId == null || downloadingInfos.isEmpty())
				{
					return;
				}
				// The lookup, the DataSet update and the adapter refresh all run on the UI thread,
				// where the adapters and list fields are also used.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if(binder == null)
						{
							bindServer();
						}
						String videoId = currentDownloadId;
						// Tests the activity's list field, while the lookup below uses the local
						// snapshot taken on the timer thread.
						if(currentDownloadId != null && !DownLoadableActivity.this.downloadingInfos.isEmpty())
						{
							// 找到当前下载的视频在列表中的位置
							resetHandlingVideoId(videoId, downloadingInfos);
							
							currentProgress = binder.getProgress();// 当前进度
							// Progress 0 or an active video that is not in the snapshot skips the
							// update.
							if (currentProgress > 0 && currentPosition != -1)
							{
								if (downloadingInfos.size() <= currentPosition)
								{
									// Keeps the index inside the snapshot. For example, index 3 in
									// a three-entry list becomes 2.
									currentPosition = downloadingInfos.size() - 1;
								}
								// Removing the entry only shortens the local snapshot. The stored
								// data changes only through updateDownloadInfo.
								DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
								downloadInfo.setProgress(currentProgress);
								downloadInfo.setProgressText(binder.getProgressText());
								DataSet.updateDownloadInfo(downloadInfo);
								loadDownLoadInfo();
								refreshAdapter();
							}
						}
					}

					private void resetHandlingVideoId(String videoId, List<DownloadInfo> downloadingInfos)
					{
						// An active video that is not in this chapter's unfinished list matches no entry.
						currentPosition = -1;
						for (DownloadInfo d : downloadingInfos)
						{
							if (d.getVideoId().equals(videoId))
							{
								handlingVideoId = videoId;
								currentPosition = downloadingInfos.indexOf(d);
								break;
							}
						}
					}
				});
			}
		}

	};

	/**
	 * Creates a new connection and binds to DownloadService, which BIND_AUTO_CREATE creates if
	 * needed. binder is filled in when the connection callback arrives.
	 */
	private void bindServer()
	{
		service = new Intent(DownLoadableActivity.this, DownloadService.class);
		serviceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// A disconnect is only logged, and binder keeps its last reference.
				Log.i("service disconnected", "" + name);
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				binder = (DownloadService.DownloadBinder) service;
			}
		};
		bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Does nothing until both adapters exist.
	 */
	private void refreshAdapter()
	{
		if (downloadingAdapter != null && downloadedAdapter != null)
		{
			downloadingAdapter.notifyDataSetChanged();
			downloadedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Queries unfinished and finished rows for this subject and chapter and sorts each by its sort
	 * value.
	 */
	private void loadDownLoadInfo()
	{
		downloadingInfos = DataSet.getChardIdVideoing(String.valueOf(CommonParams.subjectId), chapterId);
		collectionSort(downloadingInfos);
		downloadedInfos = DataSet.getChardIdVideoed(String.valueOf(CommonParams.subjectId), chapterId);
		collectionSort(downloadedInfos);
		// A reload that adds or drops rows clears that list's checks, so every row has one and
		// none moves onto another video.
		if (downloadedAdapter != null && downloadedAdapter.isCheck.size() != downloadedInfos.size())
		{
			downloadedAdapter.setFalse();
		}
		if (downloadingAdapter != null && downloadingAdapter.isCheck.size() != downloadingInfos.size())
		{
			downloadingAdapter.setFalse();
		}
	}

	/**
	 * Sorts in ascending order of getSort. For example, sorts 3, 1, 2 become 1, 2, 3.
	 */
	private void collectionSort(List<DownloadInfo> download)
	{
		Collections.sort(download, new Comparator<DownloadInfo>()
		{

			@Override
			public int compare(DownloadInfo lhs, DownloadInfo rhs)
			{
				return lhs.getSort() - rhs.getSort();
			}
		});
	}

	/**
	 * Stops the periodic task and releases the service binding and the receiver that onCreate set
	 * up.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		timerTask.cancel();
		unbindService(serviceConnection);
		unregisterReceiver(receiver);
	}

	/**
	 * Adapter for the finished list. It reads downloadedInfos directly and keeps one check per row
	 * position in isCheck.
	 */
	private class DownloadedAdapter extends MyBaseAdapter
	{

		public DownloadedAdapter(Context context)
		{
			this.context = context;
			setFalse();
		}

		@Override
		public void setFalse()
		{
			isCheck.clear();
			for (int i = 0; i < downloadedInfos.size(); i++)
			{
				isCheck.put(i, false);
			}
			notifyDataSetChanged();
		}

		@Override
		public void setTrue()
		{
			isCheck.clear();
			for (int i = 0; i < downloadedInfos.size(); i++)
			{
				isCheck.put(i, true);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return downloadedInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows are looked up by position in downloadedInfos, so neither getItem nor getItemId
			// is used for lookups in this activity.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A new row view is inflated only when no recycled one is given. Its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.lv_down_loaded_item, null);

				holder.cb_down_item = (CheckBox) convertView.findViewById(R.id.cb_down_item);

				holder.tv_down_loaded = (TextView) convertView.findViewById(R.id.tv_down_loaded);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_down_loaded.setText(downloadedInfos.get(position).getVideoName());
			// The checkbox only mirrors isCheck. Row taps change the map and then call
			// notifyDataSetChanged.
			if (edit)
			{
				holder.cb_down_item.setVisibility(View.VISIBLE);
				holder.cb_down_item.setChecked(isCheck.get(position));
			}
			else
			{
				holder.cb_down_item.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder
		{

			TextView tv_down_loaded;
			CheckBox cb_down_item;
		}
	}

	/**
	 * Adapter for the unfinished list. Each row's icon and progress bar depend on that row's
	 * status.
	 */
	private class DownloadingAdapter extends MyBaseAdapter
	{
		public DownloadingAdapter(Context context)
		{
			this.context = context;
			setFalse();
		}

		@Override
		public void setFalse()
		{
			isCheck.clear();
			for (int i = 0; i < downloadingInfos.size(); i++)
			{
				isCheck.put(i, false);
			}
			notifyDataSetChanged();
		}

		@Override
		public void setTrue()
		{
			isCheck.clear();
			for (int i = 0; i < downloadingInfos.size(); i++)
			{
				isCheck.put(i, true);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return downloadingInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{

				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.down_loading_center_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_down_item);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_down_item);
				holder.cb_down_item = (CheckBox) convertView.findViewById(R.id.cb_down_item);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_down_progress);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Resetting the icon first clears an animation or pause icon left by whichever row
			// last used a recycled view.
			holder.image.setBackgroundResource(R.drawable.down_load_load);
			// A status 200 row gets the animated icon and a visible progress bar.
			if ((downloadingInfos.get(position)).getStatus() == 200)
			{
				holder.image.setBackgroundResource(R.anim.downloading_anim);
				AnimationDrawable anim = (AnimationDrawable) holder.image.getBackground();
				anim.start();
				holder.progress.setVisibility(View.VISIBLE);
				// Every status 200 row shows the same value, namely the last progress the timer
				// read from the binder.
				holder.progress.setProgress(currentProgress);
				holder.progress.setSecondaryProgress(currentProgress);
			}
			else
			{
				holder.progress.setVisibility(View.INVISIBLE);
			}
			// A status 300 row gets the pause icon. Rows with any other status keep the default
			// icon and a hidden progress bar.
			if ((downloadingInfos.get(position)).getStatus() == 300)
			{
				holder.image.setBackgroundResource(R.drawable.down_load_pause);
			}
			if (edit)
			{
				holder.cb_down_item.setVisibility(View.VISIBLE);
				holder.cb_down_item.setChecked(isCheck.get(position));
			}
			else
			{
				holder.cb_down_item.setVisibility(View.GONE);
			}
			holder.text.setText((downloadingInfos.get(position)).getVideoName());
			return convertView;
		}

		class ViewHolder
		{
			TextView text;
			ImageView image;
			CheckBox cb_down_item;
			ProgressBar progress;
		}
	}

	/**
	 * Serves the two page views built in initPager. Their order in pagers sets the page indexes.
	 */
	private class MyPagers extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Only detaches the view from the pager. It stays in pagers, so its ListView and
			// adapter are reused when the page returns.
			View view = pagers.get(position);
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Returns the view itself as the page key, which is why isViewFromObject compares by
			// identity.
			View view = pagers.get(position);
			container.addView(view);
			return view;
		}
	}
}
