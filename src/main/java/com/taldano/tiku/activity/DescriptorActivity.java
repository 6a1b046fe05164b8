/*
 * Shows questions from the shared CommonParams.info list in a ViewPager: either every question, or
 * only those whose indices arrive in the Intent's "list" extra. The user can flag questions, open
 * a popup answer sheet grouped by question type, or start a calculator. onCreate reads the extras,
 * binds the views and builds the OrdAnswerPager. The adapter's page callback then keeps
 * currentPosition and the position label current, while the pager's own listener restores the flag
 * icon for each page. Flag state is held in two maps: the local markMap, keyed by page, and
 * CommonParams.markMap, keyed by info index. subMarkData updates both and then sends the new state
 * to the server in a background HttpTask.
 */
package com.taldano.tiku.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldano.calc.activity.CalcMainActivity;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.adapter.OrdAnswerPager;
import com.taldano.tiku.adapter.OrdAnswerPager.OrdAnswerInface;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.engine.inter.SubmitAnswerEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.ui.DtkOptionItem;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.DensityUtil;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.utils.TypetoString;
import com.taldano.tiku.utils.viewShowUpUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Acts as its own click listener, so bottom-bar taps are dispatched by view id in onClick.
 */
public class DescriptorActivity extends Baseactivity implements OnClickListener {
	private static final int TIME_CHANGE = 1;
	/**
	 * Stays -1 until the adapter first reports a page; it is a pager page index, which differs
	 * from the info index whenever list is given.
	 */
	private int currentPosition = -1;//当前页标及卷子
	private OrdAnswerPager ordAdapter;
	private ViewPager vp_answer_ord;//答题viewPager
	/**
	 * Same reference as CommonParams.info, assigned in onCreate; it is indexed by page directly,
	 * or through list when list is present.
	 */
	private List<Question> currentResult;
	private LinearLayout ll_ord_sc,ll_question_bottom,ll_answer_cxyb,ll_loading;
	private TextView tv_ll_loading,tv_load_title;
	private LinearLayout ll_ord_time,ll_ord_dtk,ll_ord_jsq;
	private ImageView iv_ord_sc,iv_ord_time,iv_ord_dtk,iv_ord_jsq;
	private TextView tv_ord_sc,tv_ord_time,tv_ord_dtk,tv_ord_jsq,tv_ord_type,tv_ord_position,ib_question_right;
	/**
	 * questionName chooses the title in setTitleName and the timer length in setChangeTime.
	 */
	private int questionState = -1, questionName = -1;//传递状态、套卷名称
	private int position;
	
