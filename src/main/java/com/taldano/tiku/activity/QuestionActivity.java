/*
 * Runs one answering session. It reads the session mode from the intent, fetches a question list
 * in the background, sorts it by question type and shows it one page per question in a ViewPager.
 * A one-second Timer posts to a Handler that counts change_time down on the main thread, and
 * reaching zero hands the paper in. Each page change sends the answer of the page just left
 * through submitData. Leaving or handing in sends the page now showing, then either posts every
 * answer and opens the report, or saves resume keys and finishes. Answers and marks sit in static
 * maps in PubMapInter and CommonParams, shared with the adapter and later screens, so onCreate
 * clears them first.
 */
package com.taldano.tiku.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldano.calc.activity.APR2EARActivity;
import com.taldano.calc.activity.BondActivity;
import com.taldano.calc.activity.CalcMainActivity;
import com.taldano.calc.activity.CommonCalcActivity;
import com.taldano.calc.activity.DateActivity;
import com.taldano.calc.activity.HouseActivity;
import com.taldano.calc.activity.IRR2NPVActivity;
import com.taldano.calc.activity.TVMActivity;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.OrdAnswerPager;
import com.taldano.tiku.adapter.OrdAnswerPager.OrdAnswerInface;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.QuestionEngine;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.engine.inter.SubmitRecordEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.ui.DtkOptionItem;
import com.taldano.tiku.ui.DtkOptionItem.OnClickItemLinistener;
import com.taldano.tiku.utils.AnimationLoadUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.DensityUtil;
import com.taldano.tiku.utils.DialogUtils;
import com.taldano.tiku.utils.DialogUtils.OnTwoClickLinistener;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.StringToInt;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.utils.TypetoString;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 答题类
 * 
 */
public class QuestionActivity extends Baseactivity implements OnClickListener {

	private ViewPager vp_answer_ord;
	/**
	 * Fetched questions after sorting by type; a list index here is the page index used as the key
	 * by every position-keyed map in this class.
	 */
	private List<Question> currentResult;
	private OrdAnswerPager ordAdapter;
	private PopupWindow pop;
	private LinearLayout ll_ord_sc, ll_ord_time, ll_ord_dtk, ll_ord_jsq,
			ll_question_bottom, ll_loading,ll_answer_cxyb;
	private ImageView iv_ord_sc, iv_ord_time, iv_ord_dtk, iv_ord_jsq,iv_left_back;
	private TextView tv_ord_sc, tv_ord_time, tv_ord_dtk, tv_ord_jsq,
			tv_ll_loading;
	/**
	 * currentPosition follows the adapter's page callback; questionState picks the fetch sign;
	 * questionName picks title and cache keys; isMark is 0 or 1 for the page shown;
	 * loadViewCurrentPosition is the page opened first.
	 */
	private int currentPosition = -1, questionState = -1,questionName = -1, isMark = 0,mkzjState,loadViewCurrentPosition;
	/**
	 * Page index to marked flag, written on every toggle; before hand-in each missing index is
	 * filled with false so the report sees one entry per question.
	 */
	private Map<Integer, Boolean> markMap = new HashMap<Integer, Boolean>();
	/**
	 * Question type to the one-based index of the last question of that type; insertion order is
	 * the order types first appear, which after sorting is ascending type.
	 */
	private Map<Integer, Integer> dtkMap = new LinkedHashMap<Integer, Integer>();
	private TextView tv_ord_time_false;
	private TextView tv_ord_type, tv_ord_position, tv_load_title;
	/**
	 * isLoading stays true until questions arrive; leaving while it is true just finishes, since
	 * no answer can be sent yet.
	 */
	private Boolean isExit = false, isLoading = true;
	private TextView ib_question_right;
	private ArrayList<Integer> errorlist;
	private AlertDialog dialog;
	/**
	 * change_time is the remaining seconds, before_time and after_time its minutes and seconds as
	 * shown, and runTime the number of redrawn ticks, sent as time used at hand-in.
	 */
	private int before_time = 0, after_time = 0, change_time = 0, runTime, time;
	private int isStudy;
	private ImageView info_show_image;
	private TextView info_show_info;
	private String titleName;
	private static final int TIME_CHANGE = 1;
	/**
	 * Pauses the countdown; both the timer task and the handler check it.
	 */
	private boolean isTimeStop = false;
	private Timer timer;
	/**
	 * 倒计时时间
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TIME_CHANGE:
				TimeChangeAndSetText();
				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_ord);
		// Static maps keep the previous session's answers and marks, so they are emptied before
		// any page can read them.
		clearPubInterData();
		// Intent extras must be read before init and setData, which use the title, name and state
		// values.
		getTransmitData();
		init();
		startTimer();
		iv_left_back.setOnClickListener(this);
		setData();
		// Without a network the base class's no-network view shows; tapping it comes back through
		// startNoNetClick.
		if (NetUtil.checkNetWork(this)) {
			getNetWorkData();
		} else {
			ll_loading.setVisibility(View.GONE);
			loadNoNetInfo(getWindow());
		}
	}

	/**
	 * 重写结束任务
	 */
	@Override
	public void finishOther() {
		super.finishOther();
		SystemUtils.finishActivity();
	}

	/**
	 * 恢复activity被销毁后的数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these values replace the ones just read from the intent; the
		// statics are restored as well because the fetch, the time keys and the report read
		// CommonParams rather than fields.
		questionState = savedInstanceState.getInt("QUESTIONSTATE");
		questionName = savedInstanceState.getInt("QUESTIONNAME");
		mkzjState = savedInstanceState.getInt("MKZJSTATE");
		loadViewCurrentPosition = savedInstanceState.getInt("CURRENTPOSITION");
		CommonParams.subjectId = savedInstanceState.getInt("subjectId");
		CommonParams.centerSubjectId = savedInstanceState.getString("centerSubjectId");
		// The current static value is the default, so a bundle without the key leaves it
		// unchanged.
		CommonParams.state = savedInstanceState.getInt("state",CommonParams.state);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 保存activity被销毁后的值
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in onRestoreInstanceState.
		outState.putInt("QUESTIONSTATE", questionState);
		outState.putInt("QUESTIONNAME", questionName);
		outState.putInt("MKZJSTATE", mkzjState);
		outState.putInt("CURRENTPOSITION", loadViewCurrentPosition);
		outState.putInt("subjectId", CommonParams.subjectId);
		outState.putString("centerSubjectId", CommonParams.centerSubjectId);
		outState.putInt("state", CommonParams.state);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 重端网络信息点击，重新获取网络数据
	 */
	@Override
	public void startNoNetClick() {
		// Shows the loading panel again and repeats the whole fetch.
		getNetWorkData();
	}

