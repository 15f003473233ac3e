package com.ws.kjvbible;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ws.kjvbible.fragments.bible.BibleFragment;
import com.ws.kjvbible.fragments.bible.content.Content;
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

        Content.ViewPagerAdapter adapter = new Content.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BibleFragment(), getString(R.string.bible));
        adapter.addFragment(new DailyVerseFragment(), getString(R.string.daily_verse));
        adapter.addFragment(new BookmarksFragment(), getString(R.string.bookmarks));

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);

        // The notification and the widget send tab 1, the daily verse.
        viewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
    }
}
