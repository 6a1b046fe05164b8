/*
 * Shows a flat list of Lxjl rows with a name, a done or unfinished label and a score, plus an edit
 * mode where each row gets a checkbox. isSelected maps each row position to its checked state, and
 * the constructor and both data setters reset it to all false so its keys match the rows. Each
 * checkbox click updates the map and tells the registered setChangTextState listener whether every
 * row is now checked. removeSelected drops the checked rows from result.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.bean.Lxjl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LxjlTwoAdapter extends BaseAdapter
{
	private Context context;
	public List<Lxjl> result;
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Boolean isEnable = false;
	private setChangTextState state = null;
	private List<Integer> delete = new ArrayList<Integer>();

	public LxjlTwoAdapter(Context context, List<Lxjl> result)
	{
		this.context = context;
		this.result = result;
		setSelectFalse();
	}
	public List<Lxjl> getAdapterResult() {
		return result;
	}
	/**
	 * Only stores the flag; rows show or hide their checkbox the next time getView runs.
	 */
	public void setEditEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void setAddData(List<Lxjl> result) {
		this.result.addAll(result);
		setSelectFalse();
	}
	public void setCurrentData(List<Lxjl> result) {
		this.result.clear();
		this.result = result;
		setSelectFalse();
	}

	@Override
	public int getCount()
	{		
		return result.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View layout = null;
		if (convertView == null) {
			layout = View.inflate(context,
					R.layout.activty_lxjl_list_item2, null);
		} else {
			layout = (RelativeLayout) convertView;
		}
		
		CheckBox cb_edit = (CheckBox) layout.findViewById(R.id.cb_edit);
		if (isEnable) {
			cb_edit.setVisibility(View.VISIBLE);
			
			// Unboxing needs a key for this position, which setSelectFalse provides for each row.
			if (isSelected.get(position))//勾选
				cb_edit.setChecked(true);
			else
				cb_edit.setChecked(false);	
			
			
			
			cb_edit.setOnClickListener(new View.OnClickListener()
			{				
				
				@Override
				public void onClick(View v)
				{
					Boolean selected = isSelected.get(position);
					if (selected) {
						//选中-> 不选中
						isSelected.put(position,false);
					} else {
					
						isSelected.put(position, true);
					}
				
					// Walks keys 0 to size-1. At the first unchecked row, with a listener set, it
					// reports false and stops. If every row is checked, allcount equals the size
					// and it reports true, so with 3 rows all checked allcount is 3 and
					// changText(true) fires.
					int allcount = 0;
					for (int i = 0; i < isSelected.size(); i++) {
						if (!isSelected.get(i))
						{
							if (state != null) {
								state.changText(false);
								break;
							}
						} else {
							allcount++;
						}
					}
					if (allcount == isSelected.size()) { 
						if (state != null) {
						state.changText(true);
						}
					}
					
				}
			});
		} else {
			cb_edit.setVisibility(View.GONE);
		}
		
		TextView textItem = (TextView) layout.findViewById(R.id.textItem);
		TextView score = (TextView) layout.findViewById(R.id.score);
		TextView textView1 = (TextView) layout.findViewById(R.id.textView1);

		// Unfinished rows hide the score with INVISIBLE, which keeps its space in the layout.
		if (!result.get(position).getIsOK()) {
			textView1.setText("(未完成)");
			score.setVisibility(View.INVISIBLE);
		} else {
			textView1.setText("得分:");
			score.setVisibility(View.VISIBLE);
		}
		
		String lxjl = result.get(position).getLxjlName(); 
		double myscore = result.get(position).getMyScore();
		String lxjlname = lxjl.substring(0, lxjl.lastIndexOf("-"));
		textItem.setText(lxjlname);

		score.setText(String.valueOf(myscore));
		
		return layout;
	}
	public void setSelectFalse() {
		// Keys of rows no longer in the list go, so the all-checked count covers the rows shown.
		isSelected.clear();
		for (int i = 0; i < result.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	
	
	/**
	 * Marks every row checked but neither redraws nor notifies the listener.
	 */
	public void setAllSelect()
	{
		for (int i = 0; i < result.size(); i++) {
			isSelected.put(i, true);
		}		
	}
	


	/**
	 * Collects checked positions in ascending order, then removes from the highest. With rows 1
	 * and 3 checked out of 5, removing 3 first leaves row 1 still at index 1. isSelected keeps its
	 * old keys until setSelectFalse runs, and no redraw happens here.
	 */
	public void removeSelected() {
		delete.clear();
		for (int i = 0; i < result.size(); i++) {
			if (isSelected.get(i)) {
				delete.add(i);
			}
		}
		// 从后往前按下标删除，避免下标错位
		for (int i = delete.size() - 1; i >= 0; i--) {
			result.remove(delete.get(i).intValue());
		}
		
	}
	/**
	 * changText gets true when a click leaves every row checked and false when a row is found
	 * unchecked.
	 */
	public interface setChangTextState {
		public void changText(Boolean b);
	}
	/**
	 *   设置全选状态变化的监听
	 */
	public void setChangeLinistener(setChangTextState setChangTextState) {		
		this.state = setChangTextState;
	}

}
