/*
 * A VideoView whose measurement ignores the video's own size, so the view fills whatever space its
 * layout gives it.
 */
package com.quarinor.account.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Description:自定义VideoView，可以全屏显示
 */

public class CustomerVideoView extends VideoView {

  public CustomerVideoView(Context context) {
    super(context);
  }

  public CustomerVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomerVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With 0 as the preferred size, EXACTLY and AT_MOST specs yield the spec size and UNSPECIFIED
    // yields 0. The video's aspect ratio is not kept.
    int width = getDefaultSize(0, widthMeasureSpec);
    int height = getDefaultSize(0, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }
}
