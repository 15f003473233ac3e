/*
 * Tests the Bookmarks and Daily verse pages of Home with the database copied before each test.
 * Bookmarks are added straight through Config, the page picks them up on its timed check of
 * BOOKMARKS_UPDATED, and its rows open Content or are removed. The daily verse test checks that
 * the stored verse matches its database row and book name, stays the same on a second open, and
 * drives copy, share and open. openHome starts Home on a given tab and idles once so first loads
 * land.
 */
package com.ws.kjvbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ws.kjvbible.database.DBHelper;
import com.ws.kjvbible.fragments.bible.content.Content;
import com.ws.kjvbible.fragments.bookmarks.BookmarksFragment;
import com.ws.kjvbible.fragments.dailyverse.DailyVerseFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TabsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        copyDatabase();
    }

    @Test
    public void bookmarksTabListsNewestFirstOpensRemovesAndReloads() {
        // Tab 2 is Bookmarks; a fresh database holds none, so the empty label shows and the list
        // has no rows.
        Home home = openHome(2);
        View bookmarks = ReadingTest.page(home, BookmarksFragment.class).getView();
        ListView list = bookmarks.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.emptylist).getVisibility());
        assertEquals(0, list.getAdapter().getCount());

        assertTrue(Config.addToBookmarkDB(app, "8", "Ruth", "2", "4", "And, behold, Boaz came", "2026-12-01 10:00", "Ruth 2:4"));
        assertTrue(Config.addToBookmarkDB(app, "43", "John", "3", "16", "For God so loved the world", "2026-12-02 10:00", "John 3:16"));
        // The same book, chapter and verse again returns false, so a duplicate is refused whatever
        // its date.
        assertFalse(Config.addToBookmarkDB(app, "8", "Ruth", "2", "4", "And, behold, Boaz came", "2026-12-03 10:00", "Ruth 2:4"));
        // What a chapter page sets when it adds a bookmark; the tab checks it every two seconds.
        Config.BOOKMARKS_UPDATED = true;
        // After two seconds the check sees the flag and reloads, newest date first, so John 3:16
        // is row 0 and Ruth 2:4 row 1.
        idle(2000);
        assertEquals(View.GONE, bookmarks.findViewById(R.id.emptylist).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("John 3:16", ReadingTest.text(list, 0, R.id.quote));
        assertEquals("Ruth 2:4", ReadingTest.text(list, 1, R.id.quote));
        assertEquals("And, behold, Boaz came", ReadingTest.text(list, 1, R.id.content));
        assertEquals("2026-12-01 10:00", ReadingTest.text(list, 1, R.id.date));

        // Row 0 opens Content at John 3:16 with book id, chapter and verse as extras.
        list.performItemClick(null, 0, 0);
        assertOpensContent(shadowOf(home).getNextStartedActivity(), "43", 3, 16);

        // A long press on a row offers Remove.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove", dialog.getListView().getAdapter().getItem(0));
        // Holding background steps keeps the list on its two old rows while the removal's reload
        // is pending.
        List<Runnable> held = holdTasks();
        dialog.getListView().performItemClick(null, 0, 0);
        // A row tapped while the list reloads opens the bookmark shown there.
        list.performItemClick(null, 1, 1);
        assertOpensContent(shadowOf(home).getNextStartedActivity(), "8", 2, 4);
        // Running the held steps and idling applies the reload: one row left, Ruth, and John 3:16
        // gone from the bookmark table.
        held.forEach(Runnable::run);
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ruth 2:4", ReadingTest.text(list, 0, R.id.quote));
        assertFalse(Config.checkInDataBase(app, Config.BOOKMARK_TABLE_NAME, "43", "3", "16"));
    }

    @Test
    public void dailyVerseTabKeepsOneVerseADayToCopyShareAndOpen() {
        Home home = openHome(1);
        View daily = ReadingTest.page(home, DailyVerseFragment.class).getView();
        SharedPreferences settings = app.getSharedPreferences(Config.SETTINGS, 0);
        // The stored day key is today's date in dd-MM-yyyy, written when the page opened.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), settings.getString(Config.TODAY, null));
        String quote = settings.getString(Config.TODAY_QUOTE, null);
        String verse = settings.getString(Config.TODAY_CONTENT, null);
        assertEquals(quote, text(daily, R.id.quote));
        assertEquals(verse, text(daily, R.id.content));
        String bookId = settings.getString(Config.TODAY_BOOK_ID, null);
        String chapter = settings.getString(Config.TODAY_CHAPTER, null);
        String number = settings.getString(Config.TODAY_VERSE, null);
        // The stored book id, chapter and verse must name a real row whose content is the stored
        // verse, and the quote is the book's name plus chapter:verse, such as John 3:16.
        Cursor row = new DBHelper(app, "content").getSingleQuote(bookId, chapter, number);
        assertTrue(row.moveToFirst());
        assertEquals(verse, row.getString(row.getColumnIndex("content")));
        row.close();
        Cursor book = new DBHelper(app, "books").getBookById(bookId);
        assertTrue(book.moveToFirst());
        assertEquals(book.getString(book.getColumnIndex("bookName")) + " " + chapter + ":" + number, quote);
        book.close();

        // A second Home on the same day shows the same quote, so the verse is picked once per day.
        View again = ReadingTest.page(openHome(1), DailyVerseFragment.class).getView();
        assertEquals(quote, text(again, R.id.quote));

        daily.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts verse, a blank line and the quote on the clipboard, and after idle the text
        // Copied to clipboard appears inside the coordinator layout.
        assertEquals(verse + "\n\n" + quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idle(0);
        assertTrue(shows((ViewGroup) daily.findViewById(R.id.coordinator), "Copied to clipboard"));

        daily.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share sends the copied text followed by a space, a blank line and a fixed link.
        assertEquals(verse + "\n\n" + quote + " \n\nhttps://play.google.com/store/apps/details?id=com.ws.kjvbible",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        daily.findViewById(R.id.quote_layout).performClick();
        // Tapping the quote opens Content at the stored verse; chapter and verse are stored as
        // strings, so they are parsed to compare with the int extras.
        assertOpensContent(shadowOf(home).getNextStartedActivity(), bookId, Integer.parseInt(chapter), Integer.parseInt(number));
    }

    private Home openHome(int tab) {
        Home home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("tab", tab)).setup().get();
        idle(0);
        return home;
    }

    /**
     * Checks the target class and the three extras Content reads; a missing int extra reads as 0
     * and fails the comparison.
     */
    private static void assertOpensContent(Intent intent, String bookId, int chapter, int verse) {
        assertEquals(Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(bookId, intent.getStringExtra("bookId"));
        assertEquals(chapter, intent.getIntExtra("chapter", 0));
        assertEquals(verse, intent.getIntExtra("verse", 0));
    }

    /**
     * Searches the view tree depth first for a TextView showing exactly that text; contentEquals
     * compares against any CharSequence, so styled text matches too.
     */
    private static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return true;
            if (child instanceof ViewGroup && shows((ViewGroup) child, text)) return true;
        }
        return false;
    }
}
