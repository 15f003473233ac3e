/*
 * Shows one book's chapters as swipeable tabs, with one ChapterFragment for each chapter row that
 * DBHelper returns, and opens on the chapter passed in the launch intent. The toolbar menu toggles
 * keep-screen-on, switches between full and saved screen brightness, and opens a dialog for
 * choosing a verse or verse range to share. In that dialog the pickers write a reference such as
 * "Name 3:4-6" into textBookName. A text watcher then parses that reference, queries the database
 * and fills textContent, which the share button sends along with the reference. A banner ad
 * appears once it loads, and an interstitial is shown on restart if one is ready.
 */
package com.ws.kjvbible.fragments.bible.content;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.ws.kjvbible.R;
import com.ws.kjvbible.database.DBHelper;
import com.ws.kjvbible.textview.OpenSansRegular;
import com.ws.kjvbible.textview.OpenSansSemiBold;

import java.util.ArrayList;
import java.util.List;

public class Content extends AppCompatActivity {

    /**
     * Chapter and verse from the intent extras; sChapter is 1-based and picks the page the pager
     * opens on.
     */
    private int sChapter;
    private int sVerse;
    /**
     * Read from the "activity" extra and stored, but nothing shown here reads it.
     */
    private String sActivity;
    private String gBookId;
    private String gBookName;
    private DBHelper dbHelper, dbHelper2;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Menu menu;
    private WindowManager.LayoutParams lp;
    /**
     * True while a page other than the first is selected, so back returns to the first page
     * instead of closing.
     */
    private boolean backResponse = false;
    /**
     * True while the window uses the saved brightness and false after a switch to full brightness;
     * the brightness menu item flips it.
     */
    private boolean defaultBrightness = true;
    /**
     * Tracks whether FLAG_KEEP_SCREEN_ON is set, so the wake item knows which way to toggle and
     * which icon to show.
     */
    private boolean wakeLocked = false;
    /**
     * System brightness read once in onCreate; it keeps the field default of 0 if the read throws.
     */
    private int defaultBrightnessValue;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Used only to list chapters in setViewPager, while dbHelper serves the share dialog and its
     * text watcher.
     */
    private DBHelper dbhelper;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Views of the share dialog, reassigned each time showQuoteSelector inflates a new dialog; the
     * picker listeners and MyTextWatcher read them through these fields.
     */
    private NumberPicker chapterPicker;
    private NumberPicker versePicker;
    private NumberPicker toPicker;
    private OpenSansSemiBold textBookName, textQuote;
    private OpenSansRegular textContent;
    private CheckBox toCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /** Remove Shadow */
        getSupportActionBar().setElevation(0);

        mAdView = findViewById(R.id.adView);
        // Hidden until the ad listener below reports a loaded ad, so no empty banner space shows.
        mAdView.setVisibility(View.GONE);

