/*
 * Shows a full-screen popup announcing a new level through one shared instance. setActivity must
 * be called before showLevelUp, because the activity is used to inflate the layout and to anchor
 * the window. The first showLevelUp builds the views and the PopupWindow and keeps them. Later
 * calls reuse them and only update the level picture, the text and the shine animation. Each call
 * also posts a level-up event on the RxBus.
 */
package com.quarinor.waterglass.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarinor.account.data.RxBus;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.FishLevelUpEvent;
import com.quarinor.waterglass.models.mine.widget.LevelFishView;
import com.quarinor.waterglass.models.mine.widget.ShinningView;

public class LevelUpPopup {

    private static LevelUpPopup instance;
    private static View view = null;
    private static WindowManager wm = null;
    private static Context context = null;
    public static Boolean enabled = false;
    private FragmentActivity activity;

    private ShinningView shinningView;

    private LevelFishView levelFishView;

    private TextView levelText;

    private ImageView closeButton;

    private PopupWindow popupWindow;

    private View contentView;

    /**
     * Creates the single instance on the first call, checking again inside the class lock so two
     * threads racing here create only one.
     */
    public static LevelUpPopup getInstance() {
        if (instance == null) {
            synchronized (LevelUpPopup.class) {
                if (instance == null) {
                    instance = new LevelUpPopup();
                }
            }
        }
        return instance;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }


    public void showLevelUp(String grade) {

        RxBus.getInstance().post(new FishLevelUpEvent());
        // The views are inflated once, from the activity set at that moment, and are reused for
        // every later popup.
        if(contentView == null) {
            contentView = LayoutInflater.from(this.activity).inflate(R.layout.grade_up_window, null);
            this.shinningView = (ShinningView)contentView.findViewById(R.id.iv_animation);
            this.levelFishView = (LevelFishView)contentView.findViewById(R.id.myfish_Level);
            this.levelText = (TextView)contentView.findViewById(R.id.tv_mylevel);
            this.closeButton = (ImageView)contentView.findViewById(R.id.image_close);
        }

        // grade must be a decimal integer string; otherwise Integer.valueOf throws, after the
        // event has already been posted.
        this.levelFishView.setLevel(Integer.valueOf(grade));
        this.levelText.setText("升级到LV" + grade + "！");
        this.shinningView.startAnimation();
        if(popupWindow == null) {
            // -1 is MATCH_PARENT for both sides, so the popup covers the window; the background
            // drawable together with outside-touchable lets a tap outside dismiss it.
            this.popupWindow = new PopupWindow(this.contentView, -1, -1);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setClippingEnabled(false);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LevelUpPopup.this.popupWindow.dismiss();
                }
            });
        }

        // Skips showing again while the popup is already on screen, though the content above has
        // still been updated.
        if(!this.popupWindow.isShowing()) {
            this.popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void reset() {

    }

}
