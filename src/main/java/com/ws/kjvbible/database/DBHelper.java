/*
 * Installs a prebuilt SQLite file shipped in the app's assets under DB_NAME into the app's
 * databases directory and runs read queries against one table chosen at construction.
 * createDataBase must run before any query method: it decides from the file's existence and the
 * app version stored in SharedPreferences whether to copy the asset over the file. Each query
 * method opens the file directly by path, stores the handle in the db field and returns the cursor
 * still open, so the caller iterates and closes it. The SQLiteOpenHelper side creates an empty
 * file before copying and switches off write-ahead logging.
 */
package com.ws.kjvbible.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.ws.kjvbible.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
	 
	private static String DB_NAME="a.app";
	private String DB_PATH=null;
	/**
	 * Table name pasted into every query's SQL text; it is not bound as a parameter.
	 */
	private String DB_TABLE=null;
	private SQLiteDatabase db;
	private final Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
 
	 // Constructor 
	
	
	public DBHelper(Context context, String table){
		
		super(context, DB_NAME, null , 1);
		this.context = context;
		this.DB_TABLE = table;
		// From API 17 the data directory comes from ApplicationInfo; older releases build the path
		// from the package name.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		DB_PATH= context.getApplicationInfo().dataDir+"/databases/";
		}else{
	      	DB_PATH="/data/data/"+context.getPackageName()+"/databases/";
	      	 
	      }
	}


	/**
	 * Copies the asset when the file is missing or when the stored app version differs from the
	 * installed one. For example, stored "1.8.2" with installed "1.8.3" triggers a recopy, and
	 * then "1.8.3" is saved. A failed copy leaves the old version stored, so the next call tries
	 * again. A failed first copy deletes the file that the helper made, so the next call copies.
	 */
	public void createDataBase() throws IOException{
    	String VERSION = Config.getCurrentVersion(context);
    	sp = context.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
		// The installed version is the default, so a missing stored value counts as current and an
		// existing file is not recopied; on a first run only the missing-file branch copies.
		String DBVERSION = sp.getString(Config.SYSTEM_APP_VERSION, VERSION);
		ed = sp.edit();
		boolean dbExist = checkDataBase();
		if(dbExist){
			if( !DBVERSION.equals(VERSION) ){
				
				// Opening and closing through the helper creates the databases directory and an
				// empty file there, so FileOutputStream in copyDataBase has a place to write.
				this.getReadableDatabase();
		 
        	  this.close();
        	  try {
     		 	
        		  	copyDataBase();
        		  	ed.putString(Config.SYSTEM_APP_VERSION, VERSION);	
        		  	ed.apply();
        		  	Log.e("DBHelper", "Successfully copied database");
     		}      
     		catch(IOException e)
     		{
     			Log.e("DBHelper", "error copying database");
     		}
			}else{
				// Versions already match, so only the stored value is written again and the file
				// is left as it is.
				ed.putString(Config.SYSTEM_APP_VERSION, VERSION);	
				ed.apply();
			}
		}else{
         	this.getReadableDatabase();
         	this.close();
     		 try {
     		 	
     		 	copyDataBase();
     		 	ed.putString(Config.SYSTEM_APP_VERSION, VERSION);	
    		  	ed.apply();
     		 	Log.e("DBHelper", "Successfully copied database");
     		}      
     		catch(IOException e)
     		{
     			Log.e("DBHelper", "error copying database");
     			context.deleteDatabase(DB_NAME);
     		}
         }
     }
	
	 /**
	  * Checks only that the file exists, not its contents or version.
	  */
	 public boolean checkDataBase(){
	        String myPath=DB_PATH+DB_NAME;
	        File dbfile=new File(myPath);
	        return dbfile.exists();
	    }

	    /**
	     * Overwrites the file at DB_PATH+DB_NAME with the asset of the same name, starting from
	     * byte zero because FileOutputStream truncates it.
	     */
	    private void copyDataBase() throws IOException{	 
	    //Open your local db as the input stream
	    	InputStream myInput = context.getAssets().open(DB_NAME);
	    //Open the empty db as the output stream
	    	String outputFileName=DB_PATH+DB_NAME;
	    
	    	OutputStream myOutput = new FileOutputStream(outputFileName);	
	    	try {
	    //transfer bytes from the input file to the output file
	    	byte[] buffer= new byte[1024];
	    	int length;
	    	// read returns -1 at the end of the asset, and each pass writes only the bytes just
	    	// read, so a 2500-byte asset goes out as 1024, 1024 and 452 bytes.
	    	while((length=myInput.read(buffer))>0){
		    	  myOutput.write(buffer, 0, length);
	    	}
	    
	    	myOutput.flush();
	    	} finally {
	    //Close the streams, also after a failed read or write
	    	myOutput.close();
	    	myInput.close();
	    	}
	    }
	    
	    
	    @Override
	    public void onOpen(SQLiteDatabase db) {
	        super.onOpen(db);

	        // Connections opened through this helper use rollback journaling rather than
	        // write-ahead logging; the query methods open the file by path and do not pass through
	        // onOpen.
	        db.disableWriteAheadLogging();
	    }

		/**
		 * Empty because the schema and rows come from the copied asset; the helper itself never
		 * creates tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		
		/**
		 * Whole table ordered by bookId; the returned cursor keeps db open until the caller closes
		 * it.
		 */
		public Cursor getBooks(){
			
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" ORDER BY bookId ASC", null);
			return cursor;
			
		}
		
		
		public Cursor getTestament(String Type){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookType = ? ORDER BY bookId ASC", new String[]{String.valueOf(Type)});
			return cursor;
		}

		
		/**
		 * GROUP BY collapses each chapter of the book to one row, giving one row per chapter in
		 * ascending order.
		 */
		public Cursor getChapters(String bookId){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ? GROUP BY bookChapter ORDER BY bookChapter ASC", new String[]{String.valueOf(bookId)});
			return cursor;
		}
		
		
		public Cursor getChapterContent(String bookId, String chapterId){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ? AND bookChapter = ? ORDER BY bookChapter ASC", new String[]{String.valueOf(bookId), String.valueOf(chapterId)});
			return cursor;
		}
		
		/**
		 * RANDOM() shuffles the whole table and LIMIT 1 keeps a single row, so the cursor holds at
		 * most one row.
		 */
		public Cursor getRandomVerse(){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" ORDER BY RANDOM() LIMIT 1", null);
			return cursor;
		}
		
		
		public Cursor getBookById(String Id){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ?", new String[]{String.valueOf(Id)});
			return cursor;
		}
		
		public Cursor getBookChapters(String bookId){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ? GROUP BY bookChapter", new String[]{String.valueOf(bookId)});
			return cursor;
		}
	
		
		
		public Cursor getBookChapterVerse(String bookId, String bookChapter){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ? AND bookChapter = ?", new String[]{String.valueOf(bookId), String.valueOf(bookChapter)});
			return cursor;
		}
		

		public Cursor getSingleQuote(String bookId, String bookChapter, String bookVerse){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ? AND bookChapter = ? AND bookVerse = ?", new String[]{String.valueOf(bookId), String.valueOf(bookChapter), String.valueOf(bookVerse)});
			return cursor;
		}
		
		/**
		 * Both verse bounds are inclusive.
		 */
		public Cursor getMultipleQuotes(String bookId, String bookChapter, String bookVerse_from, String bookVerse_to){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE bookId = ? AND bookChapter = ? AND bookVerse >= ? AND bookVerse <= ?", new String[]{String.valueOf(bookId), String.valueOf(bookChapter), String.valueOf(bookVerse_from), String.valueOf(bookVerse_to)});
			return cursor;
		}
		
		
		/**
		 * Returns only the lowest-stanza row of the hymn with the given number.
		 */
		public Cursor getHymnLimit(String hymnId){
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE number = ? ORDER BY stanza ASC LIMIT 1", new String[]{String.valueOf(hymnId)});
			return cursor;		
		}
		
		
		/**
		 * The keyword is wrapped in % for a substring match but not escaped, so a % or _ inside it
		 * acts as a wildcard, and a '/' escapes the character after it.
		 */
		public Cursor getKeyword(String keyword){
			db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE content LIKE ? ESCAPE '/'", new String[]{"%"+keyword+"%"});
			return cursor;		
		}
		
		
		/**
		 * Matches first stanzas whose content, with every "I: " removed, starts with alpha;
		 * replace removes all occurrences, not only a leading one. Example: alpha "A" becomes the
		 * pattern "A%".
		 */
		public Cursor getAlphaOld(String alpha){
			db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE stanza = 1 AND replace(content, 'I: ', '') LIKE ? ESCAPE '/' ORDER BY content ASC", new String[]{alpha+"%"});
			return cursor;		
		}
		
		/**
		 * Sorts the rows of the given c_index as if "I: ", single quotes ('''' is one quote in
		 * SQL) and > were removed from content; the stored content is unchanged.
		 */
		public Cursor getAlpha(String alpha){
			db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE c_index = ? ORDER BY replace(replace(replace(content, 'I: ', ''), '''', ''), '>', '') ASC", new String[]{String.valueOf(alpha)});
			return cursor;		
		}
		
		
		/**
		 * One row per hymn (its first stanza) for numbers from hymn_from through hymn_to
		 * inclusive.
		 */
		public Cursor getHymnRange(String hymn_from, String hymn_to){
			db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("SELECT * FROM "+DB_TABLE+" WHERE stanza = 1 AND number >= ? AND number <= ? ORDER BY number ASC", new String[]{String.valueOf(hymn_from), String.valueOf(hymn_to)});
			return cursor;		
		}

		/**
		 * Targets the hymns table by name and sets total_stanzas on every row of hymn 1 to the
		 * count of rows with number 1; for example, four stanza rows would all get 4.
		 */
		public Cursor update(String alpha){
			db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery("UPDATE hymns SET total_stanzas = (SELECT COUNT(number) FROM hymns WHERE number = 1) WHERE number = 1", null);
			return cursor;		
		}

	
}
