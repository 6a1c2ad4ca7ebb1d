/*
 * A pull-to-refresh header that shows a spinner while refreshing and a flipping check icon once
 * done. The pull-to-refresh library drives it through the HeadView callbacks: begin resets the
 * header to the loading state, finishing hides it, and getView hands this view over for the
 * library to host. showSuccess is not a HeadView callback, so the owning screen must call it when
 * its data arrives. The loading, progress and normal callbacks are deliberately left empty.
 */
package com.quarinor.waterglass.models.fishpond.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.HeadView;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.FlipAnimation;
import com.quarinor.waterglass.common.views.LoadingView;

public class HeaderRefreshView extends FrameLayout implements HeadView {
    private TextView tipView;
    private View finishIcon;
    private LoadingView loadingView;

    public HeaderRefreshView(Context context) {
        this(context, (AttributeSet) null);
    }

    public HeaderRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The header layout is inflated without a parent and then added, so it becomes this
        // frame's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fish_refresh_header, (ViewGroup) null);
        addView(view);
        tipView = (TextView) view.findViewById(R.id.tv);
        loadingView = (LoadingView) view.findViewById(R.id.view_loadding);
        loadingView.setLoadingBitmap(R.mipmap.loading_white);
        finishIcon = (ImageView) view.findViewById(R.id.finish_loadding);
    }

    @Override
    public void loading() {
    }

    /**
     * Swaps the spinner for the finish icon and sets the success text. A repeat count of 3 makes
     * the flip play four times in all.
     */
    public void showSuccess() {
        loadingView.setVisibility(GONE);
        finishIcon.setVisibility(VISIBLE);
        FlipAnimation animation = new FlipAnimation();
        animation.setRepeatCount(3);
        finishIcon.startAnimation(animation);
        tipView.setText(R.string.fishpound_refresh_header_success);
    }

    @Override
    public void progress(float currentY, float finalY) {

    }

    @Override
    public void finishing(float currentY, float finalY) {
        // INVISIBLE rather than GONE keeps the header's measured space while it is hidden.
        setVisibility(INVISIBLE);
    }

    @Override
    public void begin() {
        // Clearing the finish icon's animation undoes any flip still left from a previous
        // showSuccess, so each refresh starts from the spinner.
        tipView.setText(R.string.fishpound_refresh_header_loadding);
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        finishIcon.clearAnimation();
        finishIcon.setVisibility(GONE);
    }

    @Override
    public void normal() {

    }

    @Override
    public View getView() {
        return this;
    }
}
