/*
 * Holds one bookmark's fields as plain strings, all set through the constructor and readable or
 * replaceable one at a time through getters and setters; BookmarksFragment builds one per database
 * row and BookmarkAdapter reads them to fill a list row.
 */
package com.ws.kjvbible.fragments.bookmarks;

public class BookmarkItemObject {

    private String bookId, bookName, bookChapter, bookVerse, bookContent, date, quote;

    /**
     * Argument order is id, name, chapter, verse, content, date, quote, which differs from the
     * field declaration order, so callers must pass date before quote or the two values swap
     * without any error.
     */
    public BookmarkItemObject(String bookId, String bookName, String bookChapter, String bookVerse, String bookContent, String date, String quote) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookChapter = bookChapter;
        this.bookVerse = bookVerse;
        this.bookContent = bookContent;
        this.date = date;
        this.quote = quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getQuote() {
        return quote;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBookContent(String bookContent) {
        this.bookContent = bookContent;
    }

    public String getBookContent() {
        return bookContent;
    }

    public String getBookVerse() {
        return bookVerse;
    }

    public void setBookVerse(String bookVerse) {
        this.bookVerse = bookVerse;
    }

    public void setBookChapter(String bookChapter) {
        this.bookChapter = bookChapter;
    }

    public String getBookChapter() {
        return bookChapter;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }


}
