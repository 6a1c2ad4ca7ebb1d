/*
 * Hosts the account screens in one activity, starting with the login fragment placed into the root
 * container when the activity is created. Touch dispatch is watched so that tapping anywhere
 * outside a focused EditText hides the soft keyboard and clears its focus before the touch is
 * passed on normally. Back presses go to FragmentNavigator rather than to the default activity
 * behaviour.
 */
package com.quarinor.account.activities;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseActivity;
import com.quarinor.account.fragments.AccountLoginFragment;
import com.quarinor.account.utils.FragmentNavigator;

/**
 * Account entrance access
 */

public class AccountActivity extends BaseActivity {

    /**
     * A null token means there is no focused window to act on, so nothing is done. HIDE_NOT_ALWAYS
     * leaves the keyboard up if the user forced it open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when the view is an EditText and the touch lies outside its on-screen
     * rectangle; a null or non-EditText view always gives false. Bounds are strict, so a touch
     * exactly on an edge counts as outside. Example: an EditText at (100,200) sized 300x50 covers
     * x in (100,400) and y in (200,250), so a touch at (50,220) is outside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        boolean res = false;
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if ((event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                res = false;
            } else {
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so a drag that starts inside the field does not close
        // the keyboard midway.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutside returns false for a null view, which keeps the getWindowToken call
            // below from running on null.
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
                v.clearFocus();
            }
        }
        // Always forwarded, so the tapped widget still receives the touch after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly here.
        FragmentNavigator.goBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quarinor_account_activity_base);
        // The login fragment gets no arguments and must be added after setContentView so the
        // rootView container exists.
        FragmentNavigator.addFragment(this, R.id.rootView, new AccountLoginFragment(), null);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
