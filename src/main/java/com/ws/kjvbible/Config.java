/*
 * Holds app-wide constants (preference key strings, timing and count values, the bookmark database
 * and table names with their CREATE statement) and static helpers for the bookmark table, the
 * installed version name and Roman numerals. Every bookmark helper opens the private "appdb"
 * database through the given Context, runs its statement and closes the database again, storing
 * the handle in the shared static db field. addToBookmarkDB calls isBookmarkTableEmpty and
 * checkInDataBase before it inserts, so all three reassign that field in turn; the empty and
 * returnValue flags are also static and shared between calls.
 */
package com.ws.kjvbible;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Config {
	public static String SYSTEM_APP_VERSION = "1001.1";
	public static String UPDATE_COUNTER = "1001.2";
	public static String TEXT_SIZE = "1001.3";
	public static int DEFAULT_TEXT_SIZE = 20;
	public static String FIRST_TIME_USER = "1001.4";
	public static String SEEK_POSITION = "1001.5";
	public static String MUTE_ADS = "1001.6";
	public static String IS_LIST = "1001.7";
	public static String UPDATE_NOTIFICATION = "1001.8";
	public static String TODAY = "1001.9";
	public static String TODAY_CONTENT = "1001.10";
	public static String TODAY_VERSE = "1001.11";
	public static String TODAY_CHAPTER = "1001.12";
	public static String TODAY_BOOK_ID = "1001.13";
	public static String TODAY_QUOTE = "1001.14";
	public static String TODAY_BOOK_NAME = "1001.15";
	
	public static String DAILY_VERSE_NOTIFICATION = "1001.16";
	/**
	 * Name of the SharedPreferences file that DBHelper opens to read and store the app version
	 * under the SYSTEM_APP_VERSION key.
	 */
	public static String SETTINGS = "1001";
	
	public static int SPLASH_TIMEOUT = 5000;
	
	public static int DRAWABLE_BACKGROUND_TOTAL = 5;
	
	public static String CHANNEL_ID_DAILY_VERSE = "1";
	
	public static String APP_DB = "appdb";
	public static String BOOKMARK_TABLE_NAME = "bookmarks";
	
	//SERVICE UPDATE TIME
	public static int SERVICE_UPDATE_TIME = 9*60;
	
	public static String V_45_NAVIGATION_DRAWER_FEATURE = "1001.8";
	
	public static boolean BOOKMARKS_UPDATED = false;
	
	/**
	 * IF NOT EXISTS lets each helper run this before touching the table, so a fresh database gets
	 * the table and an existing one keeps its rows; id is assigned by SQLite and every other
	 * column is text.
	 */
	public static String CREATE_BOOKMARK_TABLE = "CREATE TABLE IF NOT EXISTS "+Config.BOOKMARK_TABLE_NAME+"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"bookId text, bookName text, bookChapter text, bookVerse text, content text, date text, quote text);";
	
	
	/**
	 * Shared by all static helpers below; each open in them is followed by a close in the same
	 * method, so between calls it holds no open connection unless a statement threw.
	 */
	private static SQLiteDatabase db;
	private static boolean empty;
	private static boolean returnValue;
	
	
	private Config(){
		
	}
	
	/**
	 * Reads versionName of this app's own package from PackageManager and logs it; DBHelper
	 * compares the result with the stored version to decide whether to recopy its database.
	 */
	public static String getCurrentVersion(Context context){
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = info.versionName;
		
		Log.e("Current Version", version);
		return version;
	}
	
	
	/**
	 * Inserts one bookmark and returns true. Returns false when the table already holds a row with
	 * the same bookId, chapter and verse. An empty table, as reported by isBookmarkTableEmpty,
	 * always takes the insert branch.
	 */
	public static boolean addToBookmarkDB(Context context, String bookId, String bookName, String bookChapter, String bookVerse, String content, String date, String quote){
		
		// Both checks run before the branch, and each opens and closes the database on its own.
		boolean bookmarksEmpty = isBookmarkTableEmpty(context);
		
		boolean checkInDB = checkInDataBase(context, BOOKMARK_TABLE_NAME, bookId, bookChapter, bookVerse);
		
		if(!bookmarksEmpty && checkInDB){
			
			if(!bookmarksEmpty && checkInDB && context != null){
			 	Log.e(APP_DB, "Bookmark already exists");
			 	returnValue = false;
			}
			
		}else{
			
			db = context.openOrCreateDatabase(APP_DB, Context.MODE_PRIVATE, null);
			db.execSQL(CREATE_BOOKMARK_TABLE);
			
			// Keys match the column names in CREATE_BOOKMARK_TABLE; id is left out so
			// AUTOINCREMENT fills it.
			ContentValues con=new ContentValues();
			con.put("bookId", bookId);
			con.put("bookName", bookName);
			con.put("bookChapter", bookChapter);
			con.put("bookVerse", bookVerse);
			con.put("content", content);
			con.put("quote", quote);
			con.put("date", date);
		
			db.insert(BOOKMARK_TABLE_NAME, null, con);
			Log.e("Bookmark ", "Added");
			db.close();
			
			returnValue = true;
		}
		
		return returnValue;
	}
	
	
	/**
	 * Binds the three ids as query arguments and reports whether at least one row matches.
	 * db_table is pasted into the SQL text, so it must be a real table name. A null id is bound as
	 * the text "null" through String.valueOf.
	 */
	public static boolean checkInDataBase(Context context, String db_table, String bookId, String bookChapter, String bookVerse){
		db = context.openOrCreateDatabase(APP_DB, Context.MODE_PRIVATE, null);
		db.execSQL(CREATE_BOOKMARK_TABLE);
		
		String Query = "SELECT * FROM "+db_table+" WHERE bookId = ? AND bookChapter = ? AND bookVerse = ?";
		Cursor cur=db.rawQuery(Query, new String[]{String.valueOf(bookId), String.valueOf(bookChapter), String.valueOf(bookVerse)});
		if(cur.getCount() <= 0){
			cur.close();
			db.close();
			return false; 
		}
		cur.close();
		db.close();
		return true;
	}
	
	public static boolean isBookmarkTableEmpty(Context context){
		
		
		db  = context.openOrCreateDatabase(APP_DB, Context.MODE_PRIVATE , null);
		db.execSQL(CREATE_BOOKMARK_TABLE);
		final String MY_QUERY = "SELECT count(*) FROM "+BOOKMARK_TABLE_NAME;
		
		// Starts as true so a cursor that cannot move to its first row counts as empty.
		empty = true;
		Cursor cur = db.rawQuery(MY_QUERY, null);
		if (cur != null && cur.moveToFirst()) {
		    empty = (cur.getInt (0) == 0);
		}
		cur.close();
		
		if(!empty){
			Log.e(APP_DB, "bookmark has items");
		}else{
			Log.e(APP_DB, "No items in bookmark");
		}
		
		db.close();
		
		return empty;
	}
	
	/**
	 * Deletes every row whose bookId, chapter and verse all match; when nothing matches, nothing
	 * is deleted and no error is raised.
	 */
	public static void deleteBookmarkItem(Context context, String bookId, String bookChapter, String bookVerse){
		String deleteItem = "DELETE FROM "+BOOKMARK_TABLE_NAME+" WHERE bookId = ? AND bookChapter = ? AND bookVerse = ?";
		
		db = context.openOrCreateDatabase(APP_DB, Context.MODE_PRIVATE, null);
		db.execSQL(deleteItem, new Object[]{String.valueOf(bookId), String.valueOf(bookChapter), String.valueOf(bookVerse)});
		db.close();
	}
	
	/**
	 * Repeatedly takes the largest value that still fits and appends its letters; the paired
	 * entries such as 900 "CM" give the subtractive forms. Example: 1994 takes M (994 left), CM
	 * (94), XC (4), IV (0), giving "MCMXCIV". Zero or a negative number skips the loop and returns
	 * an empty string.
	 */
	public static String IntegerToRoman(int number)
    {
        // Roman numeral values, largest first
        int[] allRomanNumbers = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

        // Letters matching each value
        String[] romanLetters = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        String roman = "";

        int i = 0;
        // For positive input i never passes the last index, because 1 always fits until number
        // reaches 0.
        while (number > 0)
        {
            // Take the current value as long as it still fits
            // into the remaining number
            if (number - allRomanNumbers[i] >= 0)
            {

                roman += romanLetters[i];
                number -= allRomanNumbers[i];
            }
            else
            {   
                // Otherwise move on to the next smaller value
                i++;            
            }
        }

        return roman;
    }
	
	

}
