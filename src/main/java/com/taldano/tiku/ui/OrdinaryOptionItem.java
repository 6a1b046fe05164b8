/*
 * Draws one lettered answer option (A to F) of a quiz question and toggles its selection on tap.
 * Selection state lives in the shared map PubMapInter.checkIsRight, keyed by question position and
 * holding an OR of option flags, so every item of the same question reads and writes one int.
 * setImageAndPosition binds the option and question. isCheck redraws from the map. onClick flips
 * this option's bit and saves it. dataWriteBack switches to a read-only review look that compares
 * the map with PubMapInter.trueMap, and setWriteClick returns to the normal look.
 */
package com.taldano.tiku.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;

public class OrdinaryOptionItem extends LinearLayout implements View.OnClickListener {
	private ImageView iv_ord_opt_item;
	/** 阅卷结果内容 */
	private TextView tv_ord_opt_item, tv_option_item_line;
	private int optionIndex;
	private int position;
	private LinearLayout ll_ord_opt_item, ll_item_addimage;
	private View view;
	private Boolean single = true;
	private Context context;
	/** 普通模式选中的索引 */
	private int[] fimgs = { R.drawable.select_a, R.drawable.select_b, R.drawable.select_c, R.drawable.select_d,
			R.drawable.select_e, R.drawable.select_f };
	/** 普通模式,正确答案索引 */
	private int[] timgs = { R.drawable.option_item_a_true, R.drawable.option_item_b_true, R.drawable.option_item_c_true,
			R.drawable.option_item_d_true, R.drawable.option_item_e_true, R.drawable.option_item_f_true };
	/** 阅卷状态图片 */
	private int[] dess = { R.drawable.option_item_a_false_des, R.drawable.option_item_b_false_des,
			R.drawable.option_item_c_false_des, R.drawable.option_item_d_false_des,
			R.drawable.option_item_e_false_des, R.drawable.option_item_f_false_des };

	/** 多选和混合试卷中单选选中的索引 */
	private int[] cfimgs = { R.drawable.choice_select_a, R.drawable.choice_select_b, R.drawable.choice_select_c,
			R.drawable.choice_select_d, R.drawable.choice_select_e, R.drawable.choice_select_f };
	/** 多选和混合阅卷状态图片 */
	private int[] ctimgs = { R.drawable.cmhoice_option_item_a_true, R.drawable.cmhoice_option_item_b_true,
			R.drawable.cmhoice_option_item_c_true, R.drawable.cmhoice_option_item_d_true,
			R.drawable.cmhoice_option_item_e_true, R.drawable.cmhoice_option_item_f_true };
	/** 多选混合里,正确答案的索引 */
	private int[] cdess = { R.drawable.choice_option_item_a_false, R.drawable.choice_option_item_b_false,
			R.drawable.choice_option_item_c_false, R.drawable.choice_option_item_d_false,
			R.drawable.choice_option_item_e_false, R.drawable.choice_option_item_f_false };
	/**
	 * One bit per option index 0..5 (A..F); a question's selections are OR-ed into a single int,
	 * e.g. A and C give 0x5. optionIndex must stay below 6 or every array lookup here throws.
	 */
	private int[] flags = { CommonParams.FLAG_A, CommonParams.FLAG_B, CommonParams.FLAG_C,
			CommonParams.FLAG_D, CommonParams.FLAG_E, CommonParams.FLAG_F };
	/**
	 * A color state list rather than one color, so unselected text follows the states the resource
	 * defines; it is loaded during field initialisation, after the LinearLayout super constructor
	 * has run.
	 */
	ColorStateList tvColors = getResources().getColorStateList(R.drawable.ordianry_option_item_tv);
	private int mask = 0x000000;
	/**
	 * Working copy of this question's selection bits; isCheck, onClick and dataWriteBack reload it
	 * from the map before use, and putRemoveCheckpaper writes it back.
	 */
	private int nStatus;
	private Boolean multiple = false;
	/**
	 * False in review mode, where isCheck leaves the letter icon alone and only sets a transparent
	 * background and dark text.
	 */
	private Boolean isShowBg = true;
	private setOrdOptInter inter;

	public OrdinaryOptionItem(Context context) {
		super(context);
		init(context);
	}

