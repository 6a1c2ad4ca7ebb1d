/*
 * Shows a four-digit numeric entry as four cells, with a full-size EditText laid over them that
 * has transparent text and background. The EditText, limited to four numeric characters, is the
 * only place the value is stored. init must be called to copy its text into the cells and to make
 * a tap clear it and ask for the keyboard, and the keyboard step also needs setActivity first.
 * setPassword and getPassWord write and read the hidden field directly.
 */
package com.quarinor.waterglass.models.mine.gridPasswordView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 四格数字输入框：每格显示一位数字，点击后弹出数字键盘
 */
public class GridPasswordView extends FrameLayout {
    private static final int LENGTH = 4;
    /**
     * Cell i shows only character i of the hidden text, or nothing once the text is shorter.
     */
    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    private FragmentActivity activity;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextSize(28);
            cells[i].setTextColor(Color.WHITE);
            cells[i].setBackgroundColor(0x33FFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(6, 0, 6, 0);
            row.addView(cells[i], params);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The EditText is added after the row, so it is drawn above the cells. Its transparent
        // text, background and hidden cursor leave only the cells visible.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter drops characters beyond LENGTH, so the watcher never sees more than four.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 输入的数字显示到各格中；点击时重新打开键盘
     */
    public void init() {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text "37" puts "3" and "7" in cells 0 and 1 and blanks cells 2 and 3. Deleting
                // characters blanks their cells the same way.
                for (int i = 0; i < LENGTH; i++) {
                    cells[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first makes every tap restart entry from the first cell. The watcher
                // then blanks all four cells.
                input.setText("");
                input.requestFocus();
                // Without an activity, focus is still requested but the keyboard is not asked for
                // explicitly.
                if (activity != null) {
                    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public void setPassword(String password) {
        // setText passes through the same length filter, so longer strings keep only their first
        // four characters. The cells follow only once init has added the watcher.
        input.setText(password);
    }

    public String getPassWord() {
        return input.getText().toString();
    }
}
