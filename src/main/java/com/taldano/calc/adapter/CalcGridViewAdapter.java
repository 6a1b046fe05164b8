package com.taldano.calc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldano.calc.activity.CalcActivity;
import com.taldano.calc.ui.CalcImageButton;
import com.taldano.calc.ui.CalcImageButton.CalcButtonType;
import com.taldano.tiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the pop-up keypad. calcNums and btnStr are parallel arrays by position, 7 rows
 * of 4, so both must change together. Markers are prefixed n_ for digit input, c_ for binary
 * operators and r_ for unary or result keys.
 */
public class CalcGridViewAdapter extends BaseAdapter implements View.OnClickListener {

	public int[] calcNums = new int[] {
			//序号1
			R.drawable.dc_b_1_1,R.drawable.dc_b_1_2,R.drawable.dc_b_1_3,R.drawable.dc_b_1_4,
			//序号2
			R.drawable.dc_b_2_1,R.drawable.dc_b_2_2,R.drawable.dc_b_2_3,R.drawable.dc_b_2_4,
			//序号3
			R.drawable.dc_b_3_1,R.drawable.dc_b_3_2,R.drawable.dc_b_3_3,R.drawable.dc_b_3_4,
			//序号4
			R.drawable.dc_b_4_1,R.drawable.dc_b_4_2,R.drawable.dc_b_4_3,R.drawable.dc_b_4_4,
			//序号5
			R.drawable.dc_b_5_1,R.drawable.dc_b_5_2,R.drawable.dc_b_5_3,R.drawable.dc_b_5_4,
			//序号6
			R.drawable.dc_b_6_1,R.drawable.dc_b_6_2,R.drawable.dc_b_6_3,R.drawable.dc_b_6_4,
			//序号7
			R.drawable.dc_b_7_1,R.drawable.dc_b_7_2,R.drawable.dc_b_7_3,R.drawable.dc_b_7_4
	};
	public String[] btnStr = new String[] {
			//序号1
			"r_x^2","r_sqrt(x)","c_xsqrt(y)","r_←",
			//序号2
			"c_x^y","r_1/x","r_x/12","r_c",
			//序号3
			"r_x%","r_x*-1","r_x*12","r_confirm",
			//序号4
			"n_1","n_2","n_3","c_+",
			//序号5
			"n_4","n_5","n_6","c_-",
			//序号6
			"n_7","n_8","n_9","c_*",
			//序号7
			"n_0","n_.","c_/","c_="
	};
	/**
	 * Holds [first number, operator marker, second number]; the second number is added only just
	 * before counter() runs.
	 */
	private List<String> counterList = new ArrayList<String>(3); 
	private CalcActivity context;
	private static final int NUMBER1_INDEX = 0;
	private static final int MARKER_INDEX = 1;
	private static final int NUMBER2_INDEX = 2;
	/**
	 * False means the next digit replaces the screen text instead of being appended, as after an
	 * operator chains a result.
	 */
	private boolean isAppend = false;

	public CalcGridViewAdapter(Context context) {
		this.context = (CalcActivity) context;
	}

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
		View view = LayoutInflater.from(context).inflate(
				R.layout.calc_grid_items, null);
		CalcImageButton ib = (CalcImageButton) view
				.findViewById(R.id.calc_grid_btn);
		ib.setBackgroundResource(calcNums[position]);
		ib.setImageResource(R.drawable.c_btn_bg);
		String marker = btnStr[position];
		ib.setMarker(marker);
		// Only the prefix decides the type; the text after "n_" is the digit that gets typed.
		if (marker.indexOf("n_") != -1) {
			ib.setValue(marker.substring(2));
			ib.setType(CalcButtonType.INPUT);
		} else if (marker.indexOf("c_") != -1) {
			ib.setType(CalcButtonType.COUNTER);
		} else if (marker.indexOf("r_") != -1) {
			ib.setType(CalcButtonType.RESULT);
		}

		ib.setOnClickListener(this);

