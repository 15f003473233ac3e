/*
 * Drives the reading screens under Robolectric with the database copied before each test: the
 * Bible tab's book list and testament filters, the Content activity with one tab per chapter, its
 * verse tap dialog, share dialog and toolbar menu. Helpers open Content with the extras callers
 * send, find a Home page fragment by type, reach a chapter's verse list, and render list rows to
 * read their text or background. AppTest runs background steps inline, so idle lets their results
 * land; the tests idle 1000 ms before reading chapter pages.
 */
package com.ws.kjvbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ws.kjvbible.fragments.bible.BibleFragment;
import com.ws.kjvbible.fragments.bible.content.Content;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ReadingTest extends AppTest {

    /**
     * Built fresh by startHome for each test.
     */
    private Home home;

    @Before
    public void startHome() throws Exception {
        copyDatabase();
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs the main-looper callbacks the first loads post, so the book list holds its rows
        // before a test checks it.
        idle(0);
    }

    @Test
    public void bibleTabListsBothTestamentsOrOne() {
        View bible = page(home, BibleFragment.class).getView();
        ListView books = bible.findViewById(R.id.listview);
        CheckBox oldTest = bible.findViewById(R.id.oldtest);
        CheckBox newTest = bible.findViewById(R.id.newtest);
        // 66 books with both boxes checked; 39 are the old and 27 the new testament, and 39 + 27 =
        // 66.
        assertEquals(66, books.getAdapter().getCount());

        // Clicking newtest unchecks it, leaving the 39 old testament books ending with Malachi,
        // and the old testament box is disabled while it is the only one left.
        newTest.performClick();
        idle(0);
        assertEquals(39, books.getAdapter().getCount());
        assertEquals("Malachi", text(books, 38, R.id.bookname));
        assertFalse(oldTest.isEnabled());

        newTest.performClick();
        idle(0);
        assertEquals(66, books.getAdapter().getCount());
        assertTrue(oldTest.isEnabled());

        // With both checked again, clearing oldtest leaves the 27 new testament books, Matthew
        // first.
        oldTest.performClick();
        idle(0);
        assertEquals(27, books.getAdapter().getCount());
        assertEquals("Matthew", text(books, 0, R.id.bookname));
        assertFalse(newTest.isEnabled());
        // Position 0 of the filtered list is Matthew, whose id is 40, so the intent carries the
        // row's book id and not its position.
        books.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("40", open.getStringExtra("bookId"));
        assertEquals("Matthew", open.getStringExtra("bookName"));
    }

    @Test
    public void aBookTappedWhileTheListReloadsIsTheOneShownAndReloadsDoNotMix() {
        View bible = page(home, BibleFragment.class).getView();
        ListView books = bible.findViewById(R.id.listview);
        CheckBox newTest = bible.findViewById(R.id.newtest);
        // Holding the reload's background step keeps the list on all 66 books, so the click on
        // position 65 must open Revelation.
        List<Runnable> held = holdTasks();
        newTest.performClick();
        books.performItemClick(null, 65, 65);
        assertEquals("Revelation", shadowOf(home).getNextStartedActivity().getStringExtra("bookName"));

        // A second toggle queues another reload; running both held steps must end on the state of
        // the last toggle, 66 books, not a mix of the two.
        newTest.performClick();
        held.forEach(Runnable::run);
        idle(0);
        assertEquals(66, books.getAdapter().getCount());
    }

    @Test
    public void tappingABookOpensOneTabAChapterWithItsVerses() {
        ListView books = page(home, BibleFragment.class).getView().findViewById(R.id.listview);
        books.performItemClick(null, 0, 0);
        Content content = Robolectric.buildActivity(Content.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = content.findViewById(R.id.viewpager);
        assertEquals("Genesis", content.getSupportActionBar().getTitle());
        // Genesis has 50 chapters, so 50 tabs titled 1 to 50, and the pager starts on chapter 1,
        // index 0.
        assertEquals(50, pager.getAdapter().getCount());
        assertEquals("50", pager.getAdapter().getPageTitle(49));
        assertEquals(0, pager.getCurrentItem());

        // Lets the chapter page's delayed load run before its list is read; Genesis 1 has 31
        // verses, numbered from 1.
        idle(1000);
        ListView verses = verses(pager, 0);
        assertEquals(31, verses.getAdapter().getCount());
        assertEquals("1", text(verses, 0, R.id.bookVerse));
        assertEquals("In the beginning God created the heaven and the earth.", text(verses, 0, R.id.content));
        assertEquals("31", text(verses, 30, R.id.bookVerse));

        // Chapter 3 is index 2, so the pager opens on the chapter the extras name.
        assertEquals(2, ((ViewPager) open("43", "John", 3, 16).get().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void tappingAVerseBookmarksRemovesOrCopiesIt() {
        ViewPager pager = open("8", "Ruth", 2, 4).get().findViewById(R.id.viewpager);
        idle(1000);
        // Ruth chapter 2 is page index 1, and verse 4 is row 3.
        ListView verses = verses(pager, 1);

        // The dialog's first item follows the bookmark state: Bookmark when the verse is not
        // stored, Remove when it is.
        AlertDialog dialog = tapVerse(verses, 3);
        assertEquals("Bookmark", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        assertTrue(Config.checkInDataBase(app, Config.BOOKMARK_TABLE_NAME, "8", "2", "4"));
        // Adding sets the shared BOOKMARKS_UPDATED flag the Bookmarks tab checks, and the row's
        // highlight turns gray_5; removing turns it transparent again.
        assertTrue(Config.BOOKMARKS_UPDATED);
        assertEquals(app.getColor(R.color.gray_5), background(verses, 3));

        dialog = tapVerse(verses, 3);
        assertEquals("Remove", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        assertFalse(Config.checkInDataBase(app, Config.BOOKMARK_TABLE_NAME, "8", "2", "4"));
        assertEquals(app.getColor(R.color.transparent), background(verses, 3));

        // Item 1 copies the row's verse content to the clipboard.
        tapVerse(verses, 3).getListView().performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(verses, 3, R.id.content), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareMenuBuildsTheQuoteOfAVerseOrARange() {
        Content content = open("43", "John", 1, 1).get();
        idle(1000);
        // The share dialog opens on the verse on screen, John 1:1, and its text numbers each verse
        // and ends it with two newlines.
        shadowOf(content).clickMenuItem(R.id.action_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.bookName);
        TextView text = dialog.findViewById(R.id.content);
        assertEquals("John 1:1", title.getText().toString());
        assertEquals("1. In the beginning was the Word, and the Word was with God, and the Word was God.\n\n", text.getText().toString());

        // Picking chapter 3 sets the verse picker's range to that chapter's 36 verses.
        pick(dialog.findViewById(R.id.chapterPicker), 3);
        assertEquals(36, ((NumberPicker) dialog.findViewById(R.id.versePicker)).getMaxValue());
        pick(dialog.findViewById(R.id.versePicker), 16);
        ((CheckBox) dialog.findViewById(R.id.checkBoxTo)).performClick();
        // Checking checkBoxTo starts a range one verse after the start, 16-17, and the toPicker
        // then moves its end to 18.
        assertEquals("John 3:16-17", title.getText().toString());
        pick(dialog.findViewById(R.id.toPicker), 18);
        assertEquals("John 3:16-18", title.getText().toString());
        assertTrue(text.getText().toString().startsWith("16. For God so loved the world"));
        assertTrue(text.getText().toString().contains("\n\n17. "));
        assertTrue(text.getText().toString().endsWith("believed in the name of the only begotten Son of God.\n\n"));
        // The chapter's last verse leaves no room for a range.
        pick(dialog.findViewById(R.id.versePicker), 36);
        assertEquals("John 3:36", title.getText().toString());
        // Picking 16 and 18 again restores the range the share sends.
        pick(dialog.findViewById(R.id.versePicker), 16);
        pick(dialog.findViewById(R.id.toPicker), 18);

        // The sent text is the title, a blank line, the dialog text as shown and a fixed link, all
        // in one EXTRA_TEXT.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent chooser = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("John 3:16-18\n\n" + text.getText() + "https://play.google.com/store/apps/details?id=com.ws.kjvbible",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuTogglesScreenAndBrightnessAndBackReturnsToTheFirstChapter() {
        // A known system brightness gives the window a value to return to: 128 / 255 is about
        // 0.502.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        ActivityController<Content> controller = open("1", "Genesis", 3, 1);
        Content content = controller.get();
        idle(1000);
        Menu menu = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu();
        // The ad view is GONE from the start.
        assertEquals(View.GONE, content.findViewById(R.id.adView).getVisibility());

        // Each wake click flips FLAG_KEEP_SCREEN_ON and swaps menu item 1's icon between lock and
        // lock_clear.
        shadowOf(content).clickMenuItem(R.id.wake);
        assertTrue(keepsScreenOn(content));
        assertEquals(R.drawable.ic_action_lock, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
        shadowOf(content).clickMenuItem(R.id.wake);
        assertFalse(keepsScreenOn(content));
        assertEquals(R.drawable.ic_action_lock_clear, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());

        // Brightness toggles the window between full brightness 1.0 and the system value set
        // above, with item 0's icon showing high or low.
        shadowOf(content).clickMenuItem(R.id.brightness);
        assertEquals(1f, content.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(R.drawable.ic_action_brightness_high, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        shadowOf(content).clickMenuItem(R.id.brightness);
        assertEquals(128 / 255f, content.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(R.drawable.ic_action_brightness_low, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

        ViewPager pager = content.findViewById(R.id.viewpager);
        // Opened at chapter 3 the pager is on index 2, and Back first jumps to the first chapter
        // instead of closing.
        assertEquals(2, pager.getCurrentItem());
        content.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(content.isFinishing());

        // The ad stand-in never loads: coming back shows no interstitial, and Back on page 0 leaves.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(content).getNextStartedActivity());
        content.onBackPressed();
        assertTrue(content.isFinishing());

        Content other = open("1", "Genesis", 1, 1).get();
        // android.R.id.home, the toolbar's up arrow, finishes Content.
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    /** Opens Content with the extras that the Bible tab, a bookmark and the daily verse send. */
    private ActivityController<Content> open(String bookId, String bookName, int chapter, int verse) {
        Intent intent = new Intent(app, Content.class).putExtra("bookId", bookId).putExtra("bookName", bookName)
                .putExtra("activity", "bible").putExtra("chapter", chapter).putExtra("verse", verse);
        // setup runs the activity through create, start and resume, so the pager and menu exist
        // when this returns.
        return Robolectric.buildActivity(Content.class, intent).setup();
    }

    /**
     * Returns the first attached fragment of that class, failing the test if there is none; the
     * three Home pages are told apart by type.
     */
    static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the list from the fragment the adapter returns for that chapter position, so that page
     * must already have a view.
     */
    static ListView verses(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.listview);
    }

    /**
     * Asks the adapter for a fresh row view instead of reading a child of the list, so rows that
     * are off screen can be read too.
     */
    static String text(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Each tap opens a new dialog, and the latest one is the one this tap opened.
     */
    private static AlertDialog tapVerse(ListView verses, int position) {
        verses.performItemClick(null, position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The row's highlight view must have a ColorDrawable background for its color to be read.
     */
    private static int background(ListView verses, int position) {
        return ((ColorDrawable) verses.getAdapter().getView(position, null, verses).findViewById(R.id.highlight).getBackground()).getColor();
    }

    /** Sets a picker as a person's pick does: the value, then the picker's listener. */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // setValue does not call the listener, so it is called by hand with the old and new
        // values, as a scroll would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private static boolean keepsScreenOn(Content content) {
        return (content.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
