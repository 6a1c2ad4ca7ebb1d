package com.quarinor.waterglass.common.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class ClassicsRefreshHeader implements RefreshHeader {

    private Context context;
    private View headerView;
    private TextView statusText;
    private ImageView arrowImage;


    public ClassicsRefreshHeader(Context context) {
        this.context = context;
    }


    /**
     * A reset occurs.
     */
    @Override
    public void onReset() {
        resetView();
    }

    /**
     * update pulling state,set the head view by the percentage of pulling
     * progress.
     *
     * @param ratio the percentage of pulling progress. value range is [0,1],
     * when percentage is100%, set value is 1.
     *
     */
    @Override public void onPulling(float ratio) {
        if (ratio >= 1.f) {
            statusText.setText("松开刷新");
        } else {
            statusText.setText("下拉刷新");
        }
    }

    /**
     * the refresh initiated by gesture pulling is done.
     * <p>
     * update ui from the head view that the refresh was completed.
     * </p>
     *
     * @param success whether the refresh succeeded
     */
    @Override public void onFinish(boolean success) {
        arrowImage.setVisibility(View.VISIBLE);
        if (success) {
            statusText.setText("刷新成功");
        } else {
            statusText.setText("刷新失败");
        }
    }

    /**
     * a refresh by the user's gesture is out. update the head view as
     * refreshing.
     */
    @Override public void onRefreshing() {
        statusText.setText("刷新中");
    }

    /**
     * reset the styleView.
     */
    @Override public void resetView() {
        arrowImage.setVisibility(View.INVISIBLE);
        statusText.setText("下拉刷新");
    }

    /**
     * get head view.
     *
     */
    @Override public View getView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_head_classics, null, false);
            statusText = (TextView) headerView.findViewById(R.id.text);
            arrowImage = (ImageView) headerView.findViewById(R.id.finish);
        }
        return headerView;
    }

    @Override public long getDuration() {
        return 0;
    }
}
