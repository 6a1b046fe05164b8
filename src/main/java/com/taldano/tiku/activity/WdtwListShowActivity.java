/*
 * Lists the user's own questions, loaded by a background HttpTask when the screen is created. An
 * empty or null result shows a panel whose button opens WdtwActivity to write a first question. A
 * non-empty result is stored in listproblem and read directly by the inner WdtwRecord adapter.
 * Each row shows a question with its answers, then each follow-up question with that follow-up's
 * answers. A "continue asking" button opens WdtwActivity for the most recent follow-up.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.bean.continueProblem;
import com.taldano.tiku.bean.problem;
import com.taldano.tiku.engine.ProblemEngineImpl;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.SdkStatis;

import java.util.List;

public class WdtwListShowActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left_back;
	private LinearLayout ll_loading;
	private TextView tv_ll_loading;
	private ListView lv_jxtw_question;
	/**
	 * Assigned only from a non-empty fetch result, and just before the adapter is created;
	 * WdtwRecord has no list of its own and reads this field for its count and rows.
	 */
	private List<problem> listproblem;
	private TextView info_show_info;
	private TextView info_show_button;
	private ImageView info_show_image;
	private LinearLayout info_show_no_net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdtw_record);
		// init() must run before getNetWork(), because getNetWork shows ll_loading straight away.
		init();
		getNetWork();
		setInitLinistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(WdtwListShowActivity.this, "wdtwListShow");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(WdtwListShowActivity.this, "wdtwListShow");
	}

	private void getNetWork() {
		// 加载框
		ll_loading.setVisibility(View.VISIBLE);
		new HttpTask<String, List<problem>>(this) {
			@Override
			protected List<problem> doInBackground(String... arg0) {
				ProblemEngineImpl problemEngineImpl = new ProblemEngineImpl();
				return problemEngineImpl.jsonPromble();
			}

			@Override
			protected void onPostExecute(List<problem> result) {
				// A null and an empty list are handled the same way: the loading panel is hidden
				// and the "no questions" panel is shown instead of the list.
				if (result == null || result.size() <= 0) {
					ll_loading.setVisibility(View.GONE);
					info_show_image
							.setBackgroundResource(R.drawable.info_show_no_question);
					info_show_no_net.setVisibility(View.VISIBLE);
					info_show_info.setText("暂无提问，请提问");
					info_show_button.setText("提问");
					info_show_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									getApplicationContext(), WdtwActivity.class);
							// Here "show" is false, so WdtwActivity opens without a title row, and
							// no "id" extra is sent, so its followUpId stays -1; "jump" true makes
							// it reopen this list after submitting.
							intent.putExtra("questionId", 0);
							intent.putExtra("jump", true);
							intent.putExtra("show", false);
							startActivity(intent);
							// This screen finishes because WdtwActivity starts a new list screen
							// after submitting; keeping this one would leave two list screens on
							// the back stack.
							finish();
						}
					});
				} else {
					listproblem = result;
					WdtwRecord adapter = new WdtwRecord(
							WdtwListShowActivity.this);
					lv_jxtw_question = (ListView) findViewById(R.id.lv_jxtw_question);
					lv_jxtw_question.setAdapter(adapter);
					// 加载框
					ll_loading.setVisibility(View.GONE);
				}

			}
		}.executeProxy();
	}

	/**
	 * 设置监听
	 */
	private void setInitLinistener() {
		iv_left_back.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		info_show_no_net = (LinearLayout) findViewById(R.id.info_show_no_net);
		info_show_image = (ImageView) findViewById(R.id.info_show_image);
		info_show_button = (TextView) findViewById(R.id.info_show_button);
		info_show_info = (TextView) findViewById(R.id.info_show_info);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		tv_ll_loading.setText(getString(R.string.data_loading));
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;
		}
	}

	public class WdtwRecord extends BaseAdapter {
		private Context context;

		public WdtwRecord(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// This is safe only because the adapter is built after listproblem has been assigned a
			// non-empty list.
			return listproblem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {
			LinearLayout ll_wdtw_record_list;
			TextView tv_wdtw_record_titletime;
			TextView tv_wdtw_record_titlename;
			TextView record_tw;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView != null) {
				// A recycled row already holds its ViewHolder in its tag, so its child views are
				// not looked up again.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.wdtw_record_list, null);
				holder.ll_wdtw_record_list = (LinearLayout) convertView
						.findViewById(R.id.ll_wdtw_record_list);
				holder.tv_wdtw_record_titletime = (TextView) convertView
						.findViewById(R.id.tv_wdtw_record_titletime);
				holder.tv_wdtw_record_titlename = (TextView) convertView
						.findViewById(R.id.tv_wdtw_record_titlename);
				holder.record_tw = (TextView) convertView
						.findViewById(R.id.record_tw);
				convertView.setTag(holder);
			}
			// Starts as the question's own id; the follow-up loop below replaces it with each
			// non-zero follow-up id in turn. For example, question 12 with follow-up ids 0, 30, 0
			// ends at 30.
			int currentId = listproblem.get(position).getProblemId();// 初始值
			// The row may be recycled, so the button is reset to hidden here and shown again only
			// when the question has answers.
			holder.record_tw.setVisibility(View.GONE);
			holder.tv_wdtw_record_titlename.setText(listproblem.get(position)
					.getProblem());
			holder.tv_wdtw_record_titletime.setText(listproblem.get(position)
					.getProblemDate().split(" ")[0]);
			// A recycled row still holds the answer and follow-up views of the question it showed
			// before, so they are cleared before new ones are added.
			holder.ll_wdtw_record_list.removeAllViews();
			int answerCount = 0;
			for (String answer : listproblem.get(position).getAnswer()) {
				View view = View.inflate(context,
						R.layout.wdtw_record_list_item, null);
				TextView tv_record_listitem_answeritem = (TextView) view
						.findViewById(R.id.tv_record_listitem_answeritem);
				TextView tv_record_line = (TextView) view
						.findViewById(R.id.tv_record_line);
				// The separator line is hidden on the first answer only, so lines appear between
				// answers and not above the first one.
				if (answerCount == 0) {
					tv_record_line.setVisibility(View.GONE);
				}
				tv_record_listitem_answeritem.setText(Html.fromHtml(answer));
				holder.ll_wdtw_record_list.addView(view);
				answerCount++;
			}
			// 没有回答时显示暂无回答，有回答时显示继续提问按钮
			if (answerCount == 0) {
				View view = View.inflate(context,
						R.layout.wdtw_record_list_item, null);
				TextView tv_record_listitem_answeritem = (TextView) view
						.findViewById(R.id.tv_record_listitem_answeritem);
				tv_record_listitem_answeritem.setText("暂无回答");
				holder.ll_wdtw_record_list.addView(view);
			} else {
				holder.record_tw.setVisibility(View.VISIBLE);
			}

			// 添加继续提问
			List<continueProblem> continueProblems = listproblem.get(position)
					.getContinueProblem();
			// Each follow-up gets its own block added after the main answers; that follow-up's
			// answers are inflated into the block's inner cj_list, not into the row list.
			for (int i = 0; i < continueProblems.size(); i++) {
				View view = View.inflate(context,
						R.layout.wdtw_record_list_item_jx, null);
				LinearLayout cj_list = (LinearLayout) view
						.findViewById(R.id.ll_wdtw_record_cj_list);
				TextView tv_record_continue_title = (TextView) view
						.findViewById(R.id.tv_record_listitem_contitleitem);
				TextView tv_record_bootom_line = (TextView) view
						.findViewById(R.id.tv_record_bootom_line);
				tv_record_continue_title.setText(" " + continueProblems.get(i).getProblem());
				if (listproblem.get(position).getContinueProblem().get(i)
						.getProblemId() != 0) {
					currentId = listproblem.get(position).getContinueProblem()
							.get(i).getProblemId();
				}
				for (String answer : continueProblems.get(i).getAnswer()) {
					View listview = View.inflate(context,
							R.layout.wdtw_record_list_item, null);
					TextView tv_record_listitem_answeritem = (TextView) listview
							.findViewById(R.id.tv_record_listitem_answeritem);
					TextView tv_record_line = (TextView) listview
							.findViewById(R.id.tv_record_line);
					tv_record_listitem_answeritem.setText(Html
							.fromHtml(answer));
					cj_list.addView(listview);
				}
				holder.ll_wdtw_record_list.addView(view);
			}
			// The id is copied into a final local so the anonymous listener can capture it; the
			// listener is set again on every bind, so a recycled button always opens the follow-up
			// for the row it now shows.
			final int followUpId = currentId;
			holder.record_tw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WdtwListShowActivity.this,
							WdtwActivity.class);
					// Only "id" is sent and not "questionId", so WdtwActivity keeps questionId at
					// -1 and submits against this follow-up id.
					intent.putExtra("id", followUpId);
					intent.putExtra("jump", true);
					intent.putExtra("show", false);
					startActivity(intent);
					((WdtwListShowActivity) context).finish();
				}
			});
			return convertView;
		}
	}

}
