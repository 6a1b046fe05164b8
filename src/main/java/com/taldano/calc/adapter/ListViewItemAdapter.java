package com.taldano.calc.adapter;

/**
 * @ClassName: ListViewItemAdapter
 * @Description: ListView Item Adapter,用于更改View时修改Map中的值
 */
public class ListViewItemAdapter {
	private String id;
	private int type;
	private IRR2NPVListViewAdapter adapter;

	public ListViewItemAdapter(String id, int type,
			IRR2NPVListViewAdapter adapter) {
		this.id = id;
		this.type = type;
		this.adapter = adapter;
	}

	// 更改View时修改Map中的值
	public void putValue(double value) {
		// Type 1 writes the cfj maps and any other type writes the nj maps. The a-maps skip the
		// neutral value (0 or 1) only while the list builds the row, so a row's default keeps the
		// stored value, while a neutral value set later (as by reset) replaces it.
		if (type == 1) {
			adapter.cfjMaps.put(id, value);
			if (value != 0 || !adapter.isBuilding) {
				adapter.acfjMaps.put(id, value);
			}
		} else {
			adapter.njMaps.put(id, value);
			if (value != 1 || !adapter.isBuilding) {
				adapter.anjMaps.put(id, value);
			}
		}
	}

	// 根据计算结果更新View时修改Map中的值
	public void putResult(double value) {
		// A computed value goes into both maps, even when it is 0 or 1.
		if (type == 1) {
			adapter.cfjMaps.put(id, value);
			adapter.acfjMaps.put(id, value);
		} else {
			adapter.njMaps.put(id, value);
			adapter.anjMaps.put(id, value);
		}
	}
}
