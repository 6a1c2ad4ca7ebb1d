package com.quarinor.waterglass.common.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.FlipAnimation;
import com.quarinor.waterglass.common.views.LoadingView;

public class RefreshHeadView implements RefreshHeader {


    private Context context;
    private View headerView;
    private FlipAnimation rotateAnimation;
    private ImageView arrowImage;
    private TextView statusText;
    private LoadingView loadingView;
    private boolean finished;


    public RefreshHeadView(Context context) {
        this.context = context;
        rotateAnimation = new FlipAnimation();
        rotateAnimation.setDuration(2000);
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
     * 0 dark
     * 1  blue
     * */
    public void setStyle(int style){
        getView();
        if(style == 0){
            arrowImage.setImageResource(R.mipmap.connected);
            loadingView.setLoadingBitmap(R.mipmap.loading_white);
            statusText.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            arrowImage.setImageResource(R.mipmap.connected_blue);
            loadingView.setLoadingBitmap(R.mipmap.loading_blue);
            statusText.setTextColor(context.getResources().getColor(R.color.quarinor_func_mine_bg));
        }
    }

    /**
     * the refresh initiated by gesture pulling is done.
     * <p>
     * update ui from the head view that the refresh was completed.
     * </p>
     *
     *
     */
    @Override public void onFinish(boolean success) {
        loadingView.setVisibility(View.INVISIBLE);
        if (success) {
            finished = true;
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.startAnimation(rotateAnimation);
            statusText.setText("刷新成功");
        } else {
            finished = false;
            statusText.setText("刷新失败");
        }
    }

    /**
     * a refresh by the user's gesture is out. update the head view as
     * refreshing.
     */
    @Override public void onRefreshing() {
        loadingView.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.INVISIBLE);
        statusText.setText("正在刷新...");
    }

    /**
     * reset the styleView.
     */
    @Override public void resetView() {
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        statusText.setText("下拉刷新");
    }

    /**
     * get head view.
     *
     */
    @Override public View getView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_head_rotate, null, false);
            loadingView = (LoadingView) headerView.findViewById(R.id.loading);
            statusText = (TextView) headerView.findViewById(R.id.text);
            arrowImage = (ImageView) headerView.findViewById(R.id.finish);
            arrowImage.setAnimation(rotateAnimation);
        }
        return headerView;
    }

    /**
     * get the time of completed animation if this style has.
     *
     *
     */
    @Override public long getDuration() {
        return finished ? rotateAnimation.getDuration() : 0;
    }
}
