/*
 * Shows the answer sheet as one DtkOptionItem block per question type, built from the shared
 * CommonParams.info list. divList maps each type to the 1-based position of its last question.
 * init then turns those end positions into a count and a start offset for each block.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.ui.DtkOptionItem;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.TypetoString;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DtkActivity extends Activity implements View.OnClickListener {
	private int dtkCount = 0;
	/**
	 * Insertion order is kept, and putting an existing type again keeps its first place, so blocks
	 * follow the order in which types first appear.
	 */
	private Map<Integer, Integer> dtkMap = new LinkedHashMap<Integer, Integer>();
	private LinearLayout ll_dtk_add_item; // 添加item
	private ImageView iv_left_back; // 返回
	private int locationPostion = 0; // 保存list定位的位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dtk);
		getTransmitData();
		init();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(DtkActivity.this, "dtk");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "dtk");
	}
	

	private void setListener() {
		iv_left_back.setOnClickListener(this);
	}

	private void getTransmitData() {
		dtkCount = getIntent().getIntExtra("dtkCount", 0);
	}

	private void init() {
		ll_dtk_add_item = (LinearLayout) findViewById(R.id.ll_dtk_add_item);
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		divList();
		Set<Map.Entry<Integer, Integer>> sets = dtkMap.entrySet();
		// The entries come in the order each type first appears in the list; locationPostion
		// carries the previous block's end so each block's count is value minus that end.
		for (Map.Entry<Integer, Integer> entry : sets) {
			int type = entry.getKey();
			int value = entry.getValue();
			String typeText = TypetoString.tts(type);
			DtkOptionItem optionItem = new DtkOptionItem(this);
			// The first block gets no offset; later blocks start numbering at the previous block's
			// end.
			if (locationPostion != 0) {
				optionItem.setShowLocationPosition(locationPostion);
			}
			optionItem.setDtkOptionText(typeText);
			optionItem.setGridCountAndAdapter(value - locationPostion);
			ll_dtk_add_item.addView(optionItem);
			locationPostion = value;
		}
	}

	// 解析list
	public void divList() {
		// Each put overwrites the earlier value, so for types A,A,B,B,B the map ends as {A:2,
		// B:5}, giving blocks of 2 and 5-2=3. Counts match only when each type's questions sit
		// together in the list.
		for (int i = 0; i < CommonParams.info.size(); i++) {
			int type = CommonParams.info.get(i).getType(); // 把类型裁剪出来
			dtkMap.put(type, i + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;

		default:
			break;
		}
	}

}