	/**
	 * Holds only 0 or 1; subMarkData sends the opposite of this value as the new state.
	 */
	private int isMark = 0;//标记是否已经关注本题
	/**
	 * Keyed by pager page and filled only as pages are flagged or found flagged; realizeDtk makes
	 * CommonParams.markMap refer to this same map.
	 */
	private Map<Integer,Boolean> markMap=new HashMap<Integer,Boolean>();//记录已经关注过本题的答题卡
	/**
	 * Maps each question type to the 1-based position of its last question. The insertion order of
	 * the LinkedHashMap keeps types in first-seen order, so types [A,A,B] give {A:2, B:3}.
	 */
	private Map<Integer, Integer> dtkMap=new LinkedHashMap<Integer,Integer>();//用来存放该题型在竖向的线性布局中的位置
	/**
	 * before_time is whole minutes and after_time the leftover seconds, both derived from
	 * change_time in seconds by setTimeText.
	 */
	private int before_time = 0;
	private int after_time = 0;
	private int change_time = 0;
	private ImageView iv_left_back;
	private boolean isTimeStop =false;
	/**
	 * Last page index reported by onPageScrolled, which the edge checks in
	 * onPageScrollStateChanged compare against.
	 */
	private int pageScrollState =-1;
	private PopupWindow pop;
	private AlertDialog dialog;
	private TextView tv_ord_time_false;
	/**
	 * Indices into CommonParams.info for the pages to show; it is null when the Intent carries no
	 * "list" extra.
	 */
	private List<Integer> list;
	private boolean isScrolling = false;//ViewPager是滑动还是点击
	/**
	 * True only while a drag reports zero offset, meaning the pager could not move past an edge
	 * page.
	 */
	private boolean right = false;
	private int reportMark;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_ord);
		getTransmitData();//获取传递的数据
		// Must be set before loagNetUI hands the list to the adapter and before init, whose views
		// later read it.
		currentResult = CommonParams.info;
		init();
		startTimer();//开始计数
		setData();//设置标题
		setOnLinistener();//设置点监听
		loagNetUI();//加载答题卡
		setOnLinistener();
		// The loading overlay is hidden only once the pager and its listeners are in place.
		ll_loading.setVisibility(View.GONE);
	}

	
	/**
	 * 获取传递过来的数据
	 */
	private void getTransmitData() {
		// Missing extras fall back to -1, 0 or null; position is the page to open first, and
		// change_time is in seconds.
		questionState = getIntent().getIntExtra("QUESTIONSTATE", -1);
		questionName = getIntent().getIntExtra("QUESTIONNAME", -1);
		change_time = getIntent().getIntExtra("time", 0);
		position = getIntent().getIntExtra("position", 0);
		list = getIntent().getIntegerArrayListExtra("list");
	}

	/**
	 * 加载答题卡数据
	 */
	private void loagNetUI() {
		// Passing list makes the adapter show only the listed questions, in list order.
		ordAdapter = new OrdAnswerPager(this,currentResult,true,list);
		vp_answer_ord.setAdapter(ordAdapter);
		vp_answer_ord.setCurrentItem(position);
		/**
		 * 给答题卡加载器设置页面切换监听器，获取当前页标及卷子
		 */
		ordAdapter.setOnPagerChangedLinistener(new OrdAnswerInface() {
			// In list mode the type label is looked up again from info through list, and
			// question_type is not used; for example, list [4,9] on page 1 shows "2/2" and the
			// type of info[9].
			public void setOnPagerChanged(int position, String question_type) {
				currentPosition = position;//记录当前位置
				if(list!=null&&list.size()>0){//按传入的题号列表显示
					tv_ord_position.setText((position+1)+"/"+list.size());
					tv_ord_type.setText(TypetoString.tts(currentResult.get(list.get(position)).getType()));
				}else{
					tv_ord_position.setText((position+1)+"/"+currentResult.size());
					tv_ord_type.setText(question_type);
				}
			}
			// Moves one page forward; ViewPager clamps the index, so on the last page nothing
			// changes.
			public void jumpNextQuestion() {
				vp_answer_ord.setCurrentItem(vp_answer_ord.getCurrentItem()+1);
			}
		});
		
		//判断当前页是否被关注过
		if(list!=null&&list.size()>0){
			// The initial mark state comes from the shared markMap, keyed by question index in
			// info, not by page: the shown page's question. isMarkToInt unboxes its argument, so
			// the key must be present.
			isMark = isMarkToInt(CommonParams.markMap.get(list.get(position)));
		}else{
			// Without list, the page index itself is the key into the shared map.
			isMark = isMarkToInt(CommonParams.markMap.get(position));
		}
		if (isMark == 1) {//判断当前页是否关注过
			markMap.put(position, true);
			iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
			tv_ord_sc.setText("取消");
		}else{
			iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
			tv_ord_sc.setText("标记");
		}
		vp_answer_ord.setOnPageChangeListener(new OnPageChangeListener() {
			// The local markMap is checked first because it records taps made on this screen.
			// Otherwise the shared map decides, and a true value there is copied into markMap for
			// the page.
			public void onPageSelected(int position) {
					if(markMap.get(position)!=null&&markMap.get(position)){
						isMark = 1;
						iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
						tv_ord_sc.setText(R.string.dialog_cancel);
					}else{
						if(list!=null&&list.size()>0){
							isMark = isMarkToInt(CommonParams.markMap.get(list.get(position)));
						}else{
							isMark = isMarkToInt(CommonParams.markMap.get(position));
						}
						if (isMark == 1) {//判断当前页是否关注过
							markMap.put(position, true);
							iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
							tv_ord_sc.setText(R.string.dialog_cancel);
						}else{
							iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
							tv_ord_sc.setText(R.string.dialog_mark);
						}
					}
			}
			// A drag sets isScrolling. If the next scroll report has zero offset, the drag could
			// not move, so right is set and the state callback is forced to show the edge toast.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pageScrollState = position;
				if(isScrolling){
					if(positionOffsetPixels ==0&&positionOffset==0){
						right = true;
					}else{
						right = false;
					}
					// right is reset just after this, so it only holds during this forced call.
					onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
				}
				right = false;
				
			}
			public void onPageScrollStateChanged(int state) {
				if(state == ViewPager.SCROLL_STATE_DRAGGING){
					isScrolling = true;
				}else{
					isScrolling = false;
				}
				
				// A stuck drag on the last index of currentResult shows one toast, and a stuck
				// drag on page 0 shows the other.
				if(pageScrollState == currentResult.size()-1&&state == ViewPager.SCROLL_STATE_DRAGGING){
					if(right){
						MToast.showToast(DescriptorActivity.this, getString(R.string.first_pager_info));
					}
					
				}
				if(pageScrollState == 0&&state == ViewPager.SCROLL_STATE_DRAGGING){
					if(right){
						MToast.showToast(DescriptorActivity.this, getString(R.string.end_pager_info));
					}
					
				}
			}
		});		
	}

	@Override
	public void finishOther() {
		super.finishOther();
		SystemUtils.finishActivity();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported under the same "descriptor" name so the statistics pair
		// up.
		SdkStatis.resumeStatistics(this, "descriptor");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "descriptor");
	}
	
	/**
	 * 调用答题卡
	 */
	private void loadPupuWindow(){
		// Builds a fresh full-screen popup on every call; its own bottom bar copies the time text
		// and the flag text and icon from the activity's bar so the two bars match.
		View view = View.inflate(this, R.layout.dtk_pupu_window_two, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final LinearLayout ll_dtk_pp_item = (LinearLayout) view.findViewById(R.id.ll_dtk_pp_item);
		LinearLayout ll_ord_sc_false = (LinearLayout) view.findViewById(R.id.ll_ord_sc_false);
		LinearLayout ll_click_dismiss = (LinearLayout) view.findViewById(R.id.ll_click_dismiss);
		ImageView iv_ord_sc_false = (ImageView) view.findViewById(R.id.iv_ord_sc_false);
		ImageView iv_ord_time_false = (ImageView) view.findViewById(R.id.iv_ord_time);
		TextView tv_ord_sc_false = (TextView) view.findViewById(R.id.tv_ord_sc);
		final LinearLayout ll_load_dtk = (LinearLayout) view.findViewById(R.id.ll_load_dtk);
		LinearLayout ll_ord_time_false = (LinearLayout) view.findViewById(R.id.ll_ord_time_false);
		LinearLayout ll_ord_dtk_false = (LinearLayout) view.findViewById(R.id.ll_ord_dtk_false);
		LinearLayout ll_ord_jsp_false = (LinearLayout) view.findViewById(R.id.ll_ord_jsq_false);
		LinearLayout ll_question_bottom = (LinearLayout) view.findViewById(R.id.ll_question_bottom);
		final ScrollView scl_dtk_question = (ScrollView) view.findViewById(R.id.scl_dtk_question);
		tv_ord_time_false = (TextView) view.findViewById(R.id.tv_ord_time_false);
		tv_ord_time_false.setText(tv_ord_time.getText().toString());
		tv_ord_sc_false.setText(tv_ord_sc.getText().toString());
		iv_ord_sc_false.setBackgroundDrawable(iv_ord_sc.getBackground());
		iv_ord_time_false.setBackgroundDrawable(iv_ord_time.getBackground());
		
		// In list mode the sections are worked out from list positions, otherwise from all of
		// info.
		if(list!=null){
			divErrorList();
		}else{
			divList();//初始化各个题型的位置
		}
		// Each section covers the positions after the previous section's end up to its own end.
		// With {A:2, B:5}, section A gets 2 cells starting at 0, and section B gets 3 cells
		// starting at 2.
		int locationPostion = 0;
		int count = 1;
		for(Entry<Integer, Integer> entry:dtkMap.entrySet()){
			int type = entry.getKey();
			int position = entry.getValue();
			String text = TypetoString.tts(type);
			DtkOptionItem optionItem = new DtkOptionItem(this);
			if(locationPostion != 0){
				optionItem.setShowLocationPosition(locationPostion);
			}
			// count numbers the sections in order through TypetoString.toCaptial, starting at 1.
			optionItem.setDtkOptionText(TypetoString.toCaptial(count)+text);
			optionItem.setDtkList(list);
			count++;
			optionItem.setGridCountAndAdapter(position-locationPostion);
			ll_dtk_pp_item.addView(optionItem);
			locationPostion = position;//记录当前位置
			optionItem.setOnClickItemLinistener(new DtkOptionItem.OnClickItemLinistener() {
				// The item reports a pager page, so the pager jumps straight to it and the sheet
				// closes.
				public void onClickItem(int position) {
					vp_answer_ord.setCurrentItem(position);
					pop.dismiss();
				}
			});
		}
		pop.setBackgroundDrawable(new ColorDrawable(R.color.popou_bg_color));
		// Setting a background together with outside-touchable and focusable lets a touch outside
		// or the back key close the popup.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		final Handler handler  = new Handler(){
		};
		
		ViewTreeObserver vto = ll_dtk_pp_item.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			boolean isFirst = true;
			// Only the first layout pass does any work; the height is read in a posted Runnable
			// after layout. If the sections are taller than 250dp, the ScrollView is capped at
			// 250dp.
			public void onGlobalLayout() {
				if(isFirst){
					handler.post(new Runnable() {
						
						public void run() {
							if(ll_dtk_pp_item.getHeight()>DensityUtil.dip2px(DescriptorActivity.this, 250f)){	 
							    LinearLayout.LayoutParams para =   (LinearLayout.LayoutParams) scl_dtk_question.getLayoutParams();
							    para.height = DensityUtil.dip2px(DescriptorActivity.this, 250f);
							    scl_dtk_question.setLayoutParams(para);
							}
							
						}
					});
					
				}
				isFirst = false;
			}
		});
		int[] location = new int[2];
		ll_question_bottom.getLocationInWindow(location);
		// Anchored to the bottom of the window, with no offset.
		pop.showAtLocation(ll_question_bottom, Gravity.BOTTOM, 0, 0);
		viewShowUpUtils.viewShowUp(ll_dtk_pp_item,scl_dtk_question);
		// The sheet slides up from 250dp below its final place over 500 ms.
		TranslateAnimation anim = new TranslateAnimation(0, 0,DensityUtil.dip2px(DescriptorActivity.this, 250f), 0);
		anim.setDuration(500);
		ll_load_dtk.setAnimation(anim);
		setPopUpLinistener(ll_click_dismiss,ll_ord_sc_false,ll_ord_time_false,ll_ord_dtk_false,ll_ord_jsp_false,ll_question_bottom);
	}
	
	/**
	 * 给popuwindow设置监听器
	 */
	private void setPopUpLinistener(LinearLayout ll_click_dismiss, LinearLayout ll_ord_sc_false, LinearLayout ll_ord_time_false, LinearLayout ll_ord_dtk_false, LinearLayout ll_ord_jsq_false, LinearLayout ll_question_bottom) {
		ll_click_dismiss.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
			}
		});
		ll_ord_sc_false.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
					realizeSc();
				}
			}
		});
		ll_ord_time_false.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
			}
		});
		ll_ord_dtk_false.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop.isShowing()){
					realizeDtk();
				}
			}
		});
		ll_ord_jsq_false.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
					realizeJsp();
				}
			}
		});
		ll_question_bottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
			}
		});
	}

	//计算器
	private void realizeJsp() {
		Intent intent= new Intent(DescriptorActivity.this, CalcMainActivity.class);
		startActivity(intent);
	}

	//答题卡
	private void realizeDtk() {
		// Works as a toggle: an open sheet is closed, otherwise the local marks are shared and the
		// sheet is rebuilt.
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
			return;
		}
		CommonParams.markMap=markMap;
		loadPupuWindow();
		
	}

	//标记
	private void realizeSc() {
		// On the first page, isMark is re-synced before toggling, because the listener may not
		// have set it for page 0: 1 when the page is marked, so the toggle unmarks it.
		if (currentPosition == 0) {//处于第一张判断是否已经关注
			// For page 0 the question's own isMark field is the fallback; it is read through
			// list.get(0) when list is present.
			if (markMap.get(0)!=null&&markMap.get(0)) {
				isMark = 1;
			}else {
				isMark = isMarkToInt(currentResult.get(list != null ? list.get(0) : 0).isMark());
			}
		}
		// The icon is redrawn from markMap before subMarkData flips it.
		setNullBackgroup();
		subMarkData();
	}
	
	/**
	 * 计算各个题型在每个竖向的线性布局中的位置
	 */
	private void divErrorList(){
		// Positions are 1-based within list. For list [4,9,12] with types A, A, B, this gives
		// {A:2, B:3}; dtkMap is not cleared, so later calls overwrite the same keys.
		for(int i = 0;i<list.size();i++){
			int type = CommonParams.info.get(list.get(i)).getType();
			dtkMap.put(type, i+1);
		}
	}
	/**
	 * 计算各个题型在每个竖向的线性布局中的位置
	 */
	public void divList(){
		// Same walk as divErrorList, but over every question in info, so positions are 1-based
		// info indices.
		for(int i = 0;i<CommonParams.info.size();i++){
			int type = CommonParams.info.get(i).getType();
			dtkMap.put(type, i+1);
		}
	}
	/**
	 * 给按钮设置监听器
	 */
	private void setOnLinistener() {
		
		// Registers the controls that onClick dispatches by id.
		ll_ord_sc.setOnClickListener(this);
		ll_ord_dtk.setOnClickListener(this);
		ll_ord_jsq.setOnClickListener(this);
		iv_left_back.setOnClickListener(this);
		ll_answer_cxyb.setOnClickListener(this);
	}

	/**
	 * 将boolean转换成int
	 */
	private int isMarkToInt(Boolean isTrue){
		  // A null argument throws NullPointerException when unboxed, so every caller must pass a
		  // present value.
		  return isTrue ? 1 : 0;
	}
	
	/**
	 * 初始化视图
	 */
	private void init() {
		
		vp_answer_ord = (ViewPager) findViewById(R.id.vp_answer_ord);
		
		ll_ord_sc = (LinearLayout) findViewById(R.id.ll_ord_sc);
		ll_question_bottom = (LinearLayout) findViewById(R.id.ll_question_bottom);
		ll_answer_cxyb = (LinearLayout) findViewById(R.id.ll_answer_cxyb);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_ll_loading = (TextView) findViewById(R.id.tv_ll_loading);
		ll_ord_time = (LinearLayout) findViewById(R.id.ll_ord_time);
		ll_ord_dtk = (LinearLayout) findViewById(R.id.ll_ord_dtk);
		ll_ord_jsq = (LinearLayout) findViewById(R.id.ll_ord_jsq);
		
		iv_ord_sc = (ImageView) findViewById(R.id.iv_ord_sc);
		tv_ord_sc = (TextView) findViewById(R.id.tv_ord_sc);
		iv_ord_time = (ImageView) findViewById(R.id.iv_ord_time);
		tv_ord_time = (TextView) findViewById(R.id.tv_ord_time);
		iv_ord_dtk = (ImageView) findViewById(R.id.iv_ord_dtk);
		tv_ord_dtk = (TextView) findViewById(R.id.tv_ord_dtk);
		iv_ord_jsq = (ImageView) findViewById(R.id.iv_ord_jsq);
		tv_ord_jsq = (TextView) findViewById(R.id.tv_ord_jsq);
		tv_ord_type = (TextView) findViewById(R.id.tv_ord_type);
		tv_ord_position = (TextView) findViewById(R.id.tv_ord_position);
		
		ib_question_right = (TextView) findViewById(R.id.ib_question_right);
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		
		if(CommonParams.subjectId>13){
			//科目编号大于13时不显示该按钮
			ll_answer_cxyb.setVisibility(View.GONE);
		}
		ib_question_right.setVisibility(View.GONE);
		tv_load_title = (TextView) findViewById(R.id.tv_load_title);
		
	}	
	
	/**
	 * 设置数据
	 */
	private void setData() {		
		// A missing "titleName" extra yields null, which is then passed to setText.
		String titleName = getIntent().getStringExtra("titleName");
		tv_load_title.setText(titleName);
	}
	
	/**
	 * 设置显示的时间
	 */
	private void setTimeText() {
		// The total in seconds is split into minutes and seconds: 125 gives before_time 2,
		// after_time 5 and "02:05", while 45 gives "00:45". Zero also shows the time-up toast.
		if(change_time == 0){
			MToast.showToast(this, "时间到");
		}
		if(change_time < 60){
			after_time = change_time;
			before_time = 0;
		}
		if(change_time>=60){
			before_time = change_time/60;
			after_time = change_time%60;
		}
		DecimalFormat df = new DecimalFormat("00");
		String afterString = df.format(after_time);
		
		String beforeString = df.format(before_time);
		// Minutes are capped at "99", so large totals never widen the label.
		if(before_time>=99){
			beforeString = "99";
		}
		if(before_time>=99&&after_time==60){
			afterString = "59";
		}
		
		tv_ord_time.setText(beforeString+":"+afterString);
	}
	/**
	 * 根据传递过来的questionName设置标题
	 */
	private void setTitleName() {
		// Any questionName without a case, including the -1 default, keeps the default title.
		String title = "试题解析";
		switch (questionName) {
		case 1:
			title = "小试身手";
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

		default:
			break;
		}
		tv_load_title.setText(title);
		
	}
	
	/**
	 * 设置计时的总时间
	 */
	private void setChangeTime() {
		// Only questionName 1 replaces the Intent's time, with 1800 seconds; every other value
		// keeps it.
		switch (questionName) {
		case 1:
			change_time = 30*60;
			break;
		default:
			break;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;
		case R.id.ll_ord_sc://标记试题
			// This path toggles without the page-0 resync that realizeSc does first.
			subMarkData();
			break;
		case R.id.ll_ord_time:
			setNullBackgroup();
			isTimeStop = true;
			break;
		case R.id.ll_ord_dtk:// 显示答题卡
			setNullBackgroup();
			loadPupuWindow();
			break;
		case R.id.ll_ord_jsq://计算器
			setNullBackgroup();
			Intent intent= new Intent(DescriptorActivity.this, CalcMainActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_answer_cxyb:
			Intent it = new Intent(this,CxybActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	/**
	 * 提交用户标记数据
	 */
	private void subMarkData() {
		// The page is copied into a final local so the background task uses the page that was
		// tapped, even if the user swipes before the task runs.
		final int currentPosition = this.currentPosition;
		// newMark is the state after toggling: 1 marks, 0 unmarks. It is also the value sent to
		// the server.
		final int newMark = isMark == 0 ? 1 : 0;//判断此题标记与否
		// The icon and both maps are updated before the request, so the screen changes without
		// waiting for the server. In list mode the shared key is list.get(page) rather than the
		// page.
		if (newMark == 1) {
			iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
			tv_ord_sc.setText(R.string.dialog_cancel);
			markMap.put(currentPosition, true);
			if(list!=null){
				CommonParams.markMap.put(list.get(currentPosition), true);
			}else{
				CommonParams.markMap.put(currentPosition, true);
			}
		}else{
			iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
			tv_ord_sc.setText(R.string.dialog_mark);
			markMap.put(currentPosition, false);
			if(list!=null){
				CommonParams.markMap.put(list.get(currentPosition), false);
			}else{
				CommonParams.markMap.put(currentPosition, false);
			}
		}
		
		// Flips isMark so that it matches newMark, keeping the next tap a toggle.
		setIsMark();
		// doInBackground looks up the tapped question's answer id (through list when present) and
		// sends it with newMark through SubmitAnswerEngine; onPostExecute adds nothing beyond the
		// superclass.
		new HttpTask<String, Boolean>(this){
			@Override
			protected Boolean doInBackground(String... params) {
				SubmitAnswerEngine engine = BeanFactory.getClass(SubmitAnswerEngine.class);
				int answerId = currentResult.get(list != null ? list.get(currentPosition) : currentPosition).getAnswerId();
				return engine.SubmitMark(answerId,newMark);
			}
			@Override
            protected void onPostExecute(Boolean result) {
              super.onPostExecute(result);
             
            }
		}.executeProxy();
	}

	/**
	 * 取反
	 */
	private void setIsMark() {
		isMark = isMark == 0 ? 1 : 0;

	}
	
	

	@Override
	public void onBackPressed() {
		// Returns result code 0 with an empty Intent before the normal back handling finishes the
		// activity.
		Intent in=new Intent();
		setResult(0, in);
		super.onBackPressed();
	}

	/**
	 * 在每次实现答题卡、时钟、标记，恢复原状
	 */
	private void setNullBackgroup() {
		
		// Only the local markMap decides, so a page with no entry shows the unflagged icon.
		if(markMap.get(currentPosition)!=null && markMap.get(currentPosition)){
			iv_ord_sc.setBackgroundResource(R.drawable.answer_sc_istrue);
		}else{
			iv_ord_sc.setBackgroundResource(R.drawable.answer_selsect_sc);
		}
		
	}
}
