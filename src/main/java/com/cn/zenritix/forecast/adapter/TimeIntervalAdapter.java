/*
 * Feeds an array of interval labels into list rows built from one item layout, and marks one row
 * as selected. The selected index lives in a single field written by setSelect and read by
 * getView, which compares it with each row's index to set the pressed state of the state image.
 * Rows are recycled: the first inflation stores a ViewHolder as the view's tag, and later calls
 * reuse it instead of looking the child views up again.
 */
package com.cn.zenritix.forecast.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;

public class TimeIntervalAdapter extends BaseAdapter {

    private String[] intervals;
    /**
     * Selected row index; an int field starts at 0, so the first row shows as selected until
     * setSelect is called.
     */
    private int position;
    private LayoutInflater layoutInflater;

    public TimeIntervalAdapter(String[] intervals) {
        this.intervals = intervals;
        layoutInflater = (LayoutInflater) MApp.app
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return intervals.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself as a boxed Integer, not the label at intervals[position].
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置那个被选中的Item的状态
     *
     * @param position
     */
    public void setSelect(int position) {
        // Only stores the index; rows already on screen change only when getView runs for them
        // again.
        this.position = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.main_set_time_interval_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.timeIntervalNum = (TextView) convertView
                    .findViewById(R.id.tv_set_time_interval_num);
            viewHolder.selectState = (ImageView) convertView
                    .findViewById(R.id.iv_set_time_interval_select_state);
            viewHolder.line = (ImageView) convertView
                    .findViewById(R.id.iv_set_time_interval_line);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Both branches are needed because a recycled view keeps the pressed state of the row it
        // showed before.
        if (this.position == position) {
            viewHolder.selectState.setPressed(true);
        } else {
            viewHolder.selectState.setPressed(false);
        }
        viewHolder.timeIntervalNum.setText(intervals[position]);

        // 最后一个Item不设置分割线
        if (position == getCount() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            // Restored because a recycled view may have been the last row, with its line hidden.
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView timeIntervalNum;
        ImageView selectState;
        ImageView line;
    }

}
