/*
 * Shows the shop page in the shared web view screen, loading a fixed store address before the base
 * class handles the intent. The title bar gets a shop title, a back icon that finishes the
 * activity, and the mine page background colour.
 */
package com.quarinor.waterglass.models.market;

import android.content.Intent;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.webview.WebViewActivity;

public class MarketActivity extends WebViewActivity {
    @Override
    protected void handleIntent(Intent intent) {
        webView.loadUrl("https://mall.example/appmall.php?channel_type=purifer-android");
        super.handleIntent(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setTitle(R.string.personal_center_shop);
        titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        // 左边按钮
        titleBar.setLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MarketActivity.this.finish();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.quarinor_func_mine_bg));
    }
}
