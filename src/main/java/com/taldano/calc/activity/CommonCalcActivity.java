/*
 * Runs a basic on-screen calculator. Key presses arrive through CalcDialogOnClickListener, which
 * edits the display text and keeps a running operand in num and a pending binary operation in
 * mark. Unary keys replace the shown number at once. Binary keys call calc(), which applies the
 * pending operation to num and the shown number, and then they store their own operation. Grid
 * buttons get ids derived from their position, so the listener recovers each key's index by
 * subtraction. CalcCommonClickListener handles the header buttons and changes floatDigit, the
 * decimal count used to format results.
 */
package com.taldano.calc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.calc.utils.CalcFormat;
import com.taldano.calc.utils.Constant;
import com.taldano.tiku.R;

public class CommonCalcActivity extends BaseActivity {
	/**
	 * calc() and doClick() parse the right-hand operand back from this view's text after removing
	 * commas.
	 */
	protected TextView jkTitleView, calcScreen;
	protected RelativeLayout jkHeaderLayout;
	private ImageButton floatDigitAdd, floatDigitSub, headerBackBtn,
			headerExitBtn;
	protected GridView gridView, controlGridView;
	private CalcCommonClickListener calcCommonClickListener;// 点击监听
	private CalcDialogOnClickListener calcDialogOnClickListener;// 点击监听
	/**
	 * Replaced in initCalc by the calc_screent_num string. Backspace and the Infinity/NaN reset
	 * write it to the screen.
	 */
	protected String defaultScreenNumber = "0";// 随着语言变化
	/**
	 * Left operand or running result. It is taken from the screen when nothing is pending,
	 * otherwise it is set to the result of calc(). Clear resets it to 0.
	 */
	private double num = 0;
	/**
	 * Pending operation codes: 0 divide, 1 multiply, 2 subtract, 3 add, 4 x to the y, 5 y-th root,
	 * 6 e to the next number, -1 none.
	 */
	private int mark = -1;// 标记是哪种运算
	/**
	 * False means the next digit replaces the display. It is set after a digit is written, and it
	 * is cleared by calc(), clear and every unary key except ±.
	 */
	private boolean isAppend = false;// 是否追加
	/**
	 * The header buttons keep it between 0 and 9, and clear sets it back to 2. Only calc(), clear
	 * and the header buttons format with it; unary results print in full.
	 */
	protected int floatDigit = 2;// 小数点位数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_layout);
		calcDialogOnClickListener = new CalcDialogOnClickListener();// 点击事件
		calcCommonClickListener = new CalcCommonClickListener();
		initComp();
		initEvent();
	}

	public void initComp() {
		floatDigitAdd = (ImageButton) findViewById(R.id.jk_float_digit_add);
		floatDigitSub = (ImageButton) findViewById(R.id.jk_float_digit_subvtion);
		jkTitleView = (TextView) findViewById(R.id.jk_header_title);
		jkHeaderLayout = (RelativeLayout) findViewById(R.id.jk_header_layout);
		headerBackBtn = (ImageButton) findViewById(R.id.jk_header_back_btn);
		headerExitBtn = (ImageButton) findViewById(R.id.jk_header_exit_btn);
		jkTitleView.setText("普通计算器");// 设置标题内容
		jkTitleView.setBackgroundResource(R.drawable.jk_index_title_bg);// 设置标题背景
		initCalc();
	}

	public void initEvent() {
		floatDigitAdd.setOnClickListener(calcCommonClickListener);
		floatDigitSub.setOnClickListener(calcCommonClickListener);
		headerBackBtn.setOnClickListener(calcCommonClickListener);
		headerExitBtn.setOnClickListener(calcCommonClickListener);
	}

	public void initCalc() {
		calcScreen = (TextView) findViewById(R.id.calc_screen);
		defaultScreenNumber = getResources().getString(R.string.calc_screent_num);
		gridView = (GridView) findViewById(R.id.calc_num_btn);
		
		// These four buttons keep their layout ids, and doClick matches them by id rather than by
		// index.
		findViewById(R.id.c_3_1_btn).setOnClickListener(
				calcDialogOnClickListener);
		findViewById(R.id.c_3_2_btn).setOnClickListener(
				calcDialogOnClickListener);
		findViewById(R.id.c_3_3_btn).setOnClickListener(
				calcDialogOnClickListener);
		findViewById(R.id.c_3_4_btn).setOnClickListener(
				calcDialogOnClickListener);
	
		//计数器上半部分
		gridView.setAdapter(new BaseAdapter() {

			// Upper grid position p gets id 19910828 + p, which equals 19910818 + 10 + p, so
			// doClick sees indexes 10 to 25. calcNumsBg must be as long as calcNums because
			// getView indexes both by position.
			public int[] calcNums = new int[] { R.drawable.c_4_1, R.drawable.c_4_2, R.drawable.c_4_3, R.drawable.c_4_4
					, R.drawable.c_5_1, R.drawable.c_5_2, R.drawable.c_5_3, R.drawable.c_5_4
					, R.drawable.c_6_1, R.drawable.c_6_2, R.drawable.c_6_3, R.drawable.c_6_4
					, R.drawable.c_7_1, R.drawable.c_7_2, R.drawable.c_7_3, R.drawable.c_7_4 };
			public int[] calcNumsBg = new int[] { R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_c_1
					, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_c_1 
					, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_c_1
					, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_h_1, R.drawable.calc_c_1};

			@Override
			public int getCount() {
				return calcNums.length;
			}

			@Override
			public Object getItem(int position) {
				return calcNums[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new view on every call and ignores convertView, so each button gets
				// its id and listener set again.
				View view = LayoutInflater.from(CommonCalcActivity.this)
						.inflate(R.layout.calc_grid_items, null);
				ImageButton ib = (ImageButton) view
						.findViewById(R.id.calc_grid_btn);
				ib.setImageResource(calcNums[position]);
				ib.setBackgroundResource(calcNumsBg[position]);
				ib.setId(19910828 + position);
				ib.setOnClickListener(calcDialogOnClickListener);
				return view;
			}
		});

		controlGridView = (GridView) findViewById(R.id.calc_num_control_tbn);
		//下半部分
		controlGridView.setAdapter(new BaseAdapter() {

			// Lower grid: ten keys with ids 19910818 + p, giving indexes 0 to 9 in doClick:
			// square, root, x^y, x^(1/y), reciprocal, natural log, log10, divide by 12, times 12,
			// backspace.
			public int[] calcNums = new int[] {
					R.drawable.c_1_1 , R.drawable.c_1_2, R.drawable.c_1_3, R.drawable.c_1_4, R.drawable.c_1_5
					,R.drawable.c_2_1, R.drawable.c_2_2, R.drawable.c_2_3, R.drawable.c_2_4, R.drawable.c_2_5



			};

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(CommonCalcActivity.this)
						.inflate(R.layout.calc_grid_items, null);
				ImageButton ib = (ImageButton) view
						.findViewById(R.id.calc_grid_btn);
				ib.setImageResource(calcNums[position]);
				ib.setBackgroundResource(R.drawable.calc_s_1);
				ib.setId(19910818+position);
				ib.setOnClickListener(calcDialogOnClickListener);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return calcNums[position];
			}

			@Override
			public int getCount() {
				return calcNums.length;
			}
		});
	}

	/**
	 * @功能说明: 标题栏及小数位按钮点击事件
	 * 
	 */
	private class CalcCommonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This id raises the decimal count up to 9, and jk_float_digit_add lowers it down to
			// 0. Both branches redraw the screen from num, not from the shown text.
			case R.id.jk_float_digit_subvtion:
				if (floatDigit == 9) {
					showMsg("小数点位数最多保留9位");
				} else {
					floatDigit++;
					showMsg("小数点位数保留" + floatDigit + "位");
				}
				calcScreen.setText(CalcFormat.format(floatDigit, num));
				
				break;
			case R.id.jk_float_digit_add:
				if (floatDigit == 0) {
					showMsg("不保留小数点");
				} else {
					floatDigit--;
					showMsg("小数点位数保留" + floatDigit + "位");
				}
				calcScreen.setText(CalcFormat.format(floatDigit, num));
				break;
			case R.id.jk_header_back_btn:
				finish();
				break;
			case R.id.jk_header_exit_btn:
				showDialog(Constant.EXIT_CALC);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * @功能说明：点击监听事件
	 * @描述： 1、定义监听事件
	 */
	private class CalcDialogOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d("calc", "" + v.getId());
			doClick(v);
			String text = calcScreen.getText().toString();
			int length = text.length();
			// Font shrinks by 10sp per full 15 characters. For example, 14 characters keep 40sp,
			// 15 to 29 give 30sp, and 32 gives 40 - 2*10 = 20sp.
			int size = 40;
			int s = length / 15;
			if (s > 0) {
				size -= s * 10;
			}
			calcScreen.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					size);
		}

		public void doClick(View v) {
			String content = calcScreen.getText().toString();
			// Lower grid keys give 0 to 9 and upper grid keys give 10 to 25.
			int i = v.getId() - 19910818;
			// Index 9 is backspace: a single character resets to the default text, longer text
			// loses its last character; what is left must still be a number (not a lone minus
			// sign or a cut exponent, Infinity or NaN), else the default text shows.
			if (i == 9) {
				if (content.length() == 1) {
					calcScreen.setText(defaultScreenNumber);
				} else if (content.length() > 1 && !content.equals(defaultScreenNumber)) {
					String rest = content.substring(0, content.length() - 1);
					calcScreen.setText(rest.matches("-?[\\d,]+\\.?\\d*") ? rest : defaultScreenNumber);
				}
			} else if (v.getId() == R.id.c_3_4_btn) {
				floatDigit = 2;
				calcScreen.setText(CalcFormat.format(floatDigit, 0));
				num = 0;
				isAppend = false;
				mark = -1;
			} else if (content.equals("Infinity") || content.equals("-Infinity")
					|| content.equals("NaN") || content.equals("∞")
					|| content.equals("-∞")) {
				calcScreen.setText(defaultScreenNumber);
			}else {
				// Commas and double quotes are stripped so Double.parseDouble accepts formatted
				// text, and an empty display counts as 0.
				content = content.replaceAll(",", "").replace("\"", "");
				if (TextUtils.isEmpty(content)) {
					content = "0";
				}
				double screenNumber = Double.parseDouble(content);
				boolean isCalc = false;
				// ± and % are matched by id before the index switch and act on the shown number
				// directly.
				switch (v.getId()) {
				case R.id.c_3_1_btn:
					screenNumber = screenNumber * -1;
					isCalc = true;
					break;
				case R.id.c_3_2_btn:
					screenNumber = screenNumber * 0.01;
					isCalc = true;
					break;
				default:
					break;
				}
				if (!isCalc) {
					switch (i) {
					case 0:
						screenNumber = Math.pow(screenNumber, 2);
						isCalc = true;
						break;
					case 1:
						screenNumber = Math.pow(screenNumber, 0.5);
						isCalc = true;
						break;
					case 4:
						screenNumber = 1 / screenNumber;
						isCalc = true;
						break;
					case 5:
						// Computes the natural log by change of base, dividing by log10 of
						// Constant.e.
						screenNumber = Math.log10(screenNumber)
								/ Math.log10(Constant.e);
						isCalc = true;
						break;
					case 6:
						screenNumber = Math.log10(screenNumber);
						isCalc = true;
						break;
					case 7:
						screenNumber = screenNumber / 12;
						isCalc = true;
						break;
					case 8:
						screenNumber = screenNumber * 12;
						isCalc = true;
						break;
					default:
						break;
					}
				}
				if (isCalc) {
					// Whole results print without a fraction: 3 squared gives 9.0, which equals
					// (long) 9, so "9" is shown. Results such as 1/0 (Infinity) or the root of -1
					// (NaN) fail this test and print as such, so the next key resets the screen.
					long newNum = (long) screenNumber;
					if (newNum == screenNumber) {
						content = Long.toString(newNum);
					} else {
						content = Double.toString(screenNumber);
					}
					calcScreen.setText(content);
					// The next digit starts a new number, except after ±, which keeps the typing.
					if (v.getId() != R.id.c_3_1_btn) {
						isAppend = false;
					}
				} else {
					// Binary keys first settle the pending operation with calc() and then record
					// their own code. Index 24 settles it and leaves nothing pending, which makes
					// it act as equals.
					switch (i) {
					case 2://x^y
						calc();
						mark = 4;
						break;
					case 3://x^(1/y)
						calc();
						mark = 5;
						break;
					case 13://÷
						calc();
						mark = 0;
						break;
					case 17://*
						calc();
						mark = 1;
						break;
					case 21://-
						calc();
						mark = 2;
						break;
					case 24:
						calc();
						mark = -1;
						break;
					case 25://+
						calc();
						mark = 3;
						break;
					default:
						// The exponent for e^x is the number on screen when the next binary key
						// calls calc().
						if(v.getId() == R.id.c_3_3_btn){
							calc();
							mark = 6;//表明是指数函数
						}else{
							// A second point is dropped, and a point that starts a number is
							// written as "0.".
							if(isAppend){
								if (i != 23 || !content.contains(".")) {
									// Constant.btn supplies the key text for index i.
									calcScreen.append(Constant.btn[i]);
								}
							}else{
								calcScreen.setText(i == 23 ? "0." : Constant.btn[i]);
								isAppend = true;
							}
						}
						break;
					}
				}

			}

		}

		/**
		 * Applies mark to num and the shown number, then shows the result formatted with
		 * floatDigit. Example: for 8 ÷ 2 +, the ÷ press sets num to 8 and mark to 0; the + press
		 * shows 8 / 2 = 4, stores 4 in num, and mark becomes 3. A zero divisor or zero root index
		 * gives 0 and a message.
		 */
		private void calc() {
			String text = calcScreen.getText().toString().replaceAll(",", "");
			double screenNum = Double.parseDouble(text);
			double result = 0;
			if(mark != -1){
				switch (mark) {
				case 0:
					result = screenNum == 0 ? 0 : (num / screenNum);
					if (screenNum == 0) {
						showMsg("不能为0哦");
					}
					break;
				case 1: 
					result = num * screenNum;
					break;
				case 2:
					result = num - screenNum;
					break;
				case 3:
					result = num + screenNum;
					break;
				case 4:
					result = Math.pow(num, screenNum);
					break;
				case 5:
					result = screenNum == 0 ? 0 : Math.pow(num, 1/screenNum);
					if (screenNum == 0) {
						showMsg("不能为0哦");
					}
					break;
				case 6:
					result = Math.pow(Constant.e, screenNum);
					break;
				default:
					break;
				}
				calcScreen.setText(CalcFormat.format(floatDigit, result));
			}
			// With nothing pending, the shown number becomes the left operand. If it is 0, the
			// next test also sets num to result, which is 0 as well.
			if(mark == -1){
				num = screenNum;
			}
			if(num == 0 || mark !=-1){
				num = result;
			}
			// Every call ends the current entry, so the next digit starts a new number.
			isAppend = false;
		}
	}

}
