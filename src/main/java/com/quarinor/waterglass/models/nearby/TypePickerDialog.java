/*
 * Shows a list of type strings in a small dialog near the top-right of the screen and reports the
 * tapped row index to a listener. The constructor sets the content, shows the dialog, and fills
 * the ListView with white 12sp text rows. It then measures those rows to size the window. A tap
 * dismisses the dialog before calling the listener, which can be set after construction because
 * taps come later.
 */
package com.quarinor.waterglass.models.nearby;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class TypePickerDialog extends Dialog {
    private ListView listView;
    private String[] types;
    private OnTypeSelectedListener listener;

    /**
     * 单击监听回调
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }

    public TypePickerDialog(final Context context, String[] items) {
        super(context, R.style.dialog_picker_style);
        setContentView(R.layout.dialog_nearby_pick);
        // Shown here, so callers never call show(); the adapter and window size are applied to the
        // dialog already on screen.
        show();
        this.types = items;
        //tips样式
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public Object getItem(int position) {
                return types[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = null;
                if (convertView == null) {
                    // Rows are inflated without a parent; a recycled row keeps its color and size,
                    // so only its text is reset below.
                    text = (TextView) LayoutInflater.from(context).inflate(R.layout.item_text_view, null, false);
                    text.setTextColor(context.getResources().getColor(R.color.white));
                    text.setTextSize(12);
                } else {
                    text = (TextView) convertView;
                }
                text.setText(types[position]);
                return text;
            }
        });
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    // The position equals the index into types, since this list has no header
                    // rows.
                    listener.onTypeSelected(position);
                }
            }
        });
        Point point = measureContent(context);
        applyWindowLayout(context, point);
    }

    /**
     * Measures each string in a spare row styled like the adapter's. It keeps the widest width and
     * the last row's height, and multiplies that height by the count, so all rows are taken to
     * share one height.
     */
    private Point measureContent(Context context) {
        int width = 0;
        int height = 0;
        int count = types.length;
        TextView mView = (TextView) LayoutInflater
                .from(context).inflate(R.layout.item_text_view, listView, false);
        mView.setTextSize(12);
        for (int i = 0; i < count; i++) {
            mView.setText(types[i]);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size for its
            // text.
            mView.measure(0, 0);
            int itemWidth = mView.getMeasuredWidth();
            int itemHeight = mView.getMeasuredHeight();
            if (itemWidth > width) {
                width = itemWidth;
            }
            height = itemHeight;
        }
        // The cast requires the list's parent in dialog_nearby_pick to be a RelativeLayout.
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        int triangleHeight = context.getResources().getDimensionPixelOffset(R.dimen.nearby_type_picker_triangle_height);
        int dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.nearby_type_picker_list_div_height);
        // Width is the widest row plus the list's horizontal padding and margins.
        int widthNew = width + listView.getPaddingLeft() + listView.getPaddingRight() + margins.leftMargin + margins.rightMargin;
        int heightNew = height * count + listView.getPaddingTop() + listView.getPaddingBottom() + margins.topMargin;
        // Example: 3 rows of 40px, padding 8+8, margins 10+10, triangle 12 and dividers of 2 give
        // 120+16+10+10+12+6 = 174px.
        int heightNewNew = heightNew + margins.bottomMargin + triangleHeight + (dividerHeight * count);
        return new Point(widthNew, heightNewNew);
    }

    private void applyWindowLayout(Context context, Point size) {
        int width = size.x;
        int height = size.y;
        Resources res = context.getResources();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // TOP|LEFT gravity makes x and y offsets from the top-left corner of the screen.
        getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        int margin = res.getDimensionPixelOffset(R.dimen.nearby_type_picker_margin_right);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Right-aligns the window with a margin: a 1080px-wide screen, a 300px window and a 24px
        // margin give x = 756.
        int x = metrics.widthPixels - width - margin;
        attributes.x = x;
        int margins = res.getDimensionPixelOffset(R.dimen.nearby_type_picker_margin_top);
        attributes.y = margins;
        // Width and height are set in pixels from measureContent, so the window fits the measured
        // list exactly.
        attributes.width = width;
        attributes.height = height;
        getWindow().setAttributes(attributes);
    }

    /**
     * 设置类型选择监听
     */
    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }
}
