#!/bin/sh
# Builds src/main/assets/a.app, the Bible database that DBHelper copies, from the King James
# Version text of Debian's bible-kjv-text, printed by `bible` (package bible-kjv), with sqlite3.
# Usage: sh tools/make-a-app.sh   (from the project root)
set -e
out=src/main/assets/a.app
tmp=$(mktemp)
rm -f "$out"
# Each line reads "Ge1:1 In the beginning ..."; the book number goes up where the abbreviation changes.
bible -f -l5000 Gen1:1-Rev22:21 | awk '{
  ref = $1; sub(/^[^ ]+ /, "")
  match(ref, /[0-9]+:[0-9]+$/); book = substr(ref, 1, RSTART - 1); split(substr(ref, RSTART), cv, ":")
  if (book != last) { id++; last = book }
  printf "%d\037%d\037%d\037%s\036", id, cv[1], cv[2], $0
}' > "$tmp"
sqlite3 "$out" <<SQL
CREATE TABLE books(bookId INTEGER, bookName TEXT, bookType INTEGER);
CREATE TABLE content(bookId INTEGER, bookChapter INTEGER, bookVerse INTEGER, content TEXT);
.mode ascii
.import $tmp content
SQL
rm -f "$tmp"
i=0
for name in Genesis Exodus Leviticus Numbers Deuteronomy Joshua Judges Ruth "1 Samuel" "2 Samuel" \
  "1 Kings" "2 Kings" "1 Chronicles" "2 Chronicles" Ezra Nehemiah Esther Job Psalms Proverbs \
  Ecclesiastes "Song of Solomon" Isaiah Jeremiah Lamentations Ezekiel Daniel Hosea Joel Amos \
  Obadiah Jonah Micah Nahum Habakkuk Zephaniah Haggai Zechariah Malachi \
  Matthew Mark Luke John Acts Romans "1 Corinthians" "2 Corinthians" Galatians Ephesians \
  Philippians Colossians "1 Thessalonians" "2 Thessalonians" "1 Timothy" "2 Timothy" Titus \
  Philemon Hebrews James "1 Peter" "2 Peter" "1 John" "2 John" "3 John" Jude Revelation; do
  i=$((i + 1))
  echo "INSERT INTO books VALUES($i, '$name', $((i > 39)));"
done | sqlite3 "$out"
