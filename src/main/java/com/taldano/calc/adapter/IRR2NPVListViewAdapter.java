package com.taldano.calc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldano.calc.activity.IRR2NPVActivity;
import com.taldano.calc.ui.CalcInput;
import com.taldano.tiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for cash-flow rows. Values are kept in maps keyed "position_irr2npv", since rows
 * are inflated again on every getView.
 */
public class IRR2NPVListViewAdapter extends BaseAdapter implements
        View.OnClickListener {

    private IRR2NPVActivity activity;
    /**
     * Starts at five rows; addItems caps the count at 20.
     */
    public int itemNum = 5;

    public static final String ID_SUFFIX = "_irr2npv";

    public final Map<String, Double> cfjMaps = new HashMap<String, Double>();
    public final Map<String, Double> njMaps = new HashMap<String, Double>();
    public final Map<String, Double> acfjMaps = new HashMap<String, Double>();
    public final Map<String, Double> anjMaps = new HashMap<String, Double>();
    /**
     * True while getView fills a row, whose default then must not replace the a-map values.
     */
    boolean isBuilding = false;

    public IRR2NPVListViewAdapter(IRR2NPVActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return itemNum;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String id = position + ID_SUFFIX;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.irr_npv_list_item, null);
        TextView tv = (TextView) view.findViewById(R.id.irr_npv_cfj_index);
        tv.setText(position + "");
        CalcInput cfj = (CalcInput) view.findViewById(R.id.irr_npv_cfj_value);
        isBuilding = true;
        // Type 1 links the field to the CFj value, type 2 to the Nj count of this row's key.
        cfj.setListViewItemAdapter(new ListViewItemAdapter(id, 1, this));
        cfj.setDefaultValue(0d);
        if (cfjMaps.containsKey(id)) {
            cfj.setValue(cfjMaps.get(id));
        }
        // An acfjMaps or anjMaps entry is applied after the plain map, so it wins when both are
        // set.
        if (acfjMaps.containsKey(id)) {
            cfj.setValue(acfjMaps.get(id));
        }
        ImageButton ib = (ImageButton) view.findViewById(R.id.irr_npv_cfj_del);
        CalcInput nj = (CalcInput) view.findViewById(R.id.irr_npv_cfj_nj);
        nj.setListViewItemAdapter(new ListViewItemAdapter(id, 2, this));
        nj.setDefaultValue(1d);
        if (njMaps.containsKey(id)) {
            nj.setValue(njMaps.get(id));
        }
        if (anjMaps.containsKey(id)) {
            nj.setValue(anjMaps.get(id));
        }
        isBuilding = false;
        // Row 0 is the initial cash flow, so it has no delete button and no repeat count.
        if (position == 0) {
            ib.setVisibility(View.INVISIBLE);
            nj.setVisibility(View.INVISIBLE);
        } else {
            ib.setOnClickListener(this);
            // The view id is reused as the row position that onClick passes to removeItem.
            ib.setId(position);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        removeItem(v.getId());
    }

    public void addItems() {
        if (itemNum == 20) {
            activity.showMsg("当前版本只允许添加20项");
        } else {
            // Setting the adapter again rebuilds every row from the maps, then the list scrolls to
            // the end.
            ++itemNum;
            activity.listView.setAdapter(this);
            activity.listView.setSelection(itemNum);
        }

    }

    public void removeItem(int position) {

        // Shifts each later row's values up by one key; the last key gets the defaults 0 and 1.
        // cfjMaps and njMaps are shifted, then copied into acfjMaps and anjMaps.
        for (int i = position; i < itemNum; ++i) {
            String id = i + ID_SUFFIX;
            String nextId = (i + 1) + ID_SUFFIX;
            if (cfjMaps.containsKey(nextId)) {
                cfjMaps.put(id, cfjMaps.get(nextId));
            } else {
                cfjMaps.put(id, 0d);
            }
            if (njMaps.containsKey(nextId)) {
                njMaps.put(id, njMaps.get(nextId));
            } else {
                njMaps.put(id, 1d);
            }

        }
        acfjMaps.putAll(cfjMaps);
        anjMaps.putAll(njMaps);
        --itemNum;
        activity.listView.setAdapter(this);
        activity.listView.setSelection(position);

    }

    public List<Double> getValues() {
        List<Double> values = new ArrayList<Double>();
        // Each CFj is added ceil(Nj) times for positive Nj and not at all for Nj ≤ 0; CFj 100 with
        // Nj 3 yields 100, 100, 100.
        for (int i = 0; i < itemNum; ++i) {
            String id = i + ID_SUFFIX;
            // Assumes every row key below itemNum already has entries in both maps.
            double nj = njMaps.get(id);
            double cfj = cfjMaps.get(id);
            for (int j = 0; j < nj; ++j) {
                values.add(cfj);
            }
        }
        return values;
    }

}
