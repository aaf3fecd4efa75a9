CREATE TABLE UserWords(sublist INTEGER, sublistgroup TEXT, word TEXT, wordtype TEXT, definition TEXT, example TEXT, synonym TEXT);
PRAGMA user_version=1;
