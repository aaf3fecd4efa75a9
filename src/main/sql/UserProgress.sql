CREATE TABLE UserProgress(date TEXT, score INTEGER, time TEXT);
PRAGMA user_version=3;
