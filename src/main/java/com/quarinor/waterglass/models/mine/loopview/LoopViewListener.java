/*
 * Callback a LoopView calls after a drag, with the wheel itself and its selected index.
 */
package com.quarinor.waterglass.models.mine.loopview;

import android.view.View;

/**
 * 滚轮选中某一项时回调
 */
public interface LoopViewListener {
    void onItemSelected(View loopView, int index);
}