	public OrdinaryOptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** 初始化 */
	public void init(Context context) {
		this.context = context;
		// Passing this as root attaches the inflated layout as this item's children, so the
		// lookups below search that tree.
		view = View.inflate(context, R.layout.ordinary_option_item, this);
		ll_ord_opt_item = (LinearLayout) view.findViewById(R.id.ll_ord_opt_item);
		ll_item_addimage = (LinearLayout) view.findViewById(R.id.ll_item_addimage);
		iv_ord_opt_item = (ImageView) view.findViewById(R.id.iv_ord_opt_item);
		tv_ord_opt_item = (TextView) view.findViewById(R.id.tv_ord_opt_item);
		tv_option_item_line = (TextView) view.findViewById(R.id.tv_option_item_line);
		// Only the inner row takes taps; putRemoveCheckpaper and dataWriteBack detach this
		// listener and setWriteClick reattaches it.
		ll_ord_opt_item.setOnClickListener(this);
	}

	public LinearLayout getAddImageLinearLayout() {
		return ll_item_addimage;
	}

	/** 判断状态 */
	public void isCheck() {
		tv_option_item_line.setVisibility(VISIBLE);
		// A question with no entry counts as nothing selected; the map is only read here.
		if (PubMapInter.checkIsRight.get(position) == null) {
			nStatus = 0;
		} else {
			nStatus = PubMapInter.checkIsRight.get(position);
		}
		// 判断当前选项是否已选中
		if ((nStatus & flags[optionIndex]) == flags[optionIndex]) {
			if (isShowBg) {
				ll_ord_opt_item.setBackgroundColor(Color.WHITE);
				if (multiple) {
					// 如果是多选和混合卷则显示对的字母索引
					iv_ord_opt_item.setBackgroundResource(ctimgs[optionIndex]);
				} else {
					iv_ord_opt_item.setBackgroundResource(timgs[optionIndex]);
				}
			} else {
				// The icon set by dataWriteBack stays as it is; only the background and text
				// change.
				ll_ord_opt_item.setBackgroundColor(Color.TRANSPARENT);
			}
			// 设置字体颜色
			tv_ord_opt_item.setTextColor(Color.rgb(0x4E, 0xC7, 0x3C));
			// The green text holds only outside review mode; review mode overrides it with dark
			// gray.
			if (!isShowBg) {
				tv_ord_opt_item.setTextColor(Color.rgb(0x20, 0x20, 0x20));
			}
		} else {
			if (isShowBg) {
				ll_ord_opt_item.setBackgroundResource(R.drawable.answer_selsect_item_bg);
				if (multiple) {
					iv_ord_opt_item.setBackgroundResource(cfimgs[optionIndex]);
				} else {
					iv_ord_opt_item.setBackgroundResource(fimgs[optionIndex]);
				}

				tv_ord_opt_item.setTextColor(tvColors);
			} else {
				ll_ord_opt_item.setBackgroundColor(Color.TRANSPARENT);
				tv_ord_opt_item.setTextColor(Color.rgb(0x20, 0x20, 0x20));
			}

		}
	}

	/**
	 * Must be called before any click or isCheck, since optionIndex and position default to 0 and
	 * would read option A of question 0.
	 */
	public void setImageAndPosition(int optionIndex, int position, Boolean multiple) {
		this.optionIndex = optionIndex;
		this.position = position;
		this.multiple = multiple;
		// Draws the unselected letter first; isCheck then replaces it if the map already marks
		// this option.
		if (multiple) {
			iv_ord_opt_item.setBackgroundResource(cfimgs[optionIndex]);
		} else {
			iv_ord_opt_item.setBackgroundResource(fimgs[optionIndex]);
		}
		isCheck();
	}

	public void setTextView(String text) {
		tv_ord_opt_item.setText(text);
	}

	@Override
	public void onClick(View v) {
		// A missing entry is stored as 0 first so the unboxing below cannot throw; nStatus then
		// starts from 0 too.
		if (PubMapInter.checkIsRight.get(position) == null) {
			PubMapInter.checkIsRight.put(position, 0);
			nStatus = 0;
		} else {
			nStatus = PubMapInter.checkIsRight.get(position);
		}
		// A clear bit means the tap selects this option and a set bit means it deselects, so each
		// tap toggles.
		if ((PubMapInter.checkIsRight.get(position) & flags[optionIndex]) != flags[optionIndex]) {
			setChecked();
		} else {
			setNoChecked();
		}
		putRemoveCheckpaper();
	}