	@Override
	public void startNoQuestionInfo() {
		// The no-questions view only closes the screen.
		finish();
	}

	/**
	 * 清空所有的集合值
	 */
	private void clearPubInterData() {
		PubMapInter.checkIsRight.clear();
		PubMapInter.checkCheckIsRight.clear();
		PubMapInter.trueMap.clear();
		CommonParams.info.clear();
		CommonParams.errorlist.clear();
		CommonParams.markMap.clear();
	}

	/**
	 * 倒计时改变
	 */
	private void TimeChangeAndSetText() {
		// The decrement comes before the pause check, so a tick already queued when the countdown
		// stops still lowers change_time without redrawing.
		change_time--;
		if (!isTimeStop) {
			// At zero the value is clamped, the countdown stops and the paper is handed in;
			// onlyOne is shared with the hand-in dialog so a time-out and a manual hand-in submit
			// once between them, and dropping the listener disables the button.
			if (change_time <= 0) {
				change_time = 0;
				isTimeStop = true;
				MToast.showToast(this, "时间到");
				if (onlyOne) {
					onlyOne = false;
					ib_question_right.setOnClickListener(null);
					isHandingIn = true;
					submitData();
				}
			}
			// Example: 45 seconds gives 0 and 45, shown as 00:45.
			if (change_time < 60) {
				after_time = change_time;
				before_time = 0;
			}
			// Example: 125 seconds gives 2 minutes and 5 seconds, shown as 02:05.
			if (change_time >= 60) {
				before_time = change_time / 60;
				after_time = change_time % 60;
			}
			DecimalFormat format = new DecimalFormat("00");
			String before = format.format(before_time);
			String after = format.format(after_time);
			// The minutes shown are capped: 12000 seconds is 200 minutes and shows as 199:00.
			if (before_time >= 199) {
				before = "199";
			}
			if (before_time >= 199 && after_time == 60) {
				after = "59";
			}
			tv_ord_time.setText(before + ":" + after);
			// Counts only ticks that redraw, so paused time is not added to the time sent at
			// hand-in.
			runTime++;
			// Keeps the answer card's copy of the clock in step while the card is open.
			if (pop != null && pop.isShowing()) {
				tv_ord_time_false.setText(tv_ord_time.getText().toString());
			}
		}

	}

	
	
	/**
	 * 获取传递的相关数据,包括状态，试卷id,标题。。。
	 */
	private void getTransmitData() {
		// A value of -1 means the extra was absent; CURRENTPOSITION defaults to 0 so the first
		// page opens.
		questionState = getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionName = getIntent().getIntExtra("QUESTIONNAME", -1);
		mkzjState = getIntent().getIntExtra("MKZJSTATE", -1);
		loadViewCurrentPosition = getIntent().getIntExtra("CURRENTPOSITION", 0);
		titleName = getIntent().getStringExtra("TITLENAME");
		isStudy = getIntent().getIntExtra("isStudy", -1);
		System.out.println("questionState = " + questionState
				+ ",questionName= " + questionName + ",mkzjState=" + mkzjState
				+ ",loadViewCurrentPosition" + loadViewCurrentPosition
				+ ",titleName=" + titleName + ",isStudy=" + isStudy);
		// The shared title is replaced only when the intent brings one.
		if (titleName != null) {
			CommonParams.CHANGETITLENAME = titleName;
		}
	}

	/**
	 * 开始获取网络数据
	 */
	private void getNetWorkData() {
		ll_loading.setVisibility(View.VISIBLE);
		new HttpTask<String, List<Question>>(this) {
			private TimerTask task;

			@Override
			protected List<Question> doInBackground(String... params) {
				QuestionEngine engine = BeanFactory
						.getClass(QuestionEngine.class);
				// sign and id choose which paper the server returns. For example, questionState 4
				// with mkzjState 2 sends "mkzj_2" with the subject id, and 0 sends "continue" with
				// the saved record id. Any other state keeps "znts" with the subject id.
				String sign = "znts";
				int id = CommonParams.subjectId;
				switch (questionState) {
				case 0: // 继续做题
					sign = "continue";
					id = CommonParams.RECORDID;
					break;
				case 1: // 智能推送

					sign = "znts";
					break;
				case 2: // 章节演练
					id = CommonParams.state;
					sign = "zjlx";
					break;

				case 3: // 真题演练
					id = CommonParams.state;
					sign = "ztyl";
					break;

				case 4:// 模块专精
					sign = "mkzj_" + mkzjState;
					break;
				case 5: // 考前押题
					id = CommonParams.state;
					sign = "kqyt";
					break;
				case 6: // 查错补漏
					id = CommonParams.state;
					sign = "ctb";
					break;

				default:
					break;
				}
				// Runs on the background thread; a null list means nothing could be loaded.
				List<Question> questions = engine.jsonQuestion(QuestionActivity.this,
						CommonParams.UUID, sign, id);
				System.out.println(questions);
				System.out.println(sign + "===" + id);
				return questions;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(List<Question> result) {
				// The no-questions view finishes the screen when tapped.
				if (result == null) {
					ll_loading.setVisibility(View.GONE);
					loadNoQuestionInfo(getWindow());
				} else {
					// Ascending type keeps each type's questions contiguous, which divList and the
					// answer card sections depend on.
					Collections.sort(result, new Comparator<Question>() {

						@Override
						public int compare(Question object1, Question object2) {
							return object1.getType() - object2.getType();
						}
					});
					currentResult = result;

					// Published for divList and the screens that follow.
					CommonParams.info = result;
					// Only sessions started without isStudy get a countdown, and it starts only
					// after the questions exist, so nothing ticks while loading.
					if (isStudy == -1) {
						setChangeTime();
						startTime();
					}
					// The bottom buttons are wired only now, so a tap cannot reach the adapter or
					// the list before they exist.
					setOnLinistener();
					
					// Must run before loagNetUI, which reads markMap and searchMap to set up the
					// first page.
					writeDataBack(result);
					loagNetUI();
					isLoading = false;
					ll_loading.setVisibility(View.GONE);
				}
			}

			/**
			 * 解析导回相关数据
			 * @param result
			 */
			private void writeDataBack(List<Question> result) {
				//查错补漏
				if(questionState == 6){
					// Check mode stops the countdown and turns the time button into an answer
					// toggle; each question with a non-empty saved answer is flagged in searchMap.
					loadSerachImage(result);
					StringToInt.stringCheckPagerToInt(result);
					for (int i = 0; i < result.size(); i++) {
						if (markMap.get(i) == null) {
							markMap.put(i, false);
						}
						if(!"".equals(result.get(i).getMyanswer())){
							searchMap.put(i, true);
						}else {
							searchMap.put(i, false);
						}
					}
				}
				//继续做题
				if(questionState == 0){
					// Continuing a record converts the saved answers and takes each question's
					// mark from the server's flag.
					StringToInt.stringCheckPagerToInt(result);
					loadMarkMap(result);
				}
				//错题集合
				if(questionName == 7){
					// Mode 7 freezes the clock at the shared saved time and disables the time
					// button.
					isTimeStop = true;
					change_time = CommonParams.CHANGETIME;
					ll_ord_time.setOnClickListener(null);
					loadMarkMap(result);
				}
			}

			// Overwrites every index, so any mark set earlier for these pages is replaced by the
			// server's value.
			private void loadMarkMap(List<Question> result) {
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).isMark()) {
						markMap.put(i, true);
					} else {
						markMap.put(i, false);
					}
				}
			}

