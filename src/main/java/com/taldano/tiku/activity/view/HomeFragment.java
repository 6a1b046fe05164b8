/*
 * Runs the course home screen: it inflates activity_main2, binds its views, and sends clicks on
 * the menu controls, the three main rows, the question row and the exam-date row either to the
 * host SingleCourseActivity or to other screens. Each row launch first checks NetUtil.checkNetWork
 * and then CommonParams.isLogin (the video row also checks CommonParams.isBuy), and falls back to
 * a toast or the login dialog. setSaveData fills the header from a TkSubjectbean. When an exam
 * date is stored under UUID+subjectId+"_calendar_info", setSaveData passes it to compareTime,
 * which uses examDays to show the days left and then refreshes or removes the three stored
 * calendar keys. The menu clicks and the login button of the dialog call through act, which
 * initData sets.
 */
package com.taldano.tiku.activity.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.CalendarActivity;
import com.taldano.tiku.activity.KqytActivity;
import com.taldano.tiku.activity.LoginActivity;
import com.taldano.tiku.activity.MkzjActivity1;
import com.taldano.tiku.activity.QuestionActivity;
import com.taldano.tiku.activity.VideoListActivity;
import com.taldano.tiku.activity.WdtwActivity;
import com.taldano.tiku.activity.ZTYLActivty;
import com.taldano.tiku.activity.ZjlxActivity;
import com.taldano.tiku.bean.TkSubjectbean;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.AnimationLoadUtil;
import com.taldano.tiku.utils.FormatNum;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SharePrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeFragment extends BaseFragment{

	private GridView gv_menu_main;
	
	private TextView tv_menu_left;
	
	private TextView tv_menu_right;
	
	private ImageView ib_menu_left;
	
	private ImageView ib_menu_right;
	
	/** 加载数据 **/
	public LinearLayout ll_loading;
	
	private TextView tv_ll_loading;

	private LinearLayout ll_yqby_click;//我的问题
	private LinearLayout ll_main_one;
	private LinearLayout ll_main_two;
	private LinearLayout ll_main_three;
	private FrameLayout fl_main_guide;
	/**
	 * These three views are filled only by setSaveData, with the exam time, the days left and the
	 * chapter row's label.
	 */
	private TextView tvTime, tvDuration,itemTVTitle2;
	private Class[] home_item_click = {QuestionActivity.class,QuestionActivity.class,ZjlxActivity.class,ZTYLActivty.class,
			MkzjActivity1.class,KqytActivity.class,QuestionActivity.class};
	/**
	 * The row clicks send entries 0 to 2 as both QUESTIONSTATE and QUESTIONNAME; for example, the
	 * chapter row sends states[1] = 2 for both extras.
	 */
	private int[] states = {1,2,5,5};
	
	private TextView tv_load_course, tv_main_exam_time, tv_main_exam_day;
	private LinearLayout ll_main_date;
	
	private AlertDialog dialog;
	
	/**
	 * This is the host activity, cast from ct in initData; the menu clicks and the dialog's login
	 * button use it, so the host must be a SingleCourseActivity.
	 */
	private SingleCourseActivity act;
	
	private ListView lv;
	/** 章节，考前，测试 **/
	private MyAdapter adapter;
	/** 是否学习过 **/
	private int isStudy;
	/**
	 * Entries match the rows by index: ll_main_one opens homeMain[0], ll_main_two opens
	 * homeMain[1] and ll_main_three opens homeMain[2].
	 */
	private Class[] homeMain = {VideoListActivity.class,ZjlxActivity.class,KqytActivity.class};
	private int[] images = {R.drawable.iv1,R.drawable.iv2,R.drawable.iv3};
	/**
	 * There are four titles but only three images and contents; the adapter reads indexes 0 to 2,
	 * and setSaveData picks index 3 or 1 for itemTVTitle2.
	 */
	private String[] titles = {"视频学习","章节练习","考前押题","章节测试"};
	private String[] contents = {"生动有趣的视频帮您摆脱书本枯燥","有的放矢精准把握各章节重要考点","最贴近真实考试的考场模拟与体验"};
	
	@Override
	protected View initView(LayoutInflater inflater) {
		// init must run before setListener, because setListener uses the menu views that init
		// looks up; in the other order the listener calls would hit null fields.
		View view = inflater.inflate(R.layout.activity_main2, null);
		// 初始化
		init(view);
		setListener();
		return view;
	}
	
	/** 菜单按钮的点击事件 **/
	private void setListener() {
		tv_menu_left.setOnClickListener(this);
		tv_menu_right.setOnClickListener(this);
		ib_menu_left.setOnClickListener(this);
		ib_menu_right.setOnClickListener(this);
	}
	
	/**
	 * 显示没有登录的对话框
	 */
	public void showLoginDialog(){
		// Builds a dialog from the login_dialog layout; the rl_login_cancal view gets the login
		// action and rl_login_toatast only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setInverseBackgroundForced(true);
		View view = View.inflate(ct, R.layout.login_dialog, null);
		RelativeLayout bt_dialog_denglu = (RelativeLayout) view.findViewById(R.id.rl_login_cancal);
		RelativeLayout bt_dialog_qx = (RelativeLayout) view.findViewById(R.id.rl_login_toatast);
		builder.setView(view);
		bt_dialog_denglu.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct,LoginActivity.class);
				startActivity(intent);
				// After LoginActivity is started, the dialog is dismissed and the host activity is
				// finished, so going back does not return to this screen.
				dialog.dismiss();
				act.finish();
			}
		});
		
		bt_dialog_qx.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The dialog is kept in a field so that both click listeners above can dismiss it; they
		// can only fire after show, by which point the field is set.
		dialog = builder.create();
		dialog.show();
	}
	
	private void init(View view) {
		
		ib_menu_left = (ImageView) view.findViewById(R.id.ib_menu_left);
		
		ib_menu_right = (ImageView) view.findViewById(R.id.ib_menu_right);
		
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) view.findViewById(R.id.tv_ll_loading);
		// The loading label gets its text here once; ll_loading is public, so other code can
		// toggle its visibility.
		tv_ll_loading.setText(getString(R.string.data_loading));
		ll_yqby_click = (LinearLayout) view.findViewById(R.id.ll_yqby_click);
		ll_main_one = (LinearLayout) view.findViewById(R.id.ll_main_one);
		ll_main_two = (LinearLayout) view.findViewById(R.id.ll_main_two);
		ll_main_three = (LinearLayout) view.findViewById(R.id.ll_main_three);
		// The question row, the three main rows and the date row all route to this fragment's
		// onClick below.
		ll_yqby_click.setOnClickListener(this);
		ll_main_one.setOnClickListener(this);
		ll_main_two.setOnClickListener(this);
		ll_main_three.setOnClickListener(this);
		ll_main_date = (LinearLayout) view.findViewById(R.id.ll_main_date);
		ll_main_date.setOnClickListener(this);
		tv_main_exam_time = (TextView) view.findViewById(R.id.tv_main_exam_time);
		tv_main_exam_day = (TextView) view.findViewById(R.id.tv_main_exam_day);
		tv_load_course = (TextView) view.findViewById(R.id.tv_load_course_home);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		itemTVTitle2 = (TextView) view.findViewById(R.id.itemTVTitle2);
		tvDuration = (TextView) view.findViewById(R.id.tvDuration);
		tv_menu_left = (TextView) view.findViewById(R.id.tv_menu_left);
		tv_menu_right = (TextView) view.findViewById(R.id.tv_menu_right);
	}

	/** 首页引导页，只在第一次进首页时显示 **/
	private void showGuide(View view) {
		// The guide is shown only while the "main_guide" preference is false, and that flag is set
		// only after the fourth guide click.
		if(!SharePrefUtil.getBoolean(HomeFragment.this.ct,"main_guide", false)){
			fl_main_guide = (FrameLayout) view.findViewById(R.id.fl_main_guide);
			final ImageView iv_guide_show1 = (ImageView) view.findViewById(R.id.iv_guide_show1);
			final ImageView iv_guide_show2 = (ImageView) view.findViewById(R.id.iv_guide_show2);
			final ImageView iv_guide_show3 = (ImageView) view.findViewById(R.id.iv_guide_show3);
			final ImageView iv_guide_show4 = (ImageView) view.findViewById(R.id.iv_guide_show4);
			fl_main_guide.setVisibility(View.VISIBLE);
			iv_guide_show1.setVisibility(View.VISIBLE);
			fl_main_guide.setOnClickListener(new View.OnClickListener() {
				// The anonymous listener keeps its own counter: clicks 1 to 3 swap to the next
				// guide image, click 4 hides the overlay, and any later click falls into default
				// and does nothing.
				int i=0;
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
						iv_guide_show4.setVisibility(View.VISIBLE);
						break;
					case 4:
						iv_guide_show4.setVisibility(View.GONE);
						fl_main_guide.setVisibility(View.GONE);
						SharePrefUtil.saveBoolean(HomeFragment.this.ct,"main_guide", true);
						break;

					default:
						break;
					}
				}
				
			});
		}
	}
	
	/** 设置标题 **/
	public void setTitle(String titleText){
		tv_load_course.setText(titleText);
		// The text is set before AnimationLoadUtil runs, so the animation runs on the new title.
		AnimationLoadUtil.setTitleAnimaition(tv_load_course);
	}
	
	public String getTitle(){
		return tv_load_course.getText().toString();
	}
	
	public void setVisibilityVis(){
	}
	
	public void setVisibilityGone(){
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// This cast throws if the host is not a SingleCourseActivity.
		act = (SingleCourseActivity) ct;
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu_left:
		case R.id.ib_menu_left:
			act.toggle();
			break;
		case R.id.tv_menu_right:
		case R.id.ib_menu_right:
			act.showSecondaryMenu();
			break;
		case R.id.ll_yqby_click:
				// Here only the login flag is checked, not the network; WdtwActivity gets
				// questionId 0 with jump true and show false.
				if (CommonParams.isLogin) {
					Intent intent = new Intent(ct, WdtwActivity.class);
					intent.putExtra("questionId", 0);
					intent.putExtra("jump", true);
					intent.putExtra("show", false);
					startActivity(intent);
				} else {
					MToast.showToast(ct, "亲,您还没有登录...");
				}
			break;
		case R.id.ll_main_one:
					if (NetUtil.checkNetWork(ct)) {
						if (CommonParams.isLogin) {
							Intent in = new Intent(ct, homeMain[0]);
							// The video row adds a purchase check on top of login; without a
							// purchase it only shows the shop_dialog string, while the other two
							// rows skip this check.
							if(CommonParams.isBuy){
							in.putExtra("VideoListName", tv_load_course.getText().toString());
							// The course title is read from tv_load_course at click time, so it
							// reflects the latest setTitle or setSaveData.
							in.putExtra("QUESTIONSTATE", states[0]);
							in.putExtra("QUESTIONNAME", states[0]);
							startActivity(in);
							}else{
								MToast.showToast(ct, getActivity().getString(R.string.shop_dialog));
							}
						} else {
							showLoginDialog();
						}
					} else {
						MToast.showToast(ct,
								getActivity().getString(
										R.string.no_net_work_lianjie));
					}
			 
			break;
		case R.id.ll_main_two:
					if (NetUtil.checkNetWork(ct)) {
						if (CommonParams.isLogin) {
							Intent in = new Intent(ct, homeMain[1]);
							in.putExtra("QUESTIONSTATE", states[1]);
							in.putExtra("QUESTIONNAME", states[1]);
							// The isStudy value passed here is the one stored by the last
							// setSaveData call, and 0 until the first call.
							in.putExtra("isStudy", isStudy);//是否学习过 
							startActivity(in);
						} else {
							showLoginDialog();
						}
					} else {
						MToast.showToast(ct,
								getActivity().getString(
										R.string.no_net_work_lianjie));
					}
			break;
		case R.id.ll_main_three:
					if (NetUtil.checkNetWork(ct)) {
						if (CommonParams.isLogin) {
							Intent in = new Intent(ct, homeMain[2]);
							in.putExtra("QUESTIONSTATE", states[2]);
							in.putExtra("QUESTIONNAME", states[2]);
							startActivity(in);
						} else {
							showLoginDialog();
						}
					} else {
						MToast.showToast(ct,
								getActivity().getString(
										R.string.no_net_work_lianjie));
					}
			break;
		case R.id.ll_main_date:
			Intent intent = new Intent(ct,CalendarActivity.class);
			// The calendar screen is started with request code 0.
			startActivityForResult(intent,0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 比较两时间，确定天数
	 * @param key
	 */
	@SuppressLint("SimpleDateFormat")
	public void compareTime(String key) {
		// The key is expected in yyyy-MM-dd form; mdformat renders the exam day as month.day for
		// display.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
		SimpleDateFormat mdformat = new SimpleDateFormat("MM.dd");
		Date examTime = null;
		Date date = null;
		String todayText = "";
		try {
			examTime = format.parse(key);
			date = new Date();
			// Today's date is written in yyyy-MM-dd and read back, which drops the time of day
			// whatever the locale.
			todayText = format.format(date);
			date = format.parse(todayText);
		} catch (ParseException e) {
			e.printStackTrace();
			// Second attempt at today's date in the yyyy年MM月dd shape; if this parse also fails,
			// date stays null.
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd");  
			try {
				date= format2.parse(todayText);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		/** 天数要换两位，既00 **/
		if(Integer.valueOf(FormatNum.format3(examDays(date, examTime))) > 0){
			tv_main_exam_time.setText(mdformat.format(examTime));
			tv_main_exam_day.setText(FormatNum.format3(examDays(date, examTime)));
			//保存配置信息
			SharePrefUtil.saveString(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_info",key);
			SharePrefUtil.saveString(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_data",mdformat.format(examTime));
			SharePrefUtil.saveString(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_time",FormatNum.format3(examDays(date, examTime)));
		}else {
			// With a non-positive count, the stored date is dropped and the label shows today's
			// month.day; tv_main_exam_day keeps whatever text it had.
			SharePrefUtil.removeKey(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_info");
			SharePrefUtil.removeKey(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_data");
			SharePrefUtil.removeKey(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_time");
			Date date1 = new Date();
			SimpleDateFormat mdformat1 = new SimpleDateFormat("MM.dd");
			tv_main_exam_time.setText(mdformat1.format(date1));
		}
	}
	
	/**
	 * 计算两个日期之间相差多少天
	 */
	public static int examDays(Date start,Date end){
		// A day is 86,400,000 ms. For an exam ten days after a midnight start, 864,000,000 /
		// 86,400,000 gives 10. Integer division truncates toward zero, so an end before the start
		// gives zero or a negative number.
		long day = 24*60*60*1000;// 一天的毫秒数  
		long startTime = start.getTime();//当前时间毫秒数
		long endTime = end.getTime();//时间毫秒数
		long times = (endTime - startTime);//两个时间差的毫秒数
		return (int)(times/day);
	}
	public void setNotifyDataSetChanged() {
		// The adapter field is only used here, and this does nothing while the field is null.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setSaveData(TkSubjectbean tkSubject) {
		tv_load_course.setText(tkSubject.getSubjectName());
		/** 考试时间 **/
		if(tkSubject.getExamTime() != null && tkSubject.getExamTime().length()>0){
			// Only the text before the first space is kept; for example, "day time" becomes "day".
			// A null or empty exam time shows "--".
			tvTime.setText(tkSubject.getExamTime().split(" ")[0]);
		}else{
			tvTime.setText("--");
		}
		/** 剩余天数 **/
		tvDuration.setText(tkSubject.leaveDay+"");
		/** 选定的考试日 **/
		String examDate = SharePrefUtil.getString(ct, CommonParams.UUID+CommonParams.subjectId+"_calendar_info", null);
		if(examDate != null){
			compareTime(examDate);
		}else{
			tv_main_exam_time.setText("点击设置");
			tv_main_exam_day.setText("--");
		}
		// An isStudy of 0 labels the row with titles[3]; any other value uses titles[1].
		isStudy = tkSubject.getIsStudy();
		/** 判断此课程是否学习过 **/
		if(tkSubject.getIsStudy() == 0){
			itemTVTitle2.setText(titles[3]);
		}else{
			itemTVTitle2.setText(titles[1]);
		}
	}
	
	/** 显示章节，试考，考前 **/
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The fixed count of 3 matches the lengths of images and contents, so getView only
			// sees positions 0 to 2.
			return 3;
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
			// Views are inflated and filled only when convertView is null; a view passed back in
			// is returned as it is.
			if(convertView == null){
				convertView = LayoutInflater.from(ct).inflate(R.layout.item_lv3,null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.itemIV);
				iv.setImageResource(images[position]);
				TextView tvTitle = (TextView) convertView.findViewById(R.id.itemTVTitle);
				tvTitle.setTag("tag"+position);
				tvTitle.setText(titles[position]);
				TextView tvContent = (TextView) convertView.findViewById(R.id.itemTVContent);
				tvContent.setText(contents[position]);
			}
			return convertView;
		}
	}
}
