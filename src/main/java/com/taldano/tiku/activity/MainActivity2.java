/*
 * Shows a fixed three-row list through an inner BaseAdapter. Each row takes an icon, a title and a
 * description from three parallel arrays at the row's position.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.tiku.R;

public class MainActivity2 extends Activity {	
	private ListView lv;
	/**
	 * The three arrays are indexed by the same row position, so they must keep the same length and
	 * match getCount.
	 */
	private int[] images = {R.drawable.iv1,R.drawable.iv2,R.drawable.iv3};
	private String[] titles = {"视频学习","章节练习","考前押题"};
	private String[] contents = {"生动有趣的视频帮您摆脱书本枯燥","有的放矢精准把握各章节重要考点","最贴近真实考试的考场模拟与体验"};
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main3);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A fixed count that equals the length of each array.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			// The adapter has no item objects or ids; the rows draw only from the arrays.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(MainActivity2.this).inflate(
						R.layout.item_lv3, null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.itemIV);
				iv.setImageResource(images[position]);
				
				TextView tvTitle = (TextView) convertView.findViewById(R.id.itemTVTitle);
				tvTitle.setText(titles[position]);
				
				TextView tvContent = (TextView) convertView.findViewById(R.id.itemTVContent);
				tvContent.setText(contents[position]);
			}
			return convertView;
		}
	}
}
