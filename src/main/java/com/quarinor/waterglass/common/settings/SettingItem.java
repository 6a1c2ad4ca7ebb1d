/*
 * Base type for one row in the settings list. Subclasses create and bind their row view, while the
 * checked state is stored as a boolean in SettingStore under the item's key and read back on every
 * isChecked call.
 */
package com.quarinor.waterglass.common.settings;

import android.view.View;

public abstract class SettingItem {
    protected String title;
    protected String summary;
    protected String key;

    public abstract void bindView(View view);

    public abstract View createView();

    public boolean loadValue() {
        return SettingStore.getBoolean(key);
    }

    public void saveValue(boolean checked) {
        SettingStore.putBoolean(key, checked);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public abstract void refresh();

    public void setChecked(boolean checked) {
        saveValue(checked);
    }

    public boolean isChecked() {
        return loadValue();
    }
}