        /** Brightness values */
        try {
            defaultBrightnessValue = Settings.System.getInt(getContentResolver()
                    , Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // keep the default value when the setting can't be read
        }

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        // Keeps two chapter pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        // Defaults that setViewPager replaces with intent extras when a bundle is present.
        sActivity = "";
        sChapter = 1;
        sVerse = 1;
        // The adapter is filled and set before setupWithViewPager, so the tabs take their titles
        // from pages already added.
        setViewPager();
        tabLayout.setupWithViewPager(viewPager);

        // Loads the banner ad
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Initializes the InterstitialAd object
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_content));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            // Loading the next ad as soon as one closes keeps one ready for the next onRestart.
            @Override
            public void onAdClosed() {
                // Load new interstitial ad when previous ad is closed
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Reads the book and target chapter and verse from the intent, adds one fragment per chapter
     * row, and selects the target page. With no extras the adapter stays empty.
     */
    public void setViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gBookId = bundle.getString("bookId");
            gBookName = bundle.getString("bookName");
            sActivity = bundle.getString("activity");
            // getInt gives 0 when the key is absent.
            sChapter = bundle.getInt("chapter");
            sVerse = bundle.getInt("verse");

            getSupportActionBar().setTitle(gBookName);
            dbhelper = new DBHelper(this, "content");
            Cursor res = dbhelper.getChapters(gBookId);
            // Pages are added in cursor order, and each fragment gets its own bookChapter plus the
            // same target chapter and verse.
            if (res.moveToFirst()) {
                while (!res.isAfterLast()) {
                    String _bookChapter = res.getString(res.getColumnIndex("bookChapter"));

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("bookId", gBookId);
                    bundle2.putString("bookName", gBookName);
                    bundle2.putString("bookChapter", _bookChapter);
                    bundle2.putInt("verse", sVerse);
                    bundle2.putInt("chapter", sChapter);

                    ChapterFragment newFragment = new ChapterFragment();
                    newFragment.setArguments(bundle2);
                    // The chapter value doubles as the tab title.
                    adapter.addFragment(newFragment, _bookChapter);
                    res.moveToNext();
                }
            }
            res.close();
        }

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps backResponse in step with the page, so onBackPressed knows whether to jump
                // back or leave.
                if (position != 0) {
                    backResponse = true;
                } else {
                    backResponse = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The page index is zero-based while sChapter is 1-based; for example, chapter 5 selects
        // page 4. This matches the chapter only when the rows come back in order from chapter 1.
        viewPager.setCurrentItem((sChapter - 1), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.wake:
                // menu.getItem(1) is the wake item and getItem(0) the brightness item, by their
                // order in content_menu. The menu field is set in onCreateOptionsMenu, before any
                // item can be tapped.
                if (!wakeLocked) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this
                            , R.drawable.ic_action_lock));
                    wakeLocked = true;
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this
                            , R.drawable.ic_action_lock_clear));
                    wakeLocked = false;
                }
                return true;
            case R.id.brightness:
                // defaultBrightness is true while the window uses its default brightness. The first
                // tap goes to full brightness, and the next tap applies the saved setting.
                if (!defaultBrightness) {
                    lp = getWindow().getAttributes();
                    // Turns the saved setting (0 to 255) into the window's 0 to 1 brightness
                    // scale. For example, 128 becomes about 0.5. If the setting could not be read,
                    // the value stays 0.
                    lp.screenBrightness = (float) defaultBrightnessValue / 255;
                    getWindow().setAttributes(lp);
                    // change icon
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this
                        , R.drawable.ic_action_brightness_low));
                    defaultBrightness = true;
                } else {
                    // Full brightness in the window's 0 to 1 scale overrides the system setting
                    // for this window only.
                    lp = getWindow().getAttributes();
                    lp.screenBrightness = 1;
                    getWindow().setAttributes(lp);
                    // change icon
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this
                        , R.drawable.ic_action_brightness_high));
                    defaultBrightness = false;
                }
                return true;
            case R.id.action_share:
                //initiate the quote selector
                showQuoteSelector();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.content_menu, menu);
        // Kept so onOptionsItemSelected can change item icons later.
        this.menu = menu;
        return true;
    }

    @Override
    public void onBackPressed() {
        // From any page but the first, back jumps to the first page, which also resets
        // backResponse through onPageSelected. A second back clears keep-screen-on and leaves.
        if (backResponse) {
            viewPager.setCurrentItem(0, true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs when the activity comes back from being stopped, such as after the share
        // chooser. The interstitial is shown only if one has finished loading.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment is the only way to add to
     * them, so index i of each list always refers to the same page.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and fetch it again from getItem.
            return POSITION_NONE;
        }
    }

    /**
     * Builds and shows the share dialog. Pickers hold chapter, start verse and end verse; the
     * checkbox turns the end verse on. Every change rewrites textBookName, which triggers
     * MyTextWatcher to reload the quoted text.
     */
    public void showQuoteSelector() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        View mViewDialog = getLayoutInflater().inflate(R.layout.share_quote_layout, null);

        mBuilder.setView(mViewDialog);
        chapterPicker = mViewDialog.findViewById(R.id.chapterPicker);
        versePicker = mViewDialog.findViewById(R.id.versePicker);
        toPicker = mViewDialog.findViewById(R.id.toPicker);
        textBookName = mViewDialog.findViewById(R.id.bookName);
        textQuote = mViewDialog.findViewById(R.id.quote);
        textContent = mViewDialog.findViewById(R.id.content);
        toCheckBox = mViewDialog.findViewById(R.id.checkBoxTo);
        // The end picker stays disabled until the range checkbox is ticked.
        toPicker.setEnabled(false);
        // The watcher is attached before the first setText below, so the dialog opens with chapter
        // 1 verse 1 already loaded.
        textBookName.addTextChangedListener(new MyTextWatcher(textBookName));

        dbHelper = new DBHelper(this, "content");
        Cursor counter1 = dbHelper.getBookChapters(gBookId);
        // Chapter 1 is counted because chapterPicker starts at 1.
        Cursor counter2 = dbHelper.getBookChapterVerse(gBookId, "1");

        // Row counts give the picker bounds; for example, a chapter with 31 verse rows gives
        // versePicker 1 to 31 and toPicker 2 to 31.
        int bookChapterResult = counter1.getCount();
        int bookChapterVerseResult = counter2.getCount();
        counter1.close();
        counter2.close();

        chapterPicker.setMinValue(1);
        chapterPicker.setMaxValue(bookChapterResult);

        versePicker.setMinValue(1);
        versePicker.setMaxValue(bookChapterVerseResult);

        // The end starts at 2 because a range must end after the starting verse 1.
        toPicker.setMinValue(2);
        toPicker.setMaxValue(bookChapterVerseResult);
        textBookName.setText(gBookName + " " + chapterPicker.getValue() + ":" + versePicker.getValue());
        versePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the end after the start; choosing verse 4 makes 5 the lowest end, and
                // NumberPicker raises its value if it falls below the new minimum.
                toPicker.setMinValue(newVal + 1);
                if (!toCheckBox.isChecked()) {
                    textBookName.setText(String.format("%s %s:%s", gBookName, chapterPicker.getValue(), versePicker.getValue()));
                } else {
                    // When the start is the last verse no later end exists, so the text falls back
                    // to the single-verse form.
                    if (newVal != toPicker.getMaxValue()) {
                        textBookName.setText(String.format("%s %s:%s-%s", gBookName, chapterPicker.getValue(), versePicker.getValue(), toPicker.getValue()));
                    } else {
                        toPicker.setValue(toPicker.getMaxValue());
                        textBookName.setText(String.format("%s %s:%s", gBookName, chapterPicker.getValue(), versePicker.getValue()));
                    }
                }
            }
        });

        chapterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new chapter can have a different verse count, so both verse pickers are
                // resized from a fresh count query before the text is rebuilt.
                Cursor counter = dbHelper.getBookChapterVerse(gBookId, String.valueOf(newVal));
                int bookChapterVerseResult = counter.getCount();
                counter.close();
                versePicker.setMaxValue(bookChapterVerseResult);
                toPicker.setMaxValue(bookChapterVerseResult);

                if (!toCheckBox.isChecked()) {
                    textBookName.setText(String.format("%s %s:%s", gBookName, chapterPicker.getValue(), versePicker.getValue()));
                } else {
                    textBookName.setText(String.format("%s %s:%s-%s", gBookName, chapterPicker.getValue(), versePicker.getValue(), toPicker.getValue()));
                }
            }
        });

        toPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!toCheckBox.isChecked()) {
                    textBookName.setText(String.format("%s %s:%s", gBookName, chapterPicker.getValue(), versePicker.getValue()));
                } else {
                    textBookName.setText(String.format("%s %s:%s-%s", gBookName, chapterPicker.getValue(), versePicker.getValue(), toPicker.getValue()));
                }
            }
        });

        toCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enables the end picker and rebuilds the reference with or without the range
                // part, using the same last-verse check as the start picker.
                toPicker.setEnabled(isChecked);
                if (!toCheckBox.isChecked()) {
                    textBookName.setText(String.format("%s %s:%s", gBookName, chapterPicker.getValue(), versePicker.getValue()));
                } else {
                    if (versePicker.getValue() != toPicker.getMaxValue()) {
                        textBookName.setText(String.format("%s %s:%s-%s", gBookName, chapterPicker.getValue(), versePicker.getValue(), toPicker.getValue()));
                    } else {
                        toPicker.setValue(toPicker.getMaxValue());
                        textBookName.setText(String.format("%s %s:%s", gBookName, chapterPicker.getValue(), versePicker.getValue()));
                    }
                }
            }
        });

        /** onClick button */
        mBuilder.setPositiveButton(getResources().getString(R.string.share), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The shared text is the reference, a blank line, the verse lines, then an app
                // page address built from the package name. The address follows a blank line
                // because each verse line in textContent ends with two newlines.
                String shareLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareText = textBookName.getText().toString().trim() + "\n\n" + textContent.getText().toString() + shareLink;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Turns the reference text in textBookName back into a query. It runs after each setText from
     * the dialog listeners, so the shown verses follow the pickers.
     */
    public class MyTextWatcher implements TextWatcher {
        private View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            String title = textBookName.getText().toString();

            // Only the bookName view is handled; a watcher on any other view does nothing.
            switch (view.getId()) {
                case R.id.bookName:
                    Cursor result;
                    String contents = "";
                    // The reference is taken after the last space, so book names that contain
                    // spaces still parse. For "My Book 3:4-6" this gives chapter "3" and verse
                    // "4-6", which splits into 4 and 6 for getMultipleQuotes. "My Book 3:4" goes
                    // to getSingleQuote instead.
                    String chapterVerses = title.substring(title.lastIndexOf(" ") + 1).trim();
                    String chapter = chapterVerses.substring(0, chapterVerses.indexOf(":")).trim();
                    String verse = chapterVerses.substring(chapterVerses.indexOf(":") + 1).trim();

                    if (verse.contains("-")) {
                        String verseFrom = verse.substring(0, verse.indexOf("-")).trim();
                        String verseTo = verse.substring(verse.indexOf("-") + 1).trim();
                        result = dbHelper.getMultipleQuotes(gBookId, chapter, verseFrom, verseTo);
                    } else {
                        result = dbHelper.getSingleQuote(gBookId, chapter, verse);
                    }
                    if (result.moveToFirst()) {
                        while (!result.isAfterLast()) {
                            // Each row adds "verse. content" and a blank line, such as "4. text"
                            // followed by two newlines. An empty cursor leaves the content empty.
                            contents = contents + result.getString(result.getColumnIndex("bookVerse")) + ". " + result.getString(result.getColumnIndex("content")) + "\n\n";

                            result.moveToNext();
                        }
                    }
                    result.close();
                    textContent.setText(contents);
                    break;
            }
        }

        /**
         * Left empty because only the final text matters.
         */
        public void beforeTextChanged(CharSequence seq, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence seq, int start,
                                  int before, int count) {

        }
    }
}