	/** 设置取消选择的状态 */
	private void setNoChecked() {
		ll_ord_opt_item.setBackgroundResource(R.drawable.answer_selsect_item_bg);
		tv_ord_opt_item.setTextColor(tvColors);
		if (multiple) {
			iv_ord_opt_item.setBackgroundResource(cfimgs[optionIndex]);
		} else {
			iv_ord_opt_item.setBackgroundResource(fimgs[optionIndex]);
		}
		// XOR clears only this option's bit within the low 20 bits; e.g. with nStatus 0x5 and a
		// flag of 0x4, mask is 0xffffb and nStatus becomes 0x1.
		mask = 0xfffff ^ flags[optionIndex];
		nStatus &= mask;
	}

	/** 设置选择的状态 */
	private void setChecked() {
		ll_ord_opt_item.setBackgroundColor(Color.WHITE);
		tv_ord_opt_item.setTextColor(Color.rgb(0x4E, 0xC7, 0x3C));
		if (!multiple) {
			iv_ord_opt_item.setBackgroundResource(timgs[optionIndex]);
			// Single choice drops any earlier bits, so after the OR below only this option's flag
			// remains, e.g. a stored 0x2 becomes this flag alone.
			nStatus = 0;
		} else {
			iv_ord_opt_item.setBackgroundResource(ctimgs[optionIndex]);
		}
		nStatus |= flags[optionIndex];
	}

	/** 保存或移除答案状态 */
	private void putRemoveCheckpaper() {
		// An empty selection removes the entry instead of storing 0, so the null checks elsewhere
		// read the question as unanswered.
		if (nStatus == 0) {
			PubMapInter.checkIsRight.remove(position);
		} else {
			PubMapInter.checkIsRight.put(position, nStatus);
			// The listener fires only for a single-choice question that now has a selection;
			// multi-choice taps and deselecting to empty do not notify.
			if (!multiple & inter != null) {
				inter.notiDataChanged();
			}
		}
		// 400毫秒之内不做任何操作
		ll_ord_opt_item.setOnClickListener(null);
		// The Handler is created on the thread that handled the click, so the listener is
		// reattached on that thread after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_ord_opt_item.setOnClickListener(OrdinaryOptionItem.this);
			}
		}, 400);
	}

	/** 恢复正常显示状态 */
	public void setWriteClick() {
		// Re-enables taps and redraws the normal look from the map; isCheck also shows the divider
		// line again.
		ll_ord_opt_item.setOnClickListener(this);
		isShowBg = true;
		isCheck();
	}

	/** 阅卷回写状态 */
	public void dataWriteBack() {
		// Taps are detached so the answer cannot change while results are shown.
		ll_ord_opt_item.setOnClickListener(null);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_ord_opt_item.setOnClickListener(null);
			}
		}, 500);
		if (PubMapInter.checkIsRight.get(position) == null) {
			nStatus = 0;
		} else {
			nStatus = PubMapInter.checkIsRight.get(position);
		}
		if ((nStatus & flags[optionIndex]) == flags[optionIndex]) {
			// Without trueMap a selected option keeps whatever icon it had.
			if (PubMapInter.trueMap != null) {
				// The option is selected, so this holds exactly when the correct answer also
				// contains this bit.
				if ((nStatus & flags[optionIndex]) == (PubMapInter.trueMap.get(position) & flags[optionIndex])) {
					iv_ord_opt_item.setBackgroundResource(R.drawable.ctb_choice_true);
				} else {
					iv_ord_opt_item.setBackgroundResource(R.drawable.ctb_choice_false);
				}
			}
		} else {
			// An unselected option is marked when it belongs to the correct answer, so a missed
			// correct choice stands out.
			if (PubMapInter.trueMap !=null && (PubMapInter.trueMap.get(position) & flags[optionIndex]) == flags[optionIndex]) {
				iv_ord_opt_item.setBackgroundResource(R.drawable.ctb_choice_emptry_true);
			} else {
				iv_ord_opt_item.setBackgroundResource(R.drawable.ctb_choice_no);
			}
		}
		tv_option_item_line.setVisibility(GONE);
		// The icon must be set before isShowBg goes false and isCheck runs, because isCheck then
		// keeps the icon and only restyles background and text.
		isShowBg = false;
		isCheck();
	}

	public void setOrdLinistener(setOrdOptInter inter) {
		this.inter = inter;
	}

	/**
	 * Implemented by the host to learn that a single-choice answer was stored.
	 */
	public interface setOrdOptInter {
		public void notiDataChanged();
	}
}
