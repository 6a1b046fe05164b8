/*
 * Lists Ctb items; each row shows an error count, a name and a date. The stored name holds both
 * the name and the date: the part before the last '-' is shown as the title, and the part after is
 * parsed as a yyyyMMddHHmmss timestamp and shown as a year-month-day date.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.bean.Ctb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CtbAdapter extends BaseAdapter {

	private Context context;
	private List<Ctb> result;

	public CtbAdapter(Context context, List<Ctb> result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {

		// The row count is the size of result, which must not be null.
		return result.size();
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
		ViewHolder holder;
		if (containView != null) {
			// Recycled rows reuse the holder kept in the view's tag.
			holder = (ViewHolder) containView.getTag();
		} else {
			holder = new ViewHolder();
			containView = View.inflate(context, R.layout.activity_ctb_item, null);

			containView.setBackgroundResource(R.drawable.selector);
			
			holder.time = (TextView) containView.findViewById(R.id.time);
			holder.tv_ctb_item = (TextView) containView.findViewById(R.id.ctb_item);
			holder.text_view_jilu = (TextView) containView.findViewById(R.id.text_view_jilu);
			containView.setTag(holder);
		}
		holder.text_view_jilu.setText(String.valueOf(result.get(position).getErrorCount()));
		String ctb_name = result.get(position).getCtbName();
		// The name must contain '-', or substring(0, -1) throws. For example, "A-B-X" shows "A-B"
		// and parses "X".
		String ctbname = ctb_name.substring(0, ctb_name.lastIndexOf("-"));
		String ctbtime = ctb_name.substring(ctb_name.lastIndexOf("-") + 1,
				ctb_name.length());
		SimpleDateFormat  parseFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat  showFormat = new SimpleDateFormat("yyyy年MM月dd日");
		holder.tv_ctb_item.setText(ctbname);
		Date date;
		// If the text after the last '-' does not parse, the stack trace is printed and the time
		// text is left as it was.
		try {
			date = parseFormat.parse(ctbtime);
			holder.time.setText(showFormat.format(date));
		} catch (ParseException e) {
			//走该函数说明ctbtime的过去时间格式不是yyyyMMddHHmmss
			e.printStackTrace();
		}
		
		
		return containView;
	}
	
	class ViewHolder {
		TextView tv_ctb_item;
		TextView text_view_jilu;
		TextView time;
	}

}
