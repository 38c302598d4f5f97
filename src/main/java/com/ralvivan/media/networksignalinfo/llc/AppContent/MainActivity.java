/*
 * Builds the main screen as a four-page ViewPager whose adapter makes one fragment per tab and
 * takes each title from TITLES by position. Page changes go to every attached fragment that
 * implements FragmentLifecycle: all of them first get onPauseFragment with the tab being left,
 * then all get onResumeFragment with the new tab. currentPosition is the only state kept between
 * changes and holds the tab selected last, starting at 0.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ralvivan.media.networksignalinfo.llc.R;

/**
 * Main screen: a pager with the Cell, System info, Cell location and Refresh pages. The pages
 * look up their views through this activity, so all four stay alive.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order sets both the tab titles and the adapter positions, and the length is the page
     * count, so a fifth title would get a RefreshFragment through the default case of getItem.
     */
    private static final String[] TITLES = {"Cell", "System Info", "Cell Location", "Refresh"};
    /**
     * Starts at 0 because the pager opens on the first tab, so the first page change pauses
     * position 0.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // With four titles the limit is 3, so no page is destroyed while swiping, even from the
        // first tab to the last.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Cell();
                    case 1:
                        return new SystemInfo();
                    case 2:
                        return new CellLocation();
                    default:
                        return new RefreshFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Every page is told which tab was left and which is shown; each acts only on its own.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    if (page instanceof FragmentLifecycle) {
                        ((FragmentLifecycle) page).onPauseFragment(currentPosition);
                    }
                }
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    if (page instanceof FragmentLifecycle) {
                        ((FragmentLifecycle) page).onResumeFragment(position);
                    }
                }
                // Set only after both loops so that the pause calls above still receive the tab
                // being left.
                currentPosition = position;
            }
        });
    }
}
