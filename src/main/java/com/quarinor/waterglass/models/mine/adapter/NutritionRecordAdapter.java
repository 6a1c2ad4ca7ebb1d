/*
 * Binds a list of nutrition records to a list view, one row per record showing its type label,
 * signed value and time. getView reuses a recycled row when given one and rebinds it through the
 * ViewHolder kept in the row's tag, so findViewById runs only when a row is first inflated. The
 * list is held by reference, so callers change it in place and then call refresh to redraw.
 */
package com.quarinor.waterglass.models.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.fishpound.NutritionDetails;
import com.quarinor.waterglass.common.utils.TextFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NutritionRecordAdapter extends BaseAdapter {

    private Context context;

    private List<NutritionDetails.NutritionDetailsData> records;

    public NutritionRecordAdapter(Context context,
            List<NutritionDetails.NutritionDetailsData> lists) {
        this.context = context;
        this.records = lists;
    }

    private View createView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_nutrition_record, parent,
                false);
        ViewHolder holder = new ViewHolder(rootView);
        // Storing the holder in the tag lets getView rebind recycled rows without looking the text
        // views up again.
        rootView.setTag(holder);

        return rootView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = createView(parent);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bind(records.get(position));
        return view;
    }

    public class ViewHolder {
        TextView nameView, valueView, timeView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_record_name);
            valueView = (TextView) view.findViewById(R.id.tv_record_value);
            timeView = (TextView) view.findViewById(R.id.tv_record_time);
        }

        public void bind(NutritionDetails.NutritionDetailsData record) {
            nameView.setText(typeLabel(record.getType()));
            // Types 8 and 9, labelled in typeLabel as fish pond growth consumption and nutrition
            // taken by friends, show as a red negative amount; every other type shows as a light
            // blue positive one.
            if ("8".equals(record.getType()) || "9".equals(record.getType())) {
                valueView.setTextColor(Color.rgb(243, 114, 128));
                valueView.setText("-" + record.getNutritionvalue());
            } else {
                valueView.setTextColor(context.getResources().getColor(R.color.quarinor_func_common_light_blue));
                valueView.setText("+" + record.getNutritionvalue());
            }
            timeView.setText(formatTime(record.getTime()));
        }
    }

    private String formatTime(String input) {
        // The time string is parsed to epoch milliseconds and formatted in the default time zone
        // as two-digit month and day joined by a dot, then 24-hour time.
        long mDurationTime = TextFormatUtils.parseDefaultDateTime(input);
        Date d = new Date(mDurationTime);
        SimpleDateFormat mMMdd = new SimpleDateFormat("MM.dd HH:mm");
        return mMMdd.format(d);
    }

    private String typeLabel(String input) {
        // A non-numeric type makes Integer.valueOf throw NumberFormatException; 0 and numbers
        // outside 1 to 9 give an empty label.
        int value = Integer.valueOf(input);
        String label = "";
        switch (value) {
            case 0:
                label = "";
                break;
            case 1:
                label = "签到";
                break;
            case 2:
                label = "连续使用水杯";
                break;
            case 3:
                label = "干杯邀请达标";
                break;
            case 4:
                label = "好友点赞达标";
                break;
            case 5:
                label = "昨日饮水达标";
                break;
            case 6:
                label = "收取好友营养值";
                break;
            case 7:
                label = "收取自己营养值";
                break;
            case 8:
                label = "鱼塘成长消耗";
                break;
            case 9:
                label = "营养被好友偷取";
                break;
        }
        return label;
    }
}
