/*
 * Holds one verse row for ChapterAdapter: the verse number and text as strings, plus a color
 * resource id used as the row background. In ChapterFragment, setHighlight is the only setter
 * called, to gray or clear the row when a bookmark is added or removed.
 */
package com.ws.kjvbible.fragments.bible.content;

public class ChapterItemObject {

    private String bookVerse;
    private int highlight;
    private String content;

    public ChapterItemObject(String bookVerse, String content, int highlight) {
        this.bookVerse = bookVerse;
        this.content = content;
        this.highlight = highlight;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public String getBookVerse() {
        return bookVerse;
    }

    public void setBookVerse(String bookVerse) {
        this.bookVerse = bookVerse;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
