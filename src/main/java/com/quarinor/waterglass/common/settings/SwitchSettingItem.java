/*
 * A settings row with a title, an optional summary and a SwitchView whose state is persisted under
 * the item's key. createView inflates the row and stores its child views in a holder set as the
 * view's tag. bindView reads that tag, so it works only on views made by this class's createView.
 */
package com.quarinor.waterglass.common.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.SwitchView;

public abstract class SwitchSettingItem extends SettingItem {
    private SwitchView.OnSwitchStatusChangeListener switchListener;

    public SwitchSettingItem(String title, String summary, String key) {
        super();
        this.title = title;
        this.summary = summary;
        this.key = key;

        // One listener is made per item and set again on every bind, so a recycled switch reports
        // to the item bound to it most recently.
        switchListener = new SwitchView.OnSwitchStatusChangeListener() {
            @Override
            public void onSwitchStatusChange(SwitchView switchView, int status) {
                // Status 10 is taken as on; every other status is stored as off.
                setChecked(status == 10 ? true : false);
            }
        };
    }

    static public class SwitchViewHolder {
        TextView titleView;
        TextView summaryView;
        SwitchView switchView;
    }

    @Override
    public void bindView(View view) {
        SwitchViewHolder holder = (SwitchViewHolder) view.getTag();

        holder.titleView.setText(title);
        // An empty or null summary hides the summary line. Visibility is set in both branches
        // because a recycled row may carry the other state.
        if (TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(summary);
        }
        // The state is read from SettingStore on every bind, so the switch shows the stored value
        // rather than whatever the recycled view last showed.
        holder.switchView.setChecked(this.isChecked());
        holder.switchView.setOnSwitchStatusChangeListener(switchListener);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(HomeApplication.getInstance());
        View view = inflater.inflate(R.layout.item_switch_setting, null, false);
        SwitchViewHolder holder = new SwitchViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.summaryView = (TextView) view.findViewById(R.id.summary);
        holder.switchView = (SwitchView) view.findViewById(R.id.switch_view);
        view.setTag(holder);
        return view;
    }
}
