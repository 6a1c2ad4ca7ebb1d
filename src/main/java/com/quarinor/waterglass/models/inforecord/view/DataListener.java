/*
 * Callbacks reporting the outcome of loading and saving user settings: loaded data, no data, an
 * error, logout, or saved.
 */
package com.quarinor.waterglass.models.inforecord.view;

import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;

public interface DataListener {
    void onUserInfoLoaded(SystemSetResBean resBean);

    void onUserInfoEmpty();

    void onUserInfoError(String msg);

    void onLogout();

    void onSaveSuccess();
}
