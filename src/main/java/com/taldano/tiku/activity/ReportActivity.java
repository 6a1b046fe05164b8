/*
 * Shows the result of a finished test: a round progress bar of correct answers and score, and an
 * answer card grouped by question type. onCreate must read the intent and run checkTrue before
 * init, because init feeds trueCount and questionName into the bar and the retry button. A
 * position counts as correct when its entries in PubMapInter.trueMap and PubMapInter.checkIsRight
 * match. The card is built from the shared CommonParams.info list. The three bottom buttons and
 * each card cell open DescriptorActivity for all, marked or wrong questions, and returning from it
 * refreshes every card section.
 */
package com.taldano.tiku.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.ui.DtkOptionItem;
import com.taldano.tiku.ui.RoundProgressBar;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.utils.TypetoString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends Baseactivity {
	/**
	 * 全部 标记 错题
	 */
	private LinearLayout ll_bottom_ctjx, ll_bottom_bjjx, ll_bottom_qbjx;

	/**
	 * 百分比
	 */
	private RoundProgressBar rpb_count;
	/**
	 * 总分
	 */
	private double score = 0.0;
	/**
	 * 正确数
	 */
	private int trueCount = 0;
	/**
	 * 做题卡
	 */
	private List<DtkOptionItem> listAdapter;
	/**
	 * 时间
	 */
	private int time;
	/**
	 * 做题卡 的map key:题型 value：该题型最后一个题目的位置
	 */
	private Map<Integer, Integer> dtkMap = new LinkedHashMap<Integer, Integer>();

	/**
	 * 标识跳转
	 */
	private int questionName;
	/**
	 * 标识跳转
	 */
	private String titleName;
	/**
	 * 标识跳转
	 */
	private int state;
	/**
	 * 是不是顺序进入练习
	 */
	private int isStudy;

	private ImageView iv_left_back;

	private boolean checked = false;

	private LinearLayout ll_cpbg_dtk;

	private ScrollView sv_des_middle_scroll;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		// 获取传递的数据
		getTransmitData();
		checkTrue();
		init();
		startTimer();
		setOnLinistener();
		// Keeps this activity in a static field of SystemUtils, where other code can reach it.
		SystemUtils.activity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "report");
	}

	@Override
	protected void onPause() {
		// Cancels timerTask, which startTimer starts in onCreate, each time the screen leaves the
		// foreground; onResume does not restart it.
		timerTask.cancel();
		super.onPause();
		SdkStatis.pauseStatistics(this, "report");
	}

	private void setOnLinistener() {

		// 进入全部解析
		ll_bottom_qbjx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ReportActivity.this,
						DescriptorActivity.class);
				// Opens the explanations at the first question without a list extra, unlike the
				// marked and wrong buttons.
				in.putExtra("position", 0);
				in.putExtra("time", time);
				in.putExtra("titleName", "全部解析");
				startActivityForResult(in, 0);
			}
		});
		// 进入标记解析
		ll_bottom_bjjx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Collects the positions whose flag in CommonParams.markMap is true; entries
				// stored as false are skipped.
				ArrayList<Integer> marklist = new ArrayList<Integer>();
				for (Map.Entry<Integer, Boolean> entry : CommonParams.markMap
						.entrySet()) {
					if (entry.getValue()) {
						marklist.add(entry.getKey());
					}
				}
				if (marklist.size() == 0) {
					MToast.showToast(ReportActivity.this, "没有标记");
				} else {
					// 排序
					Collections.sort(marklist, new Comparator() {
						public int compare(Object o1, Object o2) {

							Integer i1 = new Integer(((Integer) o1).intValue());
							Integer i2 = new Integer(((Integer) o2).intValue());
							return i1.compareTo(i2);
						}
					});
					Intent intent = new Intent(ReportActivity.this,
							DescriptorActivity.class);
					intent.putIntegerArrayListExtra("list", marklist);
					intent.putExtra("time", time);
					intent.putExtra("position", 0);
					intent.putExtra("titleName", "标记解析");
					startActivityForResult(intent, 0);
				}
			}
		});
		// 进入错题解析
		ll_bottom_ctjx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<Integer> errorlist = new ArrayList<Integer>();
				// Every position in CommonParams.info whose checkIsRight entry differs from its
				// trueMap entry is listed; an empty list shows a toast instead of opening the
				// screen.
				for (int position = 0; position < CommonParams.info.size(); position++) {
					if (PubMapInter.checkIsRight.get(position) != PubMapInter.trueMap
							.get(position)) {
						errorlist.add(position);
					}
				}
				if (errorlist.size() == 0) {
					MToast.showToast(ReportActivity.this, "没有错题");
				} else {
					Intent intent = new Intent(ReportActivity.this,
							DescriptorActivity.class);
					intent.putIntegerArrayListExtra("list", errorlist);
					intent.putExtra("time", time);
					intent.putExtra("position", 0);
					intent.putExtra("titleName", "错题解析");
					startActivityForResult(intent, 0);
				}
			}
		});

		// 退出测评报告
		iv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Confirming in the dialog closes the report; cancelling leaves it open.
				final DialogUtils dialog = new DialogUtils(ReportActivity.this);
				dialog.setTvText("请问,是否要退出测评报告!");
				dialog.setOnTwoClickLinistener(new DialogUtils.OnTwoClickLinistener() {

					@Override
					public void ntkOK() {
						ReportActivity.this.finish();
					}

					@Override
					public void ntkCancel() {
					}
				});
			}
		});

	}

	private void checkTrue() {
		// Counts the positions whose two entries match; init passes this total to the progress bar
		// with trueMap.size() as the maximum.
		for (int i = 0; i < PubMapInter.trueMap.size(); i++) {
			if (PubMapInter.trueMap.get(i) == PubMapInter.checkIsRight.get(i)) {
				trueCount++;
			}
		}
	}

	private void getTransmitData() {
		score = getIntent().getDoubleExtra("score", 0.0);
		time = getIntent().getIntExtra("time", 0);
		questionName = getIntent().getIntExtra("QUESTIONNAME", -1);
		titleName = getIntent().getStringExtra("TITLENAME");
		state = getIntent().getIntExtra("STATE", -1);
		isStudy = getIntent().getIntExtra("isStudy", -1);
	}

	@SuppressLint("ResourceAsColor")
	private void init() {

		sv_des_middle_scroll = (ScrollView) findViewById(R.id.sv_des_middle_scroll);

		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		ll_bottom_ctjx = (LinearLayout) findViewById(R.id.ll_bottom_ctjx);
		ll_bottom_bjjx = (LinearLayout) findViewById(R.id.ll_bottom_bjjx);
		ll_bottom_qbjx = (LinearLayout) findViewById(R.id.ll_bottom_qbjx);

		rpb_count = (RoundProgressBar) findViewById(R.id.rpb_count);
		rpb_count.setMaxCount(PubMapInter.trueMap.size(), trueCount, score);

		rpb_count.getAnimationPercent();

		ll_cpbg_dtk = (LinearLayout) findViewById(R.id.ll_cpbg_dtk);
		// 是否可以再做一次
		if (isAgain()) {

			final TextView tv_report_again = (TextView) findViewById(R.id.tv_report_again);
			tv_report_again
					.setBackgroundResource(R.drawable.report_selector_again);
			tv_report_again.setText("再做一次");
			tv_report_again.setTextColor(Color.WHITE);

			rpb_count.setOnAnimationStateLinistener(new RoundProgressBar.OnAnimationStateLinistener() {

				@Override
				public void animatinEnd() {

					// The click handler is attached only when the progress animation ends, so taps
					// on the label before that do nothing.
					tv_report_again.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(ReportActivity.this,
									QuestionActivity.class);
							// 传递题目的类型
							intent.putExtra("QUESTIONNAME", questionName);
							// questionName is passed under both keys; the new QuestionActivity
							// replaces this report, which finishes after starting it.
							intent.putExtra("QUESTIONSTATE", questionName);
							// 传递标题
							intent.putExtra("TITLENAME", titleName);
							intent.putExtra("isStudy", isStudy);

							startActivity(intent);
							finish();
						}
					});
				}
			});
		}

		divList();
		DtkOptionItem lastItem = null;
		listAdapter = new ArrayList<DtkOptionItem>();
		// 作题卡
		int locationPostion = 0;
		int captial = 1;

		// Sections follow dtkMap's insertion order, and each section's cell count is its end
		// position minus the previous end. For types [1,1,2,2,2,3], dtkMap is 1→2, 2→5, 3→6,
		// giving 2, 3 and 1 cells, and the later sections get the start offsets 2 and 5. The
		// counts hold when each type's questions are contiguous in CommonParams.info.
		for (Map.Entry<Integer, Integer> entry : dtkMap.entrySet()) {

			int type = entry.getKey();
			int value = entry.getValue();
			// 创建自定义view
			DtkOptionItem optionItem = new DtkOptionItem(ReportActivity.this);
			lastItem = optionItem;

			// 设置添加 白色背景
			optionItem.setBackgroup(Color.parseColor("#FFFFFF"));

			// 区分做题卡
			optionItem.setIsDtk(true);
			// 设置粗横线的颜色
			optionItem.setLineColor(R.color.bg_e6);
			if (locationPostion != 0) {
				// 定位到哪个栏目
				optionItem.setShowLocationPosition(locationPostion);
			}
			// 栏目名称
			String typeText = TypetoString.tts(type);
			// captial numbers the sections from 1, and TypetoString.toCaptial turns it into the
			// prefix before the type name.
			optionItem.setDtkOptionText(TypetoString.toCaptial(captial)
					+ typeText);
			captial++;

			optionItem.setGridCountAndAdapter(value - locationPostion);
			locationPostion = value;
			// 做题卡点击实现
			optionItem.setOnClickItemLinistener(new DtkOptionItem.OnClickItemLinistener() {

				@Override
				public void onClickItem(int position) {
					// The cell's position is passed as the start position for the full
					// explanations.
					Intent in = new Intent(ReportActivity.this,
							DescriptorActivity.class);
					in.putExtra("position", position);
					in.putExtra("time", time);
					in.putExtra("titleName", "全部解析");
					startActivityForResult(in, 0);
				}
			});
			// 将做题加入集合
			listAdapter.add(optionItem);
			// 添加栏目
			ll_cpbg_dtk.addView(optionItem);
		}
		// 栏目中最后的一个需要隐藏粗横条
		if (lastItem != null) {
			// The last section hides its thick bottom line; when CommonParams.info is empty,
			// lastItem stays null and nothing is hidden.
			lastItem.setLineVisibilityGone();
		}

	}

	/**
	 * key为题型 ，value为最后一个题目的做提卡位置
	 */
	public void divList() {
		// A LinkedHashMap keeps a key's first insertion place when it is put again. Each type
		// therefore stays in the order of its first question, while its value moves to one past
		// its last question (index + 1).
		for (int i = 0; i < CommonParams.info.size(); i++) {
			int type = CommonParams.info.get(i).getType();
			dtkMap.put(type, (i + 1));
		}
	}

	/**
	 * 是否可以再做一次
	 */
	private Boolean isAgain() {
		Boolean flag = false;
		// A missing QUESTIONNAME extra gives -1 and falls to default, so retry stays off. Case 1
		// also writes state into CommonParams.RECORDID, with -1 when STATE is missing, as a side
		// effect of this check.
		switch (questionName) {
		case 1:
			// 历史记录
			CommonParams.RECORDID = state;
			flag = true;
			break;
		case 2:
			// 测试
			flag = true;
			break;
		default:
			break;
		}
		return flag;

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 全部适配器
		if (listAdapter.size() != 0) {
			for (DtkOptionItem item : listAdapter) {
				item.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
