/*
 * A block of an answer sheet: a caption, a grid of numbered question cells and a separator line,
 * all inflated into this layout. Callers set the column count, an optional mapping list and the
 * page offset, then call setGridCountAndAdapter, which creates the adapter that draws count cells.
 * Each cell's look is read from the shared static maps PubMapInter.checkIsRight,
 * PubMapInter.trueMap and CommonParams.markMap. After those maps change, the caller calls
 * notifyDataSetChanged to redraw. Cell taps are reported through OnClickItemLinistener.
 */
package com.taldano.tiku.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;

import java.util.List;

/**
 * 
 * LinearLayout 
 * id  tv_dkt_item 题目类型名字  Textview
 * id  gv_dkt_item 正常题目选项      gridview
 * id  tv_line       线              Textview
 *
 */
public class DtkOptionItem extends LinearLayout {

	/**
	 * Grid column count, which getLineCount also uses. It stays at 5 until setGridLinNum changes
	 * it.
	 */
	private int columns = 5;
	/**
	 * 正常试题选项表格
	 */
	private GridView gv_dkt_item;
	/**
	 * 正常试题选项文本名字
	 */
	private TextView tv_dkt_item;
	/**
	 * 正常试题行布局背景
	 */
	private LinearLayout ll_dtk_bg;
	/**
	 * 线
	 */
	private TextView tv_line;
	
	private int count;
	
	private Context context;
	
	private GridAdapter adapter;
	
	public DtkOptionItem(Context context) {
		super(context);
		init(context);
	}

	public DtkOptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * When true, answered cells are coloured by whether they are correct. When false, answered
	 * cells are only shown as chosen.
	 */
	private Boolean isDtk=false;

	public void setIsDtk(Boolean isDtk) {
		this.isDtk = isDtk;
	}
	public void init(Context context) {
		this.context=context;
		View inflate = View.inflate(context, R.layout.dtk_option_item, this);
		
		
		//正常题目控件
		ll_dtk_bg = (LinearLayout) inflate.findViewById(R.id.ll_dtk_bg);
		tv_dkt_item = (TextView) inflate.findViewById(R.id.tv_dkt_item);
		gv_dkt_item = (SodukuGridView) inflate.findViewById(R.id.gv_dkt_item);
		gv_dkt_item.setFocusable(false);
		gv_dkt_item.setSelector(new ColorDrawable(Color.TRANSPARENT));  //去除gridview默认item点击背景
		tv_line = (TextView) inflate.findViewById(R.id.tv_line);

		gv_dkt_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(onClickItem!=null){
					// Reports the page offset plus the grid position, so offset 10 and the third
					// cell give 12. The list mapping that getView applies is not used here.
					onClickItem.onClickItem(locationPosition+position);
				}
			}
		});
		
		
	}
	
	public void setLineColor(int color){
		tv_line.setBackgroundResource(color);
	}
	public void setLineVisibilityGone() {
		tv_line.setVisibility(View.GONE);
	}

	public void setDtkOptionText(String text) {
		tv_dkt_item.setText(text);
	}
	
	private List<Integer> list;
	
	public void setDtkList(List<Integer> list) {
		this.list=list;
	}
	public void setGridLinNum(int columns){
		this.columns=columns;
		// getLineCount divides by columns, so zero would throw.
		gv_dkt_item.setNumColumns(columns);
	}
	public void setDtkGridAttribute(){
	}
	public void setBackgroup(int color){
		ll_dtk_bg.setBackgroundColor(color);
		gv_dkt_item.setBackgroundColor(color);
	}
	/**
	 * 设置grid的内容项
	 * @param count
	 */
	public void setGridCountAndAdapter(int count){
		// Each call builds a new adapter. The adapter reads count, columns, list and offset live
		// from this view rather than keeping its own copies.
		this.count=count;
		adapter = new GridAdapter();
		gv_dkt_item.setAdapter(adapter);
	}
	/**
	 * 添加分页中位置的索引
	 */
	private int  locationPosition=0;

	/**
	 * Index of this block's first cell within the whole set of questions. It is added to every
	 * grid position.
	 */
	public void setShowLocationPosition(int locationPostion) {
		this.locationPosition=locationPostion;
		
	}
	/**
	 *	gridview每一项的点击
	 */
	private OnClickItemLinistener onClickItem;
	
	
	public void  setOnClickItemLinistener(OnClickItemLinistener onClickItem){
		this.onClickItem=onClickItem;
	}
	
	
	public interface OnClickItemLinistener{
		void onClickItem(int position);
	}
	
	public void notifyDataSetChanged(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	class GridAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return count;
		}
		/**
		 * 返回总行数
		 * @return
		 */
		public int getLineCount(){
			// Ceiling division of count by columns, e.g. 12 items at 5 columns gives 2 full rows
			// plus 1, so 3 rows.
			return count%columns==0?count/columns:count/columns+1;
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
		public View getView(int position, View containView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.dtk_gridview_item, null);
			TextView tv_rl_grid_item = (TextView) view.findViewById(R.id.tv_rl_grid_item);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon_grid_item);
			// Example: offset 10 and position 2 give 12. With a non-empty list, entry 12 of the
			// list becomes the question index instead, so the list has to cover at least offset
			// plus count entries.
			int questionIndex=locationPosition+position;
			if(list!=null&&list.size()>0){
				questionIndex=list.get(questionIndex);
			}
			// A non-null entry in checkIsRight means the question is answered. Unanswered cells
			// get the plain border and black text.
			if(PubMapInter.checkIsRight.get(questionIndex)!=null){
				if(isDtk){
					if(PubMapInter.checkIsRight.get(questionIndex)==PubMapInter.trueMap.get(questionIndex)){
						tv_rl_grid_item.setBackgroundResource(R.drawable.true_border_click_bg);
					}else{
						tv_rl_grid_item.setBackgroundResource(R.drawable.false_border_click_bg);
					}
				}else{
					tv_rl_grid_item.setBackgroundResource(R.drawable.choice_border_click_bg);
				}
				tv_rl_grid_item.setTextColor(Color.WHITE); 
			}else{
				tv_rl_grid_item.setBackgroundResource(R.drawable.border_border_click_bg);
				tv_rl_grid_item.setTextColor(Color.BLACK);
			}
			// The marker icon shows only when markMap holds true for this question. A missing
			// entry counts as unmarked.
			if(CommonParams.markMap.get(questionIndex)!=null&&CommonParams.markMap.get(questionIndex)){
				iv_icon.setVisibility(View.VISIBLE);
			}else{
				iv_icon.setVisibility(View.GONE);
			}
			// Cells show one-based numbers, so question index 0 is displayed as 1.
			tv_rl_grid_item.setText((questionIndex+1)+"");
			tv_rl_grid_item.setTextSize(20);
			return view;
		}
	}

}
