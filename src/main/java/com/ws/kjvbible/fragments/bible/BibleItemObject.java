package com.ws.kjvbible.fragments.bible;

/**
 * One book row: its id and name as read from the books table.
 */
public class BibleItemObject {

    private String bookId, bookName;

    public BibleItemObject(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
