/*
 * Shows a paged list of practice records (Lxjl) for CommonParams.subjectId, fetched through
 * LxjlEngine on an HttpTask and rendered by LxjlTwoAdapter. Pull-down refresh, onResume and a
 * successful delete reload page 1 with 20 items, and pull-up requests the next page of 10. Each
 * response resets edit mode, then loadViewData creates, replaces or extends the adapter data. In
 * edit mode rows are toggled for selection, and their ids are joined into newBuffer for deletion.
 * In normal mode a tap either reopens an unfinished record in QuestionActivity or loads its
 * questions into static CommonParams and PubMapInter state before opening ReportActivity.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.LxjlTwoAdapter;
import com.taldano.tiku.bean.Lxjl;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.LxjlEngine;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.StringToInt;
import com.pullrefreshview.PullToRefreshBase;
import com.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LxjlTwoActivity extends Activity implements
		android.view.View.OnClickListener {

	private PullToRefreshListView ptrLv;
	/**
	 * One-based page number read by the background fetch; pull-up increments it, and onResume,
	 * pull-down and a successful delete set it back to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent with the request: 20 for page-1 reloads and 10 for pull-up pages.
	 */
	private int count = 10;
	private int allcount = 0;
	private Boolean isLoading = false; // 是否在获取数据 数据
	/**
	 * Written by the delete click handler and read later by deleteLxjlData's background thread, so
	 * it must be filled before that task starts.
	 */
	private String newBuffer = ""; // 待删除记录的 id，逗号分隔
	/**
	 * True for first-page loads; it decides whether an empty result shows the "no records" panel,
	 * and it is cleared only when a first page returns fewer than 20 items.
	 */
	private Boolean isFirstLoad = true;
	private LxjlTwoAdapter adapter;
	private TextView tv_ll_loading;
	private LinearLayout pb_load;
	private TextView tv_edit_item;
	private ImageView lxjl_title_back;
	private RelativeLayout rl_lxjl_all_select;
	private TextView tv_lxjl_all_select;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_lxjl_delete;
	private Boolean isEdit = false;// 是否可以编辑
	private Boolean isAllSelect = false; // 是否全选
	// 默认无网络状态 下的 页面 参数
	private LinearLayout info_show_no_net;
	private TextView info_show_button;
	private ImageView info_show_image;
	private TextView info_show_info;
	private View v1;
	private View v2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxjl_two);
		init();
		lxjl_title_back.setOnClickListener(this);
	}

	/**
	 * Called after every non-empty load, so edit, select-all and delete clicks do nothing until
	 * data has arrived; calling it again just sets the same listener.
	 */
	private void setInitLinistener() {
		tv_edit_item.setOnClickListener(this);
		rl_lxjl_delete.setOnClickListener(this);
		rl_lxjl_all_select.setOnClickListener(this);

	}

	@Override
	protected void onResume() {

		// Every time the screen resumes, including the first time, the first page is fetched
		// again with a size of 20.
		pageIndex = 1;
		// This also runs when returning from the question or report screens, so the list is
		// reloaded from page 1 afterwards.
		count = 20;
		getNetData();

		super.onResume();
		// 添加页面的统计
		SdkStatis.resumeStatistics(LxjlTwoActivity.this, "lxjt");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(LxjlTwoActivity.this, "lxjt");
	}

	private void init() {
		// 无网络时候的默认显示界面
		info_show_no_net = (LinearLayout) findViewById(R.id.info_show_no_net);
		info_show_image = (ImageView) findViewById(R.id.info_show_image);
		info_show_button = (TextView) findViewById(R.id.info_show_button);
		info_show_info = (TextView) findViewById(R.id.info_show_info);

		pb_load = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		tv_ll_loading.setText(R.string.data_loading);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_lxjl_delete = (RelativeLayout) findViewById(R.id.rl_lxjl_delete);
		tv_edit_item = (TextView) findViewById(R.id.tv_edit_item);
		lxjl_title_back = (ImageView) findViewById(R.id.lxjl_title_back);
		tv_lxjl_all_select = (TextView) findViewById(R.id.tv_lxjl_all_select);
		rl_lxjl_all_select = (RelativeLayout) findViewById(R.id.rl_lxjl_all_select);
		ptrLv = (PullToRefreshListView) findViewById(R.id.lv_topic);
		ptrLv.setPullLoadEnabled(true);
		ptrLv.setScrollLoadEnabled(true);
		// The label is set once here with the time the screen was created and is not updated on
		// later refreshes.
		ptrLv.setLastUpdatedLabel(getStringDate());
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageIndex = 1;
				isFirstLoad = true;
				count = 20;
				getNetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉 更多
				pageIndex++;
				count = 10;
				getNetData();
			}
		});

	}

	/**
	 * pageIndex and count are read when doInBackground runs, so callers set them before calling
	 * this.
	 */
	private void getNetData() {
		isLoading = true;
		new HttpTask<String, List<Lxjl>>(LxjlTwoActivity.this) {

			@Override
			protected List<Lxjl> doInBackground(String... params) {

				LxjlEngine engine = BeanFactory.getClass(LxjlEngine.class);

				return engine.jsonLxjl(CommonParams.subjectId, pageIndex,
						count);
			}

			@Override
			protected void onPostExecute(List<Lxjl> result) {
				super.onPostExecute(result);
				// Every response, including an empty one, leaves edit mode and clears the
				// select-all state, so selections made before the reload are discarded.
				tv_edit_item.setText("编辑");
				tv_lxjl_all_select.setText("全选");
				ll_bottom.setVisibility(View.GONE);
				isAllSelect = false;
				isEdit = false;
				ptrLv.onPullDownRefreshComplete();
				ptrLv.onPullUpRefreshComplete();
				if ((result == null) || (result.size() == 0)) {

					isLoading = false;
					if (adapter != null) {
						// On page 1 an empty result empties the list, for example after every
						// record has been deleted; an empty later page keeps the rows already
						// shown.
						if (pageIndex == 1 || isAllSelect == true) {
							// 在全选的时候也 直接重新刷新
							adapter.result.clear();
						}

						adapter.setEditEnable(false);

						adapter.notifyDataSetChanged();
					}
					pb_load.setVisibility(View.GONE);
					// The "no records" panel with its back button is shown only for first-page
					// loads, not when a pull-up page comes back empty.
					if (isFirstLoad) {
						info_show_image
								.setBackgroundResource(R.drawable.info_show_no_question);
						info_show_no_net.setVisibility(View.VISIBLE);
						info_show_info.setText("暂无记录");
						info_show_button.setText("返回");
					}
					info_show_button
							.setOnClickListener(new android.view.View.OnClickListener() {
								public void onClick(View v) {

									finish();
								}
							});
					return;
				} else {
					loadViewData(result);
				}
				// A page with fewer than 10 items is taken as the last one; for example, page 3
				// returning 7 items turns scroll loading off.
				if (result.size() < 10) {
					ptrLv.setScrollLoadEnabled(false);
				} else {
					ptrLv.setScrollLoadEnabled(true);
				}

				// A first-page request asks for 20 items, so 15 results mean there is nothing
				// more: scroll loading is turned off and isFirstLoad is cleared. On later loads
				// scroll loading is switched back on.
				if (isFirstLoad) {
					// 上次加载结果小于当前请求时候做出处理
					if (result.size() < 20) {
						ptrLv.setScrollLoadEnabled(false);
						isFirstLoad = false;
					}

				} else {
					ptrLv.setScrollLoadEnabled(true);
				}

				ptrLv.onPullDownRefreshComplete();
				ptrLv.onPullUpRefreshComplete();
				adapter.setEditEnable(false);
				isLoading = false;
				adapter.notifyDataSetChanged();
				setInitLinistener();
				pb_load.setVisibility(View.GONE);
			}

		}.executeProxy();
	}

	/**
	 * Sends the ids in newBuffer and, on success, reloads page 1 with 20 items so the list matches
	 * the server.
	 */
	private void deleteLxjlData() {
		pb_load.setVisibility(View.VISIBLE);
		new HttpTask<String, Boolean>(LxjlTwoActivity.this) {

			@Override
			protected Boolean doInBackground(String... params) {

				LxjlEngine engine = BeanFactory.getClass(LxjlEngine.class);

				return engine.deleteLxjl(newBuffer);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				ptrLv.onPullDownRefreshComplete();
				ptrLv.onPullUpRefreshComplete();
				// When the delete fails, only the loading view is hidden, and the rows and their
				// selection stay as they were.
				if (result == false) {
					pb_load.setVisibility(View.GONE);
				} else {
					// Selected rows are removed locally before the reload, so they are gone at
					// once even before the new page arrives.
					adapter.removeSelected();
					pageIndex = 1;
					isFirstLoad = true;
					count = 20;
					getNetData();
					adapter.notifyDataSetChanged();
				}

			}

		}.executeProxy();
	}

	/**
	 * The first non-empty result creates the adapter; after that, page 1 replaces its data and
	 * other pages append to it.
	 */
	protected void loadViewData(List<Lxjl> result) {

		if (adapter == null) {
			adapter = new LxjlTwoAdapter(LxjlTwoActivity.this, result);
			ptrLv.getRefreshableView().setAdapter(adapter);
		} else {
			if (pageIndex != 1) {
				adapter.setAddData(result);
			} else {
				adapter.setCurrentData(result);
			}
			adapter.notifyDataSetChanged();
		}
		// The item click and select-all listeners are attached again on every load, and each call
		// replaces the previous listener.
		ptrLv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (isEdit == false) {
							// 设置recordId;

							Lxjl lxjl = adapter.getAdapterResult().get(position);
							// Stored globally because getNetQuestion's background thread reads the
							// record id from CommonParams.RECORDID, not from the row.
							CommonParams.RECORDID = lxjl.getLxjlId();

							// Records whose getIsOK() is false are reopened in QuestionActivity;
							// the others have their questions fetched and are shown in
							// ReportActivity.
							if (adapter.getAdapterResult().get(position)
									.getIsOK() == false) {
								Intent intent = new Intent(
										getApplicationContext(),
										QuestionActivity.class);
								CommonParams.CHANGETIME = lxjl
										.getExamUserTime();
								System.out.println(lxjl.getExamUserTime());

								// The title is the record name up to its last "-", so "Unit A-B"
								// becomes "Unit A".
								intent.putExtra("TITLENAME", lxjl.getLxjlName().substring(0, lxjl.getLxjlName().lastIndexOf("-")));
								intent.putExtra("QUESTIONSTATE", 0);
								intent.putExtra("QUESTIONNAME", 7);
								startActivity(intent);
							} else {
								getNetQuestion(position);
							}
						} else {

							// In edit mode a tap only flips the selection flag for that position
							// and redraws the list.
							if (adapter.isSelected.get(position)) {
								adapter.isSelected.put(position, false);
							} else {
								adapter.isSelected.put(position, true);
							}
							adapter.notifyDataSetChanged();
						}

					}

					// 获取试题接口
					private void getNetQuestion(final int position) {
						pb_load.setVisibility(View.VISIBLE);
						new HttpTask<String, List<Question>>(
								LxjlTwoActivity.this) {
							// 请求 的时候需要的参数
							private String sign;
							private int id;

							@Override
							protected List<Question> doInBackground(
									String... params) {
								QuestionEngine engine = BeanFactory
										.getClass(QuestionEngine.class);
								// The "continue" sign together with the record id asks the engine
								// for that record's existing questions.
								sign = "continue";
								id = CommonParams.RECORDID;
								return engine.jsonQuestion(
										LxjlTwoActivity.this,
										CommonParams.UUID, sign, id);
							}

							@Override
							protected void onPreExecute() {

							}

							@Override
							protected void onPostExecute(
									List<Question> result) {
								if (result != null) {
									pb_load.setVisibility(View.GONE);

									// Questions are sorted by type in ascending order;
									// Collections.sort is stable, so questions of the same type
									// keep their server order.
									Collections.sort(result, new Comparator<Object>() {
										@Override
										public int compare(Object lhs, Object rhs) {
											int lhsType = ((Question) lhs).getType();
											int rhsType = ((Question) rhs).getType();
											return new Integer(lhsType).compareTo(new Integer(rhsType));
										}

									});

									CommonParams.info = result;
									//清空 全局
									PubMapInter.trueMap.clear();
									PubMapInter.checkIsRight.clear();
									StringToInt.stringCheckPagerToInt(result);
									StringToInt.stringToInt(result);
									// markMap is keyed by the index in the sorted list, so it
									// matches the order the report screen receives.
									for (int i = 0; i < result.size(); i++) {
										if (result.get(i).isMark()) {
											CommonParams.markMap.put(i, true);
										} else {
											CommonParams.markMap.put(i, false);
										}
									}
									Intent intent = new Intent(
											getApplicationContext(),
											ReportActivity.class);
									// The score comes from the adapter row at the clicked
									// position, which the closure captured when the click
									// happened.
									intent.putExtra("score", adapter.getAdapterResult().get(position).getMyScore());
									startActivity(intent);

								} else {
									Toast.makeText(LxjlTwoActivity.this, R.string.submit_fail,
											2).show();
									pb_load.setVisibility(View.GONE);
								}
							}
						}.executeProxy();
					}
				});
		// 注册一个全选的监听事件
		adapter.setChangeLinistener(new LxjlTwoAdapter.setChangTextState() {
			@Override
			public void changText(Boolean isChange) {
				if (isChange) {
					setSelectState();
				} else {
					setNoSelectState();
				}
			}
		});
		ptrLv.onPullDownRefreshComplete();
		ptrLv.onPullUpRefreshComplete();
	}

	/**
	 * 设置 全选 的状态为 全选
	 */
	public void setSelectState() {
		tv_lxjl_all_select.setText("取消全选");
		isAllSelect = true;
	}

	/**
	 * 设置全选的状态 为 未选择
	 */
	public void setNoSelectState() {
		tv_lxjl_all_select.setText("全选");
		isAllSelect = false;
	}

	/**
	 * Returns the current local time in the form yyyy-MM-dd HH:mm:ss, for example 2000-01-02
	 * 03:04:05.
	 */
	public static String getStringDate() {
		// 获取系统时间
		Date currentTime = new Date();
		// 进行 转化
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 输出 返回
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lxjl_title_back:
			finish();
			break;

		case R.id.tv_edit_item:
			// 是否是编辑状态
			if (isEdit) { // 已处于编辑状态点击短设置为不可编辑
				adapter.setEditEnable(false);
				tv_edit_item.setText("编辑");
				ll_bottom.setVisibility(View.GONE);
				tv_lxjl_all_select.setText("全选");
				isAllSelect = false;
				isEdit = false;
			} else {
				adapter.setEditEnable(true);
				adapter.setSelectFalse();
				tv_edit_item.setText("取消");
				isEdit = true;
				ll_bottom.setVisibility(View.VISIBLE); // 显示
			}
			adapter.notifyDataSetChanged();
			break;
		// The select-all button toggles between selecting every row and clearing them; it works
		// only in edit mode.
		case R.id.rl_lxjl_all_select:
			if (isEdit) { // 只有可编辑的时候才可以使用
				if (isAllSelect) { // 是否全选
					adapter.setSelectFalse();
					tv_lxjl_all_select.setText("全选");
					isAllSelect = false;
				} else {
					adapter.setAllSelect();
					tv_lxjl_all_select.setText("取消全选");
					isAllSelect = true;
				}
				adapter.notifyDataSetChanged();
			} else {
				MToast.showToast(LxjlTwoActivity.this, "没有编辑");
			}
			break;
		case R.id.rl_lxjl_delete:
			if (isEdit) {
				// Selected ids are joined with commas and the final comma is removed, so selecting
				// ids 5 and 9 gives "5,9".
				StringBuffer sb = new StringBuffer();
				newBuffer = "";
				for (int i = 0; i < adapter.result.size(); i++) {
					// 判断 当前布尔 是否被选中
					if (adapter.isSelected.get(i)) {
						// 便利当前集合 获取 结果
						sb.append(adapter.result.get(i).getLxjlId() + ",");
					}
				}
				if (sb.length() > 0) {
					newBuffer = sb.substring(0, sb.length() - 1);
					// The delete request is sent only when OK is pressed in the confirmation
					// dialog; cancelling leaves the selection as it was.
					DialogUtils dialog = new DialogUtils(LxjlTwoActivity.this);
					dialog.setTvText(getString(R.string.queding_delete));
					dialog.setOnTwoClickLinistener(new DialogUtils.OnTwoClickLinistener() {
						@Override
						public void ntkCancel() {
						}

						@Override
						public void ntkOK() {
							deleteLxjlData();
						}
					});

				} else {
					MToast.showToast(LxjlTwoActivity.this, "没有选择删除项");
				}
			} else {
				MToast.showToast(LxjlTwoActivity.this, "您没有编辑删除");
			}

			break;
		default:
			break;
		}

	}

}
