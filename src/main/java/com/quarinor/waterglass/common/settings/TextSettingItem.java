/*
 * A settings row that shows a title and a summary and runs an optional click listener when tapped.
 * It has no key, and it overrides the checked-state methods so that they neither store nor report
 * anything.
 */
package com.quarinor.waterglass.common.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;

public class TextSettingItem extends SettingItem {
    private View.OnClickListener clickListener;

    public TextSettingItem(String title, String summary, View.OnClickListener clickListener) {
        super();
        this.title = title;
        this.summary = summary;
        this.clickListener = clickListener;
    }

    static public class TextViewHolder {
        TextView titleView;
        TextView summaryView;
    }

    @Override
    public void bindView(View view) {
        // The row is made clickable on every bind, even when no listener was given.
        view.setClickable(true);
        TextViewHolder holder = (TextViewHolder) view.getTag();
        holder.titleView.setText(title);
        holder.summaryView.setText(summary);
        if (null != clickListener) {
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(HomeApplication.getInstance());
        View view = inflater.inflate(R.layout.item_text_setting, null, false);
        TextViewHolder holder = new TextViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.summaryView = (TextView) view.findViewById(R.id.summary);
        // The holder tag lets bindView find both text views on a recycled row without another
        // lookup.
        view.setTag(holder);
        return view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }
}
