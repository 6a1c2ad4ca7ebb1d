/*
 * Thin subclass of the hdodenhof CircleImageView that forwards the code and XML constructors, so
 * layouts can use it under this package.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，由 de.hdodenhof 的 CircleImageView 实现
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
