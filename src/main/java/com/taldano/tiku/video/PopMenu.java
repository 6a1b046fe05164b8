/*
 * Wraps a ListView in a PopupWindow. Rows come from an ArrayAdapter whose getView colours each row
 * against the live checkedPosition. setPosition moves the highlight by changing that field and
 * asking the adapter to redraw. A tap runs setPosition, then the caller's listener, then dismiss.
 */
package com.taldano.tiku.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu of strings on the given background; the checked row is highlighted and a tap
 * reports its position, becomes the checked row and closes the menu.
 */
public class PopMenu extends PopupWindow {

	private static final int CHECKED_COLOR = Color.rgb(0xFF, 0x99, 0x00);

	private Context context;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private int checkedPosition;
	private OnItemClickListener onItemClickListener;

	public PopMenu(Context context, int bgRes, int checkedPosition) {
		super(context);
		this.context = context;
		this.checkedPosition = checkedPosition;
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// PopMenu.this is needed here because the plain name would read the constructor
				// parameter, fixed at construction. Both colours are set because row views are
				// recycled.
				view.setTextColor(position == PopMenu.this.checkedPosition ? CHECKED_COLOR : Color.WHITE);
				return view;
			}
		};
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight moves before the listener runs, so the listener sees the menu
				// already updated.
				setPosition(position);
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
				dismiss();
			}
		});
		setContentView(listView);
		setBackgroundDrawable(context.getResources().getDrawable(bgRes));
		// A starting width of 120 dp, which addItems can only widen.
		setWidth(ParamsUtil.dpToPx(context, 120));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Appends the rows; the menu widens to fit the longest text.
	 */
	public void addItems(String[] items) {
		// Never attached; it only supplies the row's text paint and padding for measuring.
		TextView probe = (TextView) LayoutInflater.from(context).inflate(
				android.R.layout.simple_list_item_1, listView, false);
		int width = getWidth();
		for (String item : items) {
			adapter.add(item);
			int textWidth = (int) probe.getPaint().measureText(item)
					+ probe.getPaddingLeft() + probe.getPaddingRight() + ParamsUtil.dpToPx(context, 16);
			width = Math.max(width, textWidth);
		}
		setWidth(width);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Moves the highlight to the given row.
	 */
	public void setPosition(int position) {
		checkedPosition = position;
		adapter.notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
