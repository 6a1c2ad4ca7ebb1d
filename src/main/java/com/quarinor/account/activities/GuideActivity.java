/*
 * Shows a three-page swipe guide in a ViewPager, with a dots indicator kept in step with the
 * selected page. onCreate sets the layout and status bar colour, then binds the views and builds
 * the pager; binding has to come first because pager setup uses both views. The activity marks its
 * result as RESULT_OK during setup, so a caller that started it for a result sees success whenever
 * it closes.
 */
package com.quarinor.account.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quarinor.account.R;
import com.quarinor.account.fragments.GuideFirstFragment;
import com.quarinor.account.fragments.GuideSecondFragment;
import com.quarinor.account.fragments.GuideThirdFragment;
import com.quarinor.library.util.StatusBarUtil;
import com.quarinor.account.widget.GuideDotsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages
 */

public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager;
    private GuideDotsView dotsView;

    /**
     * Holds the pages in display order; the adapter reads from this list, so its size is the page
     * count (three after setupPager).
     */
    private List<Fragment> fragments = new ArrayList<>();

    protected void initialize() {
        bindViews();
        setupPager();
    }

    /**
     * Must run after setContentView, since both lookups search the inflated guide layout.
     */
    protected void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        dotsView = (GuideDotsView) findViewById(R.id.gdv);
    }

    protected void setupPager() {
        fragments.add(new GuideFirstFragment());
        fragments.add(new GuideSecondFragment());
        fragments.add(new GuideThirdFragment());
        // FragmentPagerAdapter first looks for an already attached fragment by tag and calls
        // getItem only when none exists, so after recreation the restored pages may be used
        // instead of the new list entries.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions run from 0 to 2 and map directly to dot indexes.
                dotsView.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set before any user action, so the guide counts as done even if the user leaves without
        // swiping.
        setResult(RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quarinor_account_avtivity_guide);
        // getColor with a single argument resolves the colour from the app resources without a
        // theme.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.quarinor_account_bg_gray));
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