		return view;
	}

	/**
	 * 计算器按钮事件
	 */
	@Override
	public void onClick(View v) {
		String screen = context.screen.getText().toString();
		CalcImageButton ib = (CalcImageButton) v;
		// Digits are rejected once the screen already holds more than 15 characters.
		if(CalcButtonType.INPUT.ordinal() == ib.getType().ordinal()){
			if(screen.length()>15){
				context.showMsg("亲数字不能再大了哦！");
			} else{
				if(isAppend){
					System.out.println(screen);
					// A previous error result is cleared to 0 and the pressed digit is dropped.
					if(screen.equals("Infinity") || screen.equals("NaN") || screen.equals("-Infinity")){
						context.screen.setText("0");
						return;
					}
					if(screen.contains(".") && ib.getValue().equals(".")){
						return;
					}
					
					// A point on "0" or on an empty screen (right after an operator) makes "0.".
					if((screen.equals("0") || screen.length() == 0) && ib.getValue().equals(".")){
						context.screen.setText("0.");
					} else if(screen.equals("0")){
						context.screen.setText(ib.getValue());
						return;
					}else{
						context.screen.append(ib.getValue());
					}
				}else{
					context.screen.setText(ib.getValue().equals(".") ? "0." : ib.getValue());
					isAppend = true;
				}
				
				if(counterList.size() == 2){
					context.screenTip.setText(counterList.get(NUMBER1_INDEX) + getCounterMarker(counterList.get(MARKER_INDEX)));
				}	
			}
			return;
			
		} else if(CalcButtonType.COUNTER.ordinal() == ib.getType().ordinal()){
			// "=" does nothing until a first number and an operator are stored.
			if(counterList.size() < 2 ){
				if(ib.getMarker().equals("c_=")){
					return;
				}
				
			}
			// An empty screen, or a chained result not yet touched, with an operator already stored
			// means the user pressed another operator: the old marker at index 1 is removed and
			// replaced by the new one ("=" on a chained result still uses it as the second number).
			if(counterList.size() == 2 && (screen.length() == 0 || !isAppend && screen.equals(counterList.get(NUMBER1_INDEX)) && !ib.getMarker().equals("c_="))){
				if(ib.getMarker().equals("c_=")){
					return;
				}
				counterList.remove(MARKER_INDEX);
			}else{
				counterList.add(screen);
			}
			// Fewer than 3 entries means only the first number and operator are held, so the
			// screen is cleared for the second operand.
			if(counterList.size() <3 ){
				counterList.add(ib.getMarker());
				context.screen.setText("");
				
				context.screenTip.setText(counterList.get(NUMBER1_INDEX) + getCounterMarker(counterList.get(MARKER_INDEX))); 
			}else{
				String result = counter();
				context.screen.setText(result);
				context.screenTip.setText(counterList.get(NUMBER1_INDEX) + getCounterMarker(counterList.get(MARKER_INDEX)) + counterList.get(NUMBER2_INDEX) + "=");
				// After a result, a non-"=" operator starts a new chain: for 2 + 3 then "*", the
				// list becomes ["5", "c_*"]. Either way the next digit starts a new number.
				counterList.clear();
				isAppend = false;
				if(!ib.getMarker().equals("c_=")){
					counterList.add(result);
					counterList.add(ib.getMarker());
				}
				
			}
				
			
			return;
		} else{
			if(ib.getMarker().equals("r_c")){
				context.screen.setText("0");
				context.screenTip.setText("");
				counterList.clear();
				isAppend = false;
				return;
			}
			// Backspace drops the last character (down to "0" when no number is left); any result
			// key while the screen shows an error value resets the screen to "0".
			if(ib.getMarker().equals("r_←") || screen.equals("Infinity") || screen.equals("NaN") || screen.equals("-Infinity")){
				if(screen.length() ==1){
					context.screen.setText("0");
				}else if(screen.length()>1){
					String rest = screen.substring(0, screen.length() - 1);
					context.screen.setText(ib.getMarker().equals("r_←") && rest.matches("-?\\d+\\.?\\d*") ? rest : "0");
				}
				return;
			}

			if(ib.getMarker().equals("r_confirm")){
				confirmInput(screen);
				
			}else{
				// An empty screen is read as 0. Whole results are shown without a decimal, so 4.0
				// prints as "4".
				double d = screen.length()==0?0d:Double.parseDouble(screen);
				if(ib.getMarker().equals("r_x^2")){
					d = d * d;
				}else if(ib.getMarker().equals("r_sqrt(x)")){
					d = Math.pow(d, 0.5);
				}else if(ib.getMarker().equals("r_1/x")){
					d = 1/d;
				}else if(ib.getMarker().equals("r_x/12")){
					d = d/12;
				}else if(ib.getMarker().equals("r_x%")){
					d = d * 0.01;
					confirmInput(d);
					return;
				}else if(ib.getMarker().equals("r_x*-1")){
					d = d * -1;
				}else if(ib.getMarker().equals("r_x*12")){
					d = d * 12;
				}
				long l = (long) d;
				context.screen.setText(l==d?Long.toString(l):Double.toString(d));
				// The next digit starts a new number, except after ±, which keeps the typing.
				if(!ib.getMarker().equals("r_x*-1")){
					isAppend = false;
				}
			}
			
		
		}
	}
	
	/**
	 * 获得counter显示符号
	 */
	private String getCounterMarker(String marker){
		return marker.equals("c_xsqrt(y)") ? "sqrt" :
			marker.equals("c_x^y") ?"^" :
			marker.equals("c_+") ?"+" :
			marker.equals("c_-") ?"-" :
			marker.equals("c_*") ? "×" :
			marker.equals("c_/") ? "÷" :null;
	}

	/**
	 * 计算器计算
	 */
	private String counter(){
		String marker = counterList.get(MARKER_INDEX);
		double n1 = Double.parseDouble(counterList.get(NUMBER1_INDEX));
		double n2 = Double.parseDouble(counterList.get(NUMBER2_INDEX));
		double result = 0;
		
		if(marker.equals("c_xsqrt(y)")){
			// x-th root of y computed as n1^(1/n2); for 27 and 3 this gives 3.
			result = Math.pow(n1, 1/n2);
		} else if(marker.equals("c_x^y")){
			result = Math.pow(n1, n2);
		} else if(marker.equals("c_+")){
			result = n1+n2;
		} else if(marker.equals("c_-")){
			result = n1-n2;
		} else if(marker.equals("c_*")){
			result = n1 * n2;
		} else if(marker.equals("c_/")){
			// Division by zero shows a message and leaves the result at 0.
			if(n2 == 0){
				context.showMsg("除数不能为0");
			}else{
				result = n1/n2;
			}
			
		}
		long l = (long) result;
		return l==result?Long.toString(l):Double.toString(result);
	}
	
	
	/**
	 * 输入结果
	 */
	public void confirmInput(String resultStr){
		confirmInput(resultStr.length()==0?0d:Double.parseDouble(resultStr));
	}
	
	public void confirmInput(double resultDou){
		// Writes into the input field that opened the keypad, then closes the pop-up.
		context.calcInput.setValue(resultDou,false);			
		context.calcPopWindow.dismiss();
	}
}
