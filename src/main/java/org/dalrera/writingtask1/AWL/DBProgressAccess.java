package org.dalrera.writingtask1.AWL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Accesses the database used to keep track of the user's progress. It holds three fields,
 * date, score and time. Time is the time spent on activities, score is the score earned and
 * date is the day on which the entry was made.
 */
public class DBProgressAccess {

    // Date of the entry
    public static final String COLUMN_NAME_DATE = "date";
    // Score of the entry
    public static final String COLUMN_NAME_SCORE = "score";
    // Time of the entry
    public static final String COLUMN_NAME_TIME = "time";
    // Name of database table
    public static final String TABLE_NAME = "UserProgress";

    /**
     * Created once per process. Later getInstance calls reuse it and ignore the context they pass.
     */
    private static DBProgressAccess instance;
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /**
     * These are filled only by searchDatabase. They are null until the first search, then replaced
     * on every search, so callers run a get*Values method before reading them.
     */
    private List<String> dates;
    private List<Integer> scores;
    private List<String> times;

    // Used to identify logs
    private static final String TAG = "ProgAccess";

    private DBProgressAccess(Context context) {
        // Create reference to database
        this.openHelper = new DBProgressHandler(context);
        // The database is opened once and kept open for as long as the instance lives; every
        // method uses this handle.
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Returns a single instance of DBProgressAccess, creating it on first use. Multiple objects
     * cannot be created because the constructor is private.
     *
     * @param context The context of which this method is called.
     * @return An instance of DBProgressAccess
     */
    public static DBProgressAccess getInstance(Context context) {
        Log.d(TAG, "getInstance");

        // Return an instance of DBProgressAccess
        if (instance == null) {
            instance = new DBProgressAccess(context);
        }
        return instance;
    }

    /*
     * Searches for data between current day, week, month, year or all time in the database.
     * All the SQL statements return a cursor to the database.
     */

    //gets the current day data
    private Cursor searchDayProgress() {
        // This is an exact text match against date('now'), which SQLite gives as a UTC date in
        // yyyy-MM-dd form.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE date = date('now')";
        Log.d(TAG, "searchDayProgress " + sql);
        return database.rawQuery(sql, null);
    }

    //gets data from the last 7 days
    private Cursor searchWeekProgress() {
        // BETWEEN is inclusive, so six days back through today covers 7 calendar days.
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + COLUMN_NAME_DATE + " " +
                "BETWEEN date('now', '-6 days') AND date('now')";
        Log.d(TAG, "searchWeekProgress " + sql);
        return database.rawQuery(sql, null);
    }

    //gets data from the last 30 days
    private Cursor searchMonthProgress() {
        // -29 days through today, inclusive, covers 30 days.
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + COLUMN_NAME_DATE + " " +
                "BETWEEN date('now', '-29 days') AND date('now')";
        Log.d(TAG, "searchMonthProgress " + sql);
        return database.rawQuery(sql, null);
    }

    // gets data for the last 365 days
    private Cursor searchYearProgress() {
        // -364 days through today, inclusive, covers 365 days.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_DATE + " " +
                "BETWEEN date('now', '-364 days') AND date('now')";
        Log.d(TAG, "searchYearProgress " + sql);
        return database.rawQuery(sql, null);
    }

    /**
     * No date filter, so every row is returned.
     */
    private Cursor searchAllProgress() {
        String sql = "SELECT * FROM " + TABLE_NAME;
        Log.d(TAG, "searchAllProgress " + sql);
        return database.rawQuery(sql, null);

    }


    /**
     * Method checks if there is an entry for the users current date.
     * Date field in database is checked.
     *
     * @return true if there was an entry for the current day
     *
     * <pre>
     * SELECT * FROM UserProgress WHERE date = date('now');  // N.B 'now' is a special value
     * </pre>
     */
    public boolean checkIfDateExists() {
        // True when at least one row has today's date. The cursor is closed before returning.
        Cursor cursor = searchDayProgress();
        boolean exists = false;
        int count = cursor.getCount();
        if (count > 0) {
            exists = true;
        }
        cursor.close();
        return exists;
    }


    /**
     * Takes a cursor and checks if the SQL has any items. For example: if there is a date for a
     * user it will return all the information for that day. The information will be score,
     * time and date. This method stores each new entry to an ArrayList.
     * @param cursor query to the database.
     */
    public void searchDatabase(Cursor cursor) {

        //Initialize data holder lists
        List<String> dState = new ArrayList<>();
        List<Integer> sState = new ArrayList<>();
        List<String> tState = new ArrayList<>();

        // Checks that the cursor returned a result
        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dState.add(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATE)));
                sState.add(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SCORE)));
                tState.add(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TIME)));
                cursor.moveToNext();
            }
        }
        // close the cursor, also when it found no rows
        if (cursor != null) cursor.close();

        // Sets scores, time and date to DBProgressAccess object.
        setDates(dState);
        // All three lists are replaced on every call, even with an empty or null cursor. Earlier
        // results are dropped, and the lists always stay the same length as each other.
        setScores(sState);
        setTimes(tState);

    }

    /**
     * Method writes data to database table called UserProgress. Fields used are date, score
     * and time. If the current date does not already exist in the database an entry is made.
     * If it already exists, the old data is read and those values are increased by the passed
     * parameters.
     *
     * @param totalScore Total score users received.
     * @param totalTime Total time
     * @param date  Date
     */
    public void writeToDatabase(String date, int totalScore, String totalTime) {

        // Checks if an entry already exists for this date
        // If yes=> increment result
        // if no=> new entry
        if (checkIfDateExists()) {

            // Hold values for the day entry.
            List<Integer> sState;
            List<String> tState;

            // Populates fields with the database values for the current day
            getDayValues();

            // These come from getDayValues, which looks up date('now') rather than the date
            // argument. Only the first matching row's score and time are used below.
            sState = getScores();
            tState = getTimes();

            // Get values from the fields
            int iScore = sState.get(0); // Score of entry from SQL database
            String timeToAdd = tState.get(0); //Time in DB
            ModifyStrings modify = new ModifyStrings();
            String newTime = modify.findTotalTime(timeToAdd, totalTime, "00:00:00", "00:00:00",
                    "00:00:00");

            // Create a map to hold values for the entry.
            ContentValues cvFormat = new ContentValues();
            // Adds new values to the map which reflects the changes wanted.
            int score = iScore + totalScore;
            cvFormat.put(COLUMN_NAME_SCORE, score);
            cvFormat.put(COLUMN_NAME_TIME, newTime);

            // Where to put data from map
            database.update(TABLE_NAME, cvFormat, COLUMN_NAME_DATE + " = ?",
                    new String[]{date});

        } else {

            // Bind entry to the UserProgress table
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_NAME_DATE, date);
            cv.put(COLUMN_NAME_SCORE, totalScore);
            cv.put(COLUMN_NAME_TIME, totalTime);
            database.insert(TABLE_NAME, null, cv);

        }
    }

    public void insertData(List<String> datesI, List<String> timesI, List<Integer> scoresI){
        ContentValues cv = new ContentValues();
        int index = 0;
        // scoresI and timesI are read at the same index as datesI, so each must be at least as
        // long as datesI. One ContentValues is reused because every put overwrites the same three
        // keys.
        for (String date: datesI){
            cv.put(COLUMN_NAME_DATE, date);
            cv.put(COLUMN_NAME_SCORE, scoresI.get(index));
            cv.put(COLUMN_NAME_TIME, timesI.get(index));
            database.insert(TABLE_NAME, null, cv);
            index++;
        }

    }

    /**
     * Stores data from database to fields
     */
    public void getDayValues() {

        // Checks if an entry exists for this date
        // If not, the entry is created first.
        if (checkIfDateExists()) {
            Cursor c = searchDayProgress();
            searchDatabase(c);
        } else {
            createDayEntry();
            Cursor c = searchDayProgress();
            searchDatabase(c);
        }
    }

    /**
     * Stores data from database to fields for all records in
     * the last seven days. If the current date does not have an entry in the
     * database the current day entry is created.
     */
    public void getWeekValues() {

        // Reading progress can write: if today has no row, one with score 0 and zero time is
        // inserted before the query runs, so a read can add a row to the table.
        if (checkIfDateExists()) {
            Cursor c = searchWeekProgress();
            searchDatabase(c);
        } else {
            createDayEntry();
            Cursor c = searchWeekProgress();
            searchDatabase(c);
        }
    }

    /**
     * Stores data from database to fields for all records in for the last 30 days.
     * Dates, times and scores are retrieved. If date does not have an entry in the
     * database the current day entry is created.
     */
    public void getMonthValues() {

        if (checkIfDateExists()) {
            Cursor c = searchMonthProgress();
            searchDatabase(c);
        } else {
            createDayEntry();
            Cursor c = searchMonthProgress();
            searchDatabase(c);
        }
    }

    /**
     * Stores data from database to fields for all records for the last 365 days.
     * Dates, times and scores are retrieved. If date does not have an entry in the
     * database the current day entry is created.
     */
    public void getYearValues() {

        if (checkIfDateExists()) {
            Cursor c = searchYearProgress();
            searchDatabase(c);
        } else {
            createDayEntry();
            Cursor c = searchYearProgress();
            searchDatabase(c);
        }
    }

    /**
     * Stores data from database to fields for all records.
     * Dates, times and scores are retrieved. If date does not have an entry in the
     * database the current day entry is created.
     */
    public void getAllValues(){

        if (checkIfDateExists()) {
            Cursor c = searchAllProgress();
            searchDatabase(c);
        } else {
            createDayEntry();
            Cursor c = searchAllProgress();
            searchDatabase(c);
        }
    }

    /**
     * Sums the scores of all records.
     * @return Total score
     */
    public int getTotalScore(){
        // This loads every row into the fields, then adds their scores. getAllValues first inserts
        // today's row if it is missing.
        getAllValues();
        List<Integer> s = getScores();
        int total = 0;
        for (Integer score: s){
            total = total + score;
        }
        return total;
    }

    public String getTotalTime(){
        getAllValues();
        List<String> t = getTimes();
        ModifyStrings m = new ModifyStrings();
        // Starts at zero and adds each row's time in turn.
        String total = "00:00:00";
        for (String time: t){
            total = m.total2Times(total, time);
        }
        return total;
    }

    /**
     * Creates database entry for user if not already found in the database
     */
    private void createDayEntry() {

        // Get date
        Date currentTime = Calendar.getInstance().getTime();
        // This is the same yyyy-MM-dd text that SQLite's date() returns, so equality and BETWEEN
        // compare correctly as strings. It is formatted in UTC, as date('now') is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = dateFormat.format(currentTime);

        // Create map to hold values for entry
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME_DATE, today);
        cv.put(COLUMN_NAME_SCORE, 0);
        cv.put(COLUMN_NAME_TIME, "0:00:0");

        // Add entry to database
        database.insert(TABLE_NAME, null, cv);

    }


    /**
     * Deletes all entries from the database
     */
    public void clearDatabase() {
        // Removes every row but keeps the table. Lists already loaded into the fields are left as
        // they are.
        database.execSQL("DELETE FROM " + DBProgressAccess.TABLE_NAME);
    }

    /**
     * Assigns passed list of dates in database
     *
     * @param dList List of dates to assign.
     */
    private void setDates(List<String> dList) {
        this.dates = dList;
    }

    /**
     * Assigns passed list of scores in database
     *
     * @param sList List of scores to assign.
     */
    private void setScores(List<Integer> sList) {
        this.scores = sList;
    }

    /**
     * Assigns passed list of times in database
     *
     * @param tList List of times to assign.
     */
    private void setTimes(List<String> tList) {
        this.times = tList;
    }

    /**
     * Gets list of dates in database
     *
     * @return List of dates
     */
    public List<String> getDates() {
        // Returns the stored list itself, so changes made by a caller show up here until the next
        // search replaces it.
        return this.dates;
    }

    /**
     * Gets list of scores in database
     *
     * @return List of scores
     */
    public List<Integer> getScores() {
        return this.scores;
    }

    /**
     * Gets list of times in database
     *
     * @return List of times
     */
    public List<String> getTimes() {
        return this.times;
    }


} // end of DBProgressAccess class definition
