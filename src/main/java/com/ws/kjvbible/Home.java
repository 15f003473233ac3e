package com.ws.kjvbible;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ws.kjvbible.fragments.bible.BibleFragment;
import com.ws.kjvbible.fragments.bookmarks.BookmarksFragment;
import com.ws.kjvbible.fragments.dailyverse.DailyVerseFragment;

/**
 * Main screen with three tabs: Bible, Daily verse and Bookmarks. The "tab" extra picks the page it
 * opens on.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Fragment[] pages = {new BibleFragment(), new DailyVerseFragment(), new BookmarksFragment()};
        final String[] titles = {getString(R.string.bible), getString(R.string.daily_verse), getString(R.string.bookmarks)};

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);

        // The notification and the widget send tab 1, the daily verse.
        viewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
    }
}
