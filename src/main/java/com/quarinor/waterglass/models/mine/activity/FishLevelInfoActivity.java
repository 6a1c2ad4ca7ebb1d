/*
 * Shows the fish level screen. initViews binds a dedicated TitleBar with its own back button and
 * hides the level info inside the FishLevelView. It then writes a sentence giving the level and
 * the nutrition still needed, built from the value that the mine tab caches in DeviceController.
 */
package com.quarinor.waterglass.models.mine.activity;

import android.view.View;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.PageUtils;
import com.quarinor.waterglass.common.views.TitleBar;
import com.quarinor.waterglass.models.fishpond.views.FishLevelView;

public class FishLevelInfoActivity extends BaseActivity {
    private TextView levelInfoText;
    private TitleBar titleBar10;
    private FishLevelView fishLevelView;

    /**
     * The level comes from PageUtils.parsePageCount of the value. The remaining amount is
     * PageUtils.itemOffsetForPage for the next level minus the current value. The value must parse
     * as a decimal int, or Integer.valueOf throws NumberFormatException.
     */
    private void showLevel(String nutritionValue) {
        int level = PageUtils.parsePageCount(nutritionValue);
        String info = "您的等级为" + "LV" + level + ", " +
                "距离下一等级还差" + (PageUtils.itemOffsetForPage(level + 1) - Integer.valueOf(nutritionValue))
                + "营养值";
        levelInfoText.setText(info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fish_level_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        levelInfoText = (TextView) findViewById(R.id.tv_fish_level_info);
        titleBar10 = (TitleBar) findViewById(R.id.title_bar_fish_level);
        titleBar10.setTitle(R.string.fish_level);
        titleBar10.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar10.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view's own level info is hidden, leaving levelInfoText as the only level text on
        // this screen.
        fishLevelView = (FishLevelView) findViewById(R.id.fish_level_view);
        fishLevelView.hideLevelInfo();
        showLevel(DeviceController.getInstance().getNutritionValue());
    }
}