			private void startTime() {
				// First tick after one second, then every second; the task runs on the Timer
				// thread and so only posts a message.
				timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						// While paused no message is posted, so the handler's decrement does not
						// run.
						if (!isTimeStop) {
							Message msg = new Message();
							msg.what = TIME_CHANGE;
							handler.sendEmptyMessage(msg.what);
						}
					}
				};
				timer.schedule(task, 1000, 1000);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}.executeProxy();
	}

	/**
	 * 加载在线搜索图片
	 * @param result
	 */
	private void loadSerachImage(List<Question> result) {
		// Stops the countdown, relabels the time button as the answer toggle, and hides the
		// hand-in button so this mode cannot submit a paper.
		isTimeStop = true;
		tv_ord_time.setText(R.string.check_answer);
		iv_ord_time.setBackgroundResource(R.drawable.answer_selsect_search);
		ib_question_right.setOnClickListener(null);
		ib_question_right.setVisibility(View.GONE);
		StringToInt.stringToInt(result);
		
	}
	
	
	/**
	 * 开始加载相关数据UI
	 */
	private void loagNetUI() {
		// Builds the pager adapter over the sorted list, opens the start page and wires both the
		// adapter callbacks and the page listener.
		ordAdapter = new OrdAnswerPager(this, currentResult, false, questionName);
		//如果为继续学习，则显示在线搜索
		if (isStudy == 1) {
			// Study mode works like check mode, and also switches the toggle on if the start page
			// already has an answer.
			loadSerachImage(currentResult);
			tv_ord_time.setText(R.string.check_answer_two);
			for (int i = 0; i < currentResult.size(); i++) {
				if (markMap.get(i) == null) {
					markMap.put(i, false);
				}
				if(currentResult.get(i).getMyanswer().equals("")){
					searchMap.put(i, false);
				}else {
					searchMap.put(i, true);
					if(i == loadViewCurrentPosition){
						iv_ord_time.setBackgroundResource(R.drawable.answer_search_true);
						isClickSender = true;
					}
				}
			}
			// The adapter is given this same map after every change so it reads the current flags.
			ordAdapter.searchMap = searchMap;
			
		}
		
		vp_answer_ord.setAdapter(ordAdapter);
		
		// prePagePosition starts at the opened page, so the first page change submits that page's
		// answer.
		vp_answer_ord.setCurrentItem(loadViewCurrentPosition);
		prePagePosition = loadViewCurrentPosition;
		isMark = isMarkToInt(currentResult.get(loadViewCurrentPosition).isMark());
		
		
		
		
		// 解析用户是否收藏
		if (questionState == 0) {
			// In continue mode the start page's server mark goes into markMap and the button.
			if (isMark == 1) {
				markMap.put(loadViewCurrentPosition, true);
				iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
				tv_ord_sc.setText(R.string.dialog_cancel);
			} else {
				iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
				tv_ord_sc.setText(R.string.dialog_mark);
			}
		}
		// 接收是否跳转的接口
		ordAdapter.setOnPagerChangedLinistener(new OrdAnswerInface() {
			// Blocks repeated jump requests while a delayed move is pending.
			Boolean isClick = true;

			@Override
			public void setOnPagerChanged(int position, String textType) {
				// currentPosition is the index that marking and the answer toggle act on.
				currentPosition = position;
				tv_ord_position.setText((position + 1) + "/"
						+ currentResult.size());
				tv_ord_type.setText(textType);
			}

			@Override
			public void jumpNextQuestion() {
				// In study mode a jump request reveals the current page's explanation instead of
				// moving; otherwise the pager advances one page after 400 ms, and ViewPager clamps
				// an index past the last page.
				if (isClick) {
					isClick = false;
					if (isStudy == 1 && ordAdapter != null) {
						showDes();
						isClick = true;
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								int current = vp_answer_ord.getCurrentItem();
								vp_answer_ord.setCurrentItem(++current);
								isClick = true;
							}
						}, 400);
					}
				}
			}
		});
		vp_answer_ord.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The header shows a one-based position, e.g. page index 4 of 20 shows 5/20.
				tv_ord_position.setText((position + 1) + "/"
						+ currentResult.size());
				tv_ord_type.setText(TypetoString
						.tts(currentResult.get(position).getType()));
				// The toggle icon and isClickSender follow searchMap for the page just selected.
				if (isStudy == 1) {
					if (searchMap != null && searchMap.size()>0 && searchMap.get(position)) {
						iv_ord_time
								.setBackgroundResource(R.drawable.answer_search_true);
						isClickSender = true;
					} else {
						iv_ord_time
								.setBackgroundResource(R.drawable.answer_selsect_search);
						isClickSender = false;
					}
					// Leaving a choice-type page for the first time sends the pager back to it and
					// reveals its explanation. For example, swiping from 3 to 4 calls
					// setCurrentItem(3), which re-enters this method with position 3 and returns
					// at the equality check. Page 3 is then recorded in pageSelected, so the next
					// swipe to 4 goes through. Both returns skip the mark update and the submit,
					// so prePagePosition stays 3.
					if (pageSelected.get(prePagePosition) == null && position != 0) {
						
						if(TypetoString.booleanChoice(currentResult.get(prePagePosition).getType())){
							if(prePagePosition == position){
								return;
							}
							vp_answer_ord.setCurrentItem(prePagePosition);
							pageSelected.put(prePagePosition, true);
							ordAdapter.setShowDes();
							iv_ord_time
							.setBackgroundResource(R.drawable.answer_search_true);
							searchMap.put(prePagePosition, true);
							ordAdapter.searchMap = searchMap;
							return;
						}
						
						
					}
				}
				// The mark shown comes from markMap first, then in continue mode from the server's
				// flag, and otherwise shows unmarked.
				if (markMap.get(position) != null && markMap.get(position)) {
					isMark = 1;
					iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
					tv_ord_sc.setText(R.string.dialog_cancel);
				} else if (questionState == 0) {
					isMark = isMarkToInt(currentResult.get(position).isMark());
					if (isMark == 1) {
						markMap.put(position, true);
						iv_ord_sc
								.setBackgroundResource(R.drawable.answer_sc_istrue);
						tv_ord_sc.setText(R.string.dialog_cancel);
					} else {
						iv_ord_sc
								.setBackgroundResource(R.drawable.answer_selsect_sc);
						tv_ord_sc.setText(R.string.dialog_mark);
					}
				} else {
					isMark = 0;
					iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
					tv_ord_sc.setText(R.string.dialog_mark);
				}

				// 判断是否重复
				Integer chosenAnswer = PubMapInter.checkIsRight.get(prePagePosition);
				// The page just left is submitted if it has an answer now or had one sent earlier;
				// this must happen before prePagePosition moves, since submitData reads it.
				if (chosenAnswer != null) {
					submitData();
				}else {
					if ((PubMapInter.checkCheckIsRight.get(prePagePosition) != null)) {
						submitData();
					}
				}
				prePagePosition = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// right becomes true when a drag produces no offset, meaning the pager cannot move
				// further; it is reset after each call.
				pageScrollState = position;
				if (isScrolling) {
					if (positionOffsetPixels == 0 && positionOffset == 0) {
						right = true;
					} else {
						right = false;
					}
					onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
				}
				right = false;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
				} else {
					isScrolling = false;
				}
				// A stuck drag on the last page shows first_pager_info, and one on the first page
				// shows end_pager_info.
				if (pageScrollState == (currentResult.size() - 1)
						&& state == ViewPager.SCROLL_STATE_DRAGGING && right) {
					MToast.showToast(QuestionActivity.this,
							getString(R.string.first_pager_info));
				}
				if (pageScrollState == 0 && state == ViewPager.SCROLL_STATE_DRAGGING && right) {
					MToast.showToast(QuestionActivity.this,
							getString(R.string.end_pager_info));
				}
			}

		});
	}

	/**
	 * Reveals the explanation on the current page and records it so the toggle shows as on when
	 * the page is revisited.
	 */
	private void showDes() {
		ordAdapter.setShowDes();
		iv_ord_time.setBackgroundResource(R.drawable.answer_search_true);
		searchMap.put(currentPosition, true);
		isClickSender = true;
		ordAdapter.searchMap = searchMap;
	}

	/**
	 * 实现点击监听
	 */
	private void setOnLinistener() {
		// Also re-adds the back button listener set in onCreate; the hand-in listener is later
		// removed once a submit starts.
		ll_ord_sc.setOnClickListener(this);
		ll_ord_time.setOnClickListener(this);
		ll_ord_dtk.setOnClickListener(this);
		ll_ord_jsq.setOnClickListener(this);
		iv_left_back.setOnClickListener(this);
		ib_question_right.setOnClickListener(this);
		ll_answer_cxyb.setOnClickListener(this);
	}

	/**
	 * 传入boolean然后判断是否收藏，转换0，1
	 * 
	 * @param isTrue
	 * @return
	 */
	private int isMarkToInt(Boolean isTrue) {
		// Unboxes the flag, so a null value would throw.
		return isTrue ? 1 : 0;
	}

	/**
	 * 初始化所有数据
	 */
	private void init() {
		// The guide overlay is prepared before the other views are looked up.
		showGuide();
		//表示外层的viewPager
		vp_answer_ord = (ViewPager) findViewById(R.id.vp_answer_ord);
		// 收藏   D
		ll_ord_sc = (LinearLayout) findViewById(R.id.ll_ord_sc);
		// 底部按钮栏
		ll_question_bottom = (LinearLayout) findViewById(R.id.ll_question_bottom);
		// 加载相关数据
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		//错题，查错补漏 时代表标记
		ll_ord_time = (LinearLayout) findViewById(R.id.ll_ord_time);
		//答题卡
		ll_ord_dtk = (LinearLayout) findViewById(R.id.ll_ord_dtk);
		//计算器
		ll_ord_jsq = (LinearLayout) findViewById(R.id.ll_ord_jsq);
		//错题数据更新
		ll_answer_cxyb = (LinearLayout) findViewById(R.id.ll_answer_cxyb);
		//收藏  D
		iv_ord_sc = (ImageView) findViewById(R.id.iv_ord_sc);
		tv_ord_sc = (TextView) findViewById(R.id.tv_ord_sc);
		//错题集合，查错补漏时代表标记  D
		iv_ord_time = (ImageView) findViewById(R.id.iv_ord_time);
		tv_ord_time = (TextView) findViewById(R.id.tv_ord_time);
		//答题卡 D
		iv_ord_dtk = (ImageView) findViewById(R.id.iv_ord_dtk);
		tv_ord_dtk = (TextView) findViewById(R.id.tv_ord_dtk);
		//计算器 
		iv_ord_jsq = (ImageView) findViewById(R.id.iv_ord_jsq);
		tv_ord_jsq = (TextView) findViewById(R.id.tv_ord_jsq);
		//选择类型  D
		tv_ord_type = (TextView) findViewById(R.id.tv_ord_type);
		//当前题目位置信息  
		tv_ord_position = (TextView) findViewById(R.id.tv_ord_position);
		//单题层头 --题目种类
		tv_load_title = (TextView) findViewById(R.id.tv_load_title);
		//交卷按钮  D
		ib_question_right = (TextView) findViewById(R.id.ib_question_right);
		//加载对话框文字改变
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		//退出按钮
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		
		// 加载对话框文字
		tv_ll_loading.setText(R.string.data_loading);
		// Hides the error-update entry when the shared subject id is above 13.
		if(CommonParams.subjectId>13){
			ll_answer_cxyb.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载引导界面
	 */
	private void showGuide() {
		// Three overlay images advance one per tap; after the third the preference is saved so the
		// guide is not shown again.
		if (!SharePrefUtil.getBoolean(this, "question_guide", false)) {
			final FrameLayout fl_main_guide = (FrameLayout) findViewById(R.id.fl_main_guide);
			final ImageView iv_guide_show1 =  (ImageView) findViewById(R.id.iv_guide_show1);
			final ImageView iv_guide_show2 =  (ImageView) findViewById(R.id.iv_guide_show2);
			final ImageView iv_guide_show3 =  (ImageView) findViewById(R.id.iv_guide_show3);
			fl_main_guide.setVisibility(View.VISIBLE);
			iv_guide_show1.setVisibility(View.VISIBLE);
			fl_main_guide.setOnClickListener(new OnClickListener() {
				
				// Counts taps; a fourth or later tap does nothing.
				int i = 0;
				
				@Override
				public void onClick(View v) {
					i++;
					switch (i) {
					case 1:
						iv_guide_show1.setVisibility(View.GONE);
						iv_guide_show2.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_guide_show2.setVisibility(View.GONE);
						iv_guide_show3.setVisibility(View.VISIBLE);
						break;

					case 3:
						iv_guide_show3.setVisibility(View.GONE);
						fl_main_guide.setVisibility(View.GONE);
						SharePrefUtil.saveBoolean(QuestionActivity.this, "question_guide", true);
						break;
					default:
						break;
					}
				}
			});
		}

	}

	/**
	 * 加载数据
	 */
	private void setData() {
		setTitleName();
	}

	/**
	 * 设置标题
	 */
	private void setTitleName() {
		// A title from the intent wins; otherwise questionName picks one, only case 1 also writes
		// the shared title, and any other value shows "无题目".
		String title = "";
		if(titleName!=null){
			title = titleName;
		}else {
			
			switch (questionName) {
			case 1:
				title = "小试身手";
				CommonParams.CHANGETITLENAME = title;
				break;
			case 2:
				title = "考点直击";
				break;
			case 3:
				title = "真题演练";
				break;
			case 4:
				title = "组卷模考";
				break;
			case 5:
				title = "考前押题";
				break;
			case 6:
				title = "我的错题";
				break;

			default:
				title = "无题目";
				break;
			}
		}
		tv_load_title.setText(title);
		AnimationLoadUtil.setTitleAnimaition(tv_load_title);
	}

	/**
	 * 设置对应时间
	 */
	private void setChangeTime() {
		// Continue mode uses the shared saved time when a nonzero _time key exists, else the exam
		// time. Modes 1 and 2 get 1800 seconds, so the first tick shows 29:59. An unknown state
		// leaves 0, so the first tick reaches zero and hands in.
		switch (questionState) {
		case 0:
			if (SharePrefUtil.getInt(this, CommonParams.UUID+CommonParams.state
					+ "_time", 0) != 0) {
				change_time = CommonParams.CHANGETIME;
			} else {
				change_time = CommonParams.EXAMTIME;
			}
			break;

		case 1:
		case 2:
			change_time = 30 * 60;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			change_time = CommonParams.EXAMTIME;
			break;

		default:
			break;
		}
	}

	/**
	 * Page index to whether the answer toggle is on; the adapter gets the same map.
	 */
	private HashMap<Integer,Boolean> searchMap = new HashMap<Integer, Boolean>();
	private int reminder = -1;
	/**
	 * Last position reported while scrolling, used for the edge toasts.
	 */
	private int pageScrollState = -1;
	private Boolean isScrolling = false;
	private int lastValue = -1;
	private boolean left = false;
	private boolean right = false;
	/**
	 * The page last selected, whose answer is submitted when the user moves away.
	 */
	private int prePagePosition = 0;
	/**
	 * Choice pages whose explanation has already been forced open in study mode.
	 */
	private Map<Integer, Boolean> pageSelected = new HashMap<Integer, Boolean>();
	/**
	 * Toggle state of the page shown; flipped by the time button in check and study modes.
	 */
	private Boolean isClickSender = false;

	@Override
	public void onClick(View view) {
		// Every bottom-bar tap is routed here by view id.
		switch (view.getId()) {
		case R.id.iv_left_back:
			showExitDialog();
			break;
		case R.id.ib_question_right:
			DialogUtils dialog = new DialogUtils(QuestionActivity.this);
			// Unanswered count is the total minus answered entries; e.g. 20 questions with 15
			// answered gives 5.
			int notDoNumber = currentResult.size() - PubMapInter.checkIsRight.size();
			if(PubMapInter.checkIsRight.size() < currentResult.size()){
				dialog.setTvText("您有"+ notDoNumber+"道未做的题是否交卷");
			}else{
				dialog.setTvText("您确定要交卷么");
			}
			
			dialog.setOnTwoClickLinistener(new OnTwoClickLinistener() {

				@Override
				public void ntkOK() {
					// The same onlyOne flag as the time-out path, so only the first of the two
					// submits.
					if (onlyOne) {
						onlyOne = false;
						ib_question_right.setOnClickListener(null);
						isHandingIn = true;
						submitData();
					}
				}

				@Override
				public void ntkCancel() {
				}
			});

			break;
		case R.id.ll_ord_sc:
			realizeSc();
			break;
		case R.id.ll_ord_time:
			// In check or study mode the time button toggles the current page's explanation and
			// records it; otherwise it pauses the countdown and opens the time dialog.
			if (questionState == 6 || isStudy == 1) {
				ordAdapter.setDesShow();
				if (isClickSender) {
					iv_ord_time
							.setBackgroundResource(R.drawable.answer_selsect_search);
					searchMap.put(currentPosition, false);
					isClickSender = false;
				} else {
					iv_ord_time
							.setBackgroundResource(R.drawable.answer_search_true);
					searchMap.put(currentPosition, true);
					isClickSender = true;
				}
				ordAdapter.searchMap = searchMap;
			} else {
				realizeTime();
			}
			break;
		case R.id.ll_ord_dtk:
			realizeDtk();
			break;
		case R.id.ll_ord_jsq:
			realizeJsp();
			break;
		case R.id.ll_answer_cxyb:
			// Opens the error-update screen.
			Intent intent = new Intent(QuestionActivity.this,CxybActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Indexed by CommonParams.CALCPOSITION; for example 2 opens HouseActivity, and -1 opens the
	 * calculator menu instead.
	 */
	private Class[] calcActivities = { TVMActivity.class,
			APR2EARActivity.class, HouseActivity.class, IRR2NPVActivity.class,
			BondActivity.class, DateActivity.class, CommonCalcActivity.class };

	/**
	 * Page index submitData sends; a field because its background task reads it after the method
	 * returns.
	 */
	Integer current = 0;

	/**
	 * 实现计算器
	 */
	private void realizeJsp() {
		Intent intent ;
		if (CommonParams.CALCPOSITION == -1) {
			intent = new Intent(QuestionActivity.this, CalcMainActivity.class);
		} else {
			intent = new Intent(QuestionActivity.this,
					calcActivities[CommonParams.CALCPOSITION]);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.tran_next_in,
				R.anim.tran_next_out);
	}

	/**
	 * 弹出答题卡
	 */
	private void realizeDtk() {
		// A second tap closes the card; opening it first publishes markMap so the card can show
		// marks.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			CommonParams.markMap = markMap;
			loadPupuWindow();
		}
	}

	/**
	 * 实现计时
	 */
	private void realizeTime() {
		// The countdown stays paused until the dialog's continue button restarts it.
		isTimeStop = true;
		showTimeDialog();
	}

	/**
	 * 实现收藏
	 */
	private void realizeSc() {
		subMarkData();
	}

	/**
	 * 加载答题卡头部信息
	 */
	private void loadPupuWindow() {
		// Builds a full-screen popup holding a copy of the bottom bar and an answer-card grid
		// grouped by question type.
		View view = View.inflate(QuestionActivity.this,
				R.layout.dtk_pupu_window_two, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.scl_dtk_question);

		LinearLayout ll_dtk_pp_item = (LinearLayout) view
				.findViewById(R.id.ll_dtk_pp_item);
		LinearLayout ll_ord_sc_false = (LinearLayout) view
				.findViewById(R.id.ll_ord_sc_false);

		LinearLayout ll_click_dismiss = (LinearLayout) view
				.findViewById(R.id.ll_click_dismiss);
		ImageView iv_ord_sc_false = (ImageView) view
				.findViewById(R.id.iv_ord_sc_false);
		ImageView iv_ord_time_false = (ImageView) view
				.findViewById(R.id.iv_ord_time);
		TextView tv_ord_sc_false = (TextView) view.findViewById(R.id.tv_ord_sc);

		LinearLayout ll_ord_time_false = (LinearLayout) view
				.findViewById(R.id.ll_ord_time_false);
		LinearLayout ll_ord_dtk_false = (LinearLayout) view
				.findViewById(R.id.ll_ord_dtk_false);
		LinearLayout ll_load_dtk = (LinearLayout) view
				.findViewById(R.id.ll_load_dtk);
		LinearLayout ll_ord_jsp_false = (LinearLayout) view
				.findViewById(R.id.ll_ord_jsq_false);
		LinearLayout ll_question_bottom = (LinearLayout) view
				.findViewById(R.id.ll_question_bottom);
		tv_ord_time_false = (TextView) view.findViewById(R.id.tv_ord_time_false);

		// 设置初始时间，收藏状态
		tv_ord_time_false.setText(tv_ord_time.getText().toString());
		// The copy bar starts with the real bar's clock text, mark text and icons.
		tv_ord_sc_false.setText(tv_ord_sc.getText().toString());
		iv_ord_sc_false.setBackgroundDrawable(iv_ord_sc.getBackground());
		iv_ord_time_false.setBackgroundDrawable(iv_ord_time.getBackground());
		// Rebuilds dtkMap from the shared list before the sections are built.
		divList();

		// Each dtkMap entry becomes one section sized by the gap from the previous end. Example:
		// three type-A then two type-B questions give {A:3, B:5}, so section one has 3 cells from
		// 0 and section two has 5 - 3 = 2 cells from 3; captial numbers the sections.
		int locationPostion = 0, captial = 1;
		for (Map.Entry<Integer, Integer> entry : dtkMap.entrySet()) {
			int type = entry.getKey();
			int value = entry.getValue();
			String typeText = TypetoString.tts(type);
			DtkOptionItem optionItem = new DtkOptionItem(this);
			if (locationPostion != 0) {
				optionItem.setShowLocationPosition(locationPostion);
			}
			optionItem.setDtkOptionText(TypetoString.toCaptial(captial++)
					+ typeText);
			optionItem.setGridCountAndAdapter(value - locationPostion);
			ll_dtk_pp_item.addView(optionItem);
			locationPostion = value;
			optionItem
					.setOnClickItemLinistener(new OnClickItemLinistener() {

						@Override
						public void onClickItem(int position) {
							// The index the cell reports is passed straight to the pager, and the
							// card closes.
							vp_answer_ord.setCurrentItem(position);
							pop.dismiss();
						}
					});
		}

		pop.setBackgroundDrawable(new ColorDrawable(R.color.popou_bg_color)); // 设置背景透明
		// Outside touches and focus let a tap outside or the back key close the card.
		pop.setOutsideTouchable(true); // 外层点击
		pop.setFocusable(true); // 设置焦点
		int[] location = new int[2];
		ll_question_bottom.getLocationInWindow(location);
		pop.showAtLocation(ll_question_bottom, Gravity.BOTTOM, 0, 0);
		// 设置监听器
		setPopUpLinistener(ll_click_dismiss, ll_ord_sc_false, ll_ord_time_false,
				ll_ord_dtk_false, ll_ord_jsp_false, ll_question_bottom);

		// 设置动画
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				DensityUtil.dip2px(this, 250), 0);
		// The card slides up from 250 dp below over 500 ms.
		animation.setDuration(500);
		ll_load_dtk.setAnimation(animation);
	}

	/**
	 * 设置点击监听
	 * 
	 * @param ll_click_dismiss
	 * 
	 * @param ll_ord_jsp_false
	 * 
	 * @param ll_ord_dtk_false
	 * 
	 * @param ll_ord_time_false
	 * 
	 * @param ll_ord_sc_false
	 * 
	 * @param ll_question_bottom
	 */
	private void setPopUpLinistener(LinearLayout ll_click_dismiss,
			LinearLayout ll_ord_sc_false, LinearLayout ll_ord_time_false,
			LinearLayout ll_ord_dtk_false, LinearLayout ll_ord_jsp_false,
			LinearLayout ll_question_bottom) {
		// Each copy button closes the card and then runs the same action as the real bar; the card
		// button closes through realizeDtk, and the time button acts only outside check and study
		// modes.
		ll_click_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		ll_ord_sc_false.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
					realizeSc();
				}
			}
		});
		ll_ord_time_false.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
					if (questionState != 6 && isStudy != 1) {
						realizeTime();
					}
				}
			}
		});
		ll_ord_dtk_false.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					realizeDtk();
				}
			}
		});
		ll_ord_jsp_false.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
					realizeJsp();
				}
			}
		});
		ll_question_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * 分离列表数据
	 */
	public void divList() {
		// The last index of each type wins, so after sorting each value is the one-based end of
		// that type's run; e.g. types [1, 1, 2] give {1:2, 2:3}.
		for (int i = 0; i < CommonParams.info.size(); i++) {
			int type = CommonParams.info.get(i).getType();
			dtkMap.put(type, i + 1);
		}
	}

	/**
	 * 交卷
	 */
	public void handIn() {
		// Resume keys are removed first so a handed-in paper cannot be continued; without a
		// network only a toast is shown.
		if (NetUtil.checkNetWork(this)) {
			clearCache();
			ll_loading.setVisibility(View.VISIBLE);
			tv_ll_loading.setText(R.string.data_submit_loading);
			new HttpTask<String, Double>(this) {

				@Override
				protected Double doInBackground(String... params) {
					SubmitRecordEngine engine = BeanFactory
							.getClass(SubmitRecordEngine.class);
					Map<String, String> allMap = new LinkedHashMap<String, String>();
					// Only answered pages go in, keyed by question id, in page order, with each
					// answer turned back into its string form.
					for (int i = 0; i < currentResult.size(); i++) {
						if (PubMapInter.checkIsRight.get(i) != null) {
							String key = String.valueOf(currentResult.get(i)
									.getQuestionId());
							String value = StringToInt
									.intToString(PubMapInter.checkIsRight
											.get(i));
							allMap.put(key, value);
						}
						
					}
					// Posts the record id, ticks counted and answers; the result is the score
					// passed to the report.
					return engine.getSubmitRecordBean(CommonParams.RECORDID, runTime, allMap);
				}

				@Override
				protected void onPostExecute(Double result) {
					// Gives the report an entry for every question, false where no mark was set.
					for (int i = 0; i < currentResult.size(); i++) {
						if (markMap.get(i) == null) {
							markMap.put(i, false);
						}
					}
					CommonParams.markMap = markMap;
					StringToInt.stringToInt(currentResult);
					openReport(result);
				}

				/**
				 * 直接进入报告页面
				 * 
				 * @param result
				 */
				private void openReport(Double result) {
					// STATE is the record id when continuing, the chapter state in mode 2, and 0
					// otherwise; time is the remaining seconds.
					Intent in = new Intent(QuestionActivity.this,
							ReportActivity.class);
					in.putExtra("score", result);
					in.putExtra("time", change_time);
					in.putExtra("QUESTIONNAME", questionName);
					in.putExtra("TITLENAME", titleName);
					in.putExtra("isStudy", isStudy);
					int state = 0;
					switch (questionState) {

					case 0:// 继续学习
						state = CommonParams.RECORDID;
						break;
					case 2:// 章节演练
						state = CommonParams.state;
						break;
					default:
						break;
					}
					ll_loading.setVisibility(View.GONE);
					in.putExtra("STATE", state);
					startActivity(in);
					// Finishing means going back from the report does not return to this paper.
					finish();
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}
			}.executeProxy();
		} else {
			MToast.showToast(this, getString(R.string.no_net_work_lianjie));
		}
	}

	/**
	 * Activity暂停时调用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "question");
	}

	/* 显示计时/退出对话框 */
	private void showTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		View view = View.inflate(this, R.layout.ord_dialog_time, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_dialog_jx);
		TextView tv_dialog_exit = (TextView) view
				.findViewById(R.id.tv_dialog_exit);
		TextView tv_dialog_jx = (TextView) view.findViewById(R.id.tv_dialog_jx);
		TextView tv_dialog_count = (TextView) view
				.findViewById(R.id.tv_dialog_count);
		// Counts use the answered-map size; e.g. 8 answered of 20 reads 8 done and 12 left.
		tv_dialog_count.setText("您已经做完" + PubMapInter.checkIsRight.size()
				+ "道题了,还有" + (currentResult.size() - PubMapInter.checkIsRight.size())
				+ "道题未做。");
		builder.setView(view);
		tv_dialog_jx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continuing restarts the countdown except in modes 6 and 7.
				if (questionState != 6
						&& questionState != 7) {
					isTimeStop = false;
				}
				dialog.dismiss();
			}
		});

		tv_dialog_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same exit path as the exit dialog: save resume keys, send the current page, then
				// finish.
				isExit = true;
				if (!isLoading) {

					saveCache();
					submitData();
				} else {
					finish();
				}
			}
		});
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Saves record id, remaining seconds and current page under keys built from the user id plus
	 * subject id or state. Continue mode later reads the UUID-plus-state "_time" key in
	 * setChangeTime, and only mode 4 also stores mkzjState.
	 */
	private void saveCache() {
		switch (questionName) {
		case 1: // 小试身手
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId, CommonParams.RECORDID);
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId + "_time", change_time);
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId + "_current", currentPosition);
			
			break;
		case 2: // 考点直击
		case 3: // 真题演练
		case 5: // 考前押题
		case 6: // 查错补漏
			SharePrefUtil.saveInt(this, CommonParams.UUID + CommonParams.state,
					CommonParams.RECORDID);
			SharePrefUtil.saveInt(this, CommonParams.UUID + CommonParams.state
					+ "_time", change_time);
			SharePrefUtil.saveInt(this, CommonParams.UUID + CommonParams.state
					+ "_current", currentPosition);
			break;
		case 4: // 组卷模考
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk", CommonParams.RECORDID);
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk_time", change_time);
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk_state", mkzjState);
			SharePrefUtil.saveInt(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk_current", currentPosition);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the resume keys saveCache wrote for this mode, so a later start does not continue
	 * this record.
	 */
	private void clearCache() {
		switch (questionName) {
		case 1: // 小试身手
			SharePrefUtil.removeKey(this, CommonParams.UUID
					+ CommonParams.subjectId);
			SharePrefUtil.removeKey(this, CommonParams.UUID
					+ CommonParams.subjectId + "_time");
			break;
		case 2: // 考点直击
		case 3: // 真题演练
		case 5: // 考前押题
		case 6: // 查错补漏
			SharePrefUtil.removeKey(this, CommonParams.UUID + CommonParams.state);
			SharePrefUtil.removeKey(this, CommonParams.UUID + CommonParams.state
					+ "_time");
			break;
		case 4: // 组卷模考
			SharePrefUtil.removeKey(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk");
			SharePrefUtil.removeKey(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk_time");
			SharePrefUtil.removeKey(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk_state");
			SharePrefUtil.removeKey(this, CommonParams.UUID
					+ CommonParams.subjectId + "_zjmk_current");
			break;
		default:
			break;
		}
	}

	/**
	 * Set when the paper is being handed in, so submitData follows its send with handIn.
	 */
	private boolean isHandingIn = false;
	Boolean onlyOne = true;

	/**
	 * 提交数据，即选择正确与否
	 */
	public void submitData() {
		// When leaving or handing in, the answer on the page now showing is sent. Otherwise this
		// runs from onPageSelected after the pager has already moved on, so the question just
		// left, at prePagePosition, is sent. Both paths write the index into the shared field
		// current, which the task below reads later.
		int currentPage = vp_answer_ord.getCurrentItem();
		if (isExit || isHandingIn) {
			if (NetUtil.checkNetWork(this)) {
				ll_loading.setVisibility(View.VISIBLE);
				current = currentPage;
			} else {
				MToast.showToast(this, getString(R.string.no_net_work_lianjie));
				finish();
				return;
			}
		} else {
			current = prePagePosition;
		}
		// The answer shown is compared with the last one sent for that page; if they match no
		// request is made and the exit or hand-in goes ahead at once.
		int questionId = currentResult.get(current).getQuestionId();
		int answerId = currentResult.get(current).getAnswerId();
		// Read now, before the task starts, so a later change on the page does not alter what is
		// sent.
		Integer chosenAnswer = PubMapInter.checkIsRight.get(current);
		if (PubMapInter.checkCheckIsRight.get(current) != null
				&& chosenAnswer == PubMapInter.checkCheckIsRight.get(current)) {
			if (isExit) {
				ll_loading.setVisibility(View.GONE);
				finish();
			}
			if (isHandingIn) {
				handIn();
			}
		} else {
			new HttpTask<String, Boolean>(this) {
				private int nStatus;

				@Override
				protected Boolean doInBackground(String... params) {
					SubmitAnswerEngine engine = BeanFactory
							.getClass(SubmitAnswerEngine.class);
					String answer = StringToInt.intToString(chosenAnswer);
					// Recorded as sent when the request is made, so a later visit with the same
					// answer skips the request.
					PubMapInter.checkCheckIsRight.put(current, chosenAnswer);
					return engine.SubmitAnswer(answerId, questionId, answer);
				}

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected void onPostExecute(Boolean result) {

					// Runs once the request returns; a plain page change does nothing more here.
					if (isExit) {
						finish();
					}
					if (isHandingIn) {
						handIn();
					}
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}

			}.executeProxy();
		}
	}

	/**
	 * 网络收藏提交
	 */
	private void subMarkData() {
		// Copied so the request uses the page that was toggled even if the user moves on before it
		// runs.
		final int currentPosition = this.currentPosition;
		int isMark;
		// The value sent is the opposite of the current flag; e.g. isMark 0 sends 1 and the field
		// then becomes 1 through setIsMark.
		if (this.isMark == 0) {
			isMark = 1;
		} else {
			isMark = 0;
		}

		// The button and markMap change at once, without waiting for the server's reply.
		if (isMark == 1) {
			iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
			tv_ord_sc.setText(R.string.dialog_cancel);
			markMap.put(currentPosition, true);
		} else {
			iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
			tv_ord_sc.setText(R.string.dialog_mark);
			markMap.put(currentPosition, false);
		}
		setIsMark();

		final int mark = isMark;
		new HttpTask<String, Boolean>(this) {

			@Override
			protected Boolean doInBackground(String... params) {
				SubmitAnswerEngine engine = BeanFactory
						.getClass(SubmitAnswerEngine.class);
				int answerId = currentResult.get(currentPosition).getAnswerId();
				return engine.SubmitMark(answerId, mark);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}
		}.executeProxy();
	}

	/**
	 * 设置isMark的值
	 */
	private void setIsMark() {
		// Flips the field so the next tap sends the other value.
		isMark = (isMark == 0) ? 1 : 0;
	}

	/**
	 * Activity和用户交互时调用
	 */
	@Override
	protected void onResume() {
		// Restarts the countdown on return except in modes 6 and 7 and in study mode.
		if (questionName != 6
				&& questionName != 7 && isStudy != 1) {
			isTimeStop = false;
		}
		SdkStatis.resumeStatistics(this, "question");
		super.onResume();
	}

	/**
	 * 被停止调用
	 */
	@Override
	protected void onStop() {
		// Pauses the countdown while the screen is not visible, except in modes 6 and 7.
		if (questionName != 6 && questionName != 7) {
			isTimeStop = true;
		}
		super.onStop();
	}

	/**
	 * 销毁调用
	 */
	@Override
	protected void onDestroy() {
		// The countdown's timer thread ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 监听按键，返回键弹出退出对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed here and opens the exit dialog instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 退出dialog
	 */
	private void showExitDialog() {
		// Confirming leaves the same way as the time dialog: once loaded it saves the resume keys
		// and sends the current page before finishing; while loading it just finishes.
		DialogUtils dialog = new DialogUtils(QuestionActivity.this);
		dialog.setTvText("请问:是否要退出答题界面!");
		dialog.setOnTwoClickLinistener(new OnTwoClickLinistener() {

			@Override
			public void ntkOK() {
				isExit = true;
				if (!isLoading) {
					saveCache();
					submitData();
				} else {
					finish();
				}
			}

			@Override
			public void ntkCancel() {
			}
		});
	}

}
