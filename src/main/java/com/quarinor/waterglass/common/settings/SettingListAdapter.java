/*
 * Connects a list of SettingItem objects to a ListView through an inner BaseAdapter, which hands
 * row creation and binding to each item. Each distinct concrete item class gets its own view type
 * number, so a recycled row view is only passed to an item of the class that created it.
 */
package com.quarinor.waterglass.common.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingListAdapter {
    private ListView listView;
    private List<SettingItem> items;
    private BaseAdapter adapter;
    private Map<String, Integer> viewTypes;

    public SettingListAdapter(ListView listView, List<SettingItem> items) {
        this.items = items;
        // View types are built before setAdapter below, because the ListView asks for
        // getViewTypeCount when the adapter is attached.
        buildViewTypes(this.items);
        this.listView = listView;


        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public int getItemViewType(int position) {
                String itemName = getItem(position).getClass().toString();
                // The item's class must have been in the list given to the constructor, otherwise
                // the lookup is null and unboxing it throws.
                return viewTypes.get(itemName);
            }

            @Override
            public int getViewTypeCount() {
                return viewTypes.size();
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                SettingItem item = items.get(i);

                if (null == convertView) {
                    // A null convertView means no recycled row of this type is free, so the item
                    // inflates a new one. Otherwise the row came from an item of the same class,
                    // and its tag holds the matching holder.
                    convertView = item.createView();
                }

                item.bindView(convertView);
                return convertView;
            }
        };

        this.listView.setAdapter(adapter);
    }

    // 每种设置项类对应一种view type
    private void buildViewTypes(List<SettingItem> items) {
        viewTypes = new HashMap<>();

        Iterator<SettingItem> iterator = items.iterator();
        int type = 0;
        SettingItem item;
        String itemName;
        while (iterator.hasNext()) {
            item = iterator.next();
            itemName = item.getClass().toString();

            // Numbers are assigned in first-seen order: for items of classes A, B, A the map is
            // A→0 and B→1, giving a type count of 2.
            if (null == viewTypes.get(itemName)) {
                viewTypes.put(itemName, type++);
            }
        }
    }

    /**
     * Only calls refresh on each item in list order; visible rows are rebound from the adapter
     * through notifyChanged.
     */
    public void refreshAll() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            items.get(i).refresh();
        }
    }

    public void notifyChanged() {
        adapter.notifyDataSetChanged();
    }
}
