/*
 * Shows a modal loading dialog with an animated LoadingView and an optional message, built from a
 * layout in the constructor. show() and hide() keep the LoadingView visible only while the dialog
 * is up. Cancelling the dialog with the back key finishes the hosting activity.
 */
package com.quarinor.waterglass.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class LoadingDialog extends Dialog {
	LoadingView loadingView;
	TextView titleView;
	LinearLayout container;
	public LoadingDialog(Context context) {
		super(context, R.style.dialog_style);
		// Outside taps are ignored, but the dialog stays cancelable, so the back key still reaches
		// the cancel listener below.
		setCanceledOnTouchOutside(false);
		initViews();
	}
	void initViews(){
	    setContentView(R.layout.layout_loading_dialog);
        container = (LinearLayout) this.findViewById(R.id.ll_loading_dialog);
        titleView = (TextView)this.findViewById(R.id.tv_loading_dialog);
        loadingView = (LoadingView)this.findViewById(R.id.iv_loading);
		loadingView.setLoadingScaleBitmap(R.mipmap.loading_1,30,30);
		// Cancelling the dialog also closes the hosting activity
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Only an Activity context can be finished; with any other context, cancelling
				// just closes the dialog.
				if(getContext() instanceof Activity){
					((Activity) getContext()).finish();
				}
			}
		});
    }

	public void setBackgroundColor(int color){
		float r = 10;
		// Eight radii, an x and y pair for each of the four corners, all 10 pixels.
		RoundRectShape rs = new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null);
		ShapeDrawable bgdrawable = new ShapeDrawable(rs);
		bgdrawable.getPaint().setColor(color);
		container.setBackground(bgdrawable);
		// A colored background swaps in the white loading image and white 14sp message text.
		loadingView.setLoadingScaleBitmap(R.mipmap.loading_white,30,30);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(14);
	}

	public LoadingDialog setMessage(int textId){
	    titleView.setText(textId);
	    if(titleView.getVisibility() != View.VISIBLE){
	        titleView.setVisibility(View.VISIBLE);
        }
	    return this;
    }

	@Override
	public void hide() {
		if(isShowing()){
			super.dismiss();
		}
		// Runs even when the dialog was not showing, so the view ends up hidden either way.
		loadingView.setVisibility(View.GONE);


	}
	@Override
	public void show() {
		if(!isShowing()) {
			super.show();
		}
		loadingView.setVisibility(View.VISIBLE);


	}
}
