/*
 * Wraps one SQLite table of user vocabulary entries behind a single shared instance. Callers open
 * the database, run one of the get methods, then read the results through the public getters.
 * Private search methods build the SQL and return cursors. The public methods walk each cursor row
 * by row, close it, and store the lists or strings in instance fields, sometimes after
 * deduplicating with removeRepeats or prefixing synonyms. Each get call replaces what the previous
 * one stored, so a caller must read the getters before starting the next query. Inserts and
 * deletes go straight to the open database.
 */
package org.dalrera.writingtask1.AWL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

public class DBUserWordsAccess {
	private SQLiteOpenHelper openHelper;
	/**
	 * Null until openUserWordsDb runs. Every query, insert and delete goes through it, so that
	 * call must come first.
	 */
	private SQLiteDatabase database;
	/**
	 * Created on the first getInstance call and reused after that, so the helper keeps the Context
	 * passed on that first call.
	 */
	private static DBUserWordsAccess instance;
	public static final String TABLE_NAME = "UserWords";
	public static final String SUBLISTGROUP = "A";
	public static final int SUBLIST = 30;
	public static final String COLUMN_NAME_TITLE = "word";
	/**
	 * Result lists filled by the get methods. Each call replaces them with new lists, and the
	 * getters hand back these same list objects.
	 */
	private List<String> words, wordTypes, synonyms, definitions, examples;
	/**
	 * word is set by every lookup by word. definition, synonym and wordType are set only by
	 * getUserWordsIndividualSynonymsEntry.
	 */
	private String group, word, wordType, synonym, definition, example;
	private int sublist;
	private static final String TAG = "UserWordsAccess";

	private DBUserWordsAccess(Context context){
		this.openHelper = new DBUserWordsHandler(context);
	}

	/**
	 * Returns the same instance on every call after the first; the Context given to later calls is
	 * not used.
	 */
	public static DBUserWordsAccess getInstance(Context context){
		Log.d(TAG,"getInstance");
		if (instance == null){
			instance = new DBUserWordsAccess(context);
		}
		return instance;
	}

	public void openUserWordsDb(){
		Log.d(TAG,"openUserWords");
		// Opens or creates the database through the asset-backed helper. If the helper already has
		// an open writable database, it returns that one again.
		this.database = openHelper.getWritableDatabase();
	}

	public void closeUserWordsDb(){
		if (database != null){
			Log.d(TAG,"closeUserWords");
			this.database.close();
		}
	}

	/**
	 * Inserts one row without checking for an existing entry, so the same word can end up with
	 * several rows. Every word added here goes to sublist 30 and group "A", which is the bucket
	 * the sublist and group queries read back.
	 */
	public void writeToDatabase(String newWord, String newType, String newMeaning, String newExample, String newSynonym){
		ContentValues cv = new ContentValues();
		cv.put("sublist",SUBLIST);
		cv.put("sublistgroup",SUBLISTGROUP);
		cv.put("word", newWord);
		cv.put("wordType", newType);
		cv.put("definition", newMeaning);
		cv.put("example", newExample);
		cv.put("synonym", newSynonym);
		database.insert("UserWords", null, cv);
	}

	/**
	 * Leaves out rows whose sublist is 20. A word stored in several rows comes back once per row,
	 * so the caller has to deduplicate.
	 */
	private Cursor searchUserWordsAllWords(){
		Log.d(TAG,"searchUserWordsAllWords");
		String sql;
		sql = "SELECT word FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE sublist NOT IN (20)";
		Log.d(TAG,"searchUserWordsAllWords " + sql);
		return database.rawQuery(sql, null);
	}

	private Cursor searchUserWordsFromWord(String userWord){
		String sql;
		sql = "SELECT wordtype, definition, example, synonym FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE word = ?";
		Log.d(TAG,"searchUserWordsFromWord " + sql + userWord);
		// Records the searched word, so getUserWordsWord reports the most recent lookup even when
		// no row matches.
		setUserWordsWord(userWord);
		return database.rawQuery(sql, new String[]{String.valueOf(userWord)});
	}

	/**
	 * Same lookup, but it also returns the word column, which is needed when rows for several
	 * words are merged into one list.
	 */
	private Cursor searchUserWordsFromWordComplete (String userWord){
		String sql;
		sql = "SELECT word, wordtype, definition, example, synonym FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE word = ?";
		Log.d(TAG,"searchUserWordsFromWordComplete " + sql + userWord);
		setUserWordsWord(userWord);
		return database.rawQuery(sql, new String[]{String.valueOf(userWord)});
	}
	
	private Cursor searchUserWordsSublist(int userSublist){
		String sql;
		sql= "SELECT word FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE sublist = '" + userSublist + "'";
		Log.d(TAG,"searchUserWordsSublist " + sql + userSublist);
		return database.rawQuery(sql, null);
	}

	/**
	 * The sublist number is joined into the SQL text, while the group is bound as a parameter.
	 */
	private Cursor searchUserWordsSublistGroup(int userSublist, String userSublistGroup){
		String sql;
		sql = "SELECT word, wordtype, definition, example, synonym FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE sublist = '" + userSublist +
				"' AND sublistgroup = ?";
		Log.d(TAG,"searchUserWordsSublistGroup " + sql);
		return database.rawQuery(sql, new String[]{String.valueOf(userSublistGroup)});
	}

	/**
	 * Same as the group query, except that rows whose wordtype is 'essay structure' are dropped.
	 */
	private Cursor searchUserWordsSublistSpellingEssay(int userSublist, String userSublistGroup){
		String sql;
		sql = "SELECT word, wordtype, definition, example, synonym FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE sublist = '" + userSublist +
				"' AND sublistgroup = ?" +
				" AND wordtype NOT IN ('essay structure')";
		Log.d(TAG,"searchUserWordsSublistGroup " + sql);
		return database.rawQuery(sql, new String[]{String.valueOf(userSublistGroup)});
	}

	private Cursor searchUserWordsSynonymsGroup(int userSublist, String userSublistGroup){
		String sql;
		sql = "SELECT synonym FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE sublist = '" + userSublist +
				"' AND sublistgroup = ?";
		Log.d(TAG,"searchUserWordsSynonymsGroup " + sql);
		return database.rawQuery(sql, new String[]{String.valueOf(userSublistGroup)});
	}

	/**
	 * Reads every word outside sublist 20 and keeps the first-seen order when deduplicating.
	 * Stores the list in words and also returns that same list.
	 */
	public List<String> getUserWordsAllWords(){
		Log.d(TAG,"getUserWordsAllWords");
		List<String> userWords = new ArrayList<>();
		Cursor cursor = searchUserWordsAllWords();
		// On an empty cursor, moveToFirst leaves it past the last row, so the loop body never runs
		// and the result is an empty list.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			userWords.add(cursor.getString(cursor.getColumnIndex("word")));
			cursor.moveToNext();
		}
		cursor.close();
		userWords = removeRepeats(userWords);
		setUserWordsWords(userWords);
		return userWords;
	}

	/**
	 * Takes ownership of the cursor and closes it. The cursor must contain the wordtype,
	 * definition, example and synonym columns.
	 */
	public void searchDatabase(Cursor cursor, boolean aSynonymCheck){
		//cursor is passed as a parameter to make the function
		//more flexible
		Log.d(TAG,"searchUserWordsDatabase" +aSynonymCheck);
		List<String> userWordTypes = new ArrayList<>();
		List<String> userDefinitions = new ArrayList<>();
		List<String> userExamples = new ArrayList<>();
		List<String> userSynonyms = new ArrayList<>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			userWordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			userDefinitions.add(cursor.getString(cursor.getColumnIndex("definition")));
			userExamples.add(cursor.getString(cursor.getColumnIndex("example")));
			userSynonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();
		// With the check on, only definitions and synonyms are deduplicated, while word types and
		// examples keep one entry per row. The lists can then differ in length: two rows that
		// share a definition give two types but one definition.
		if(aSynonymCheck == true) {
			setUserWordsWordType(userWordTypes);
			setUserWordsDefinition(removeRepeats(userDefinitions));
			setUserWordsExample(userExamples);
			setUserWordsSynonyms(removeRepeats(addSynonymsPrefix(userSynonyms)));
		} else {
			setUserWordsWordType(userWordTypes);
			setUserWordsDefinition(userDefinitions);
			setUserWordsExample(userExamples);
			setUserWordsSynonyms(addSynonymsPrefix(userSynonyms));
		}
	}
	
	/**
	 * Fetches every row for one word and lets searchDatabase fill the type, definition, example
	 * and synonym lists.
	 */
	public void getUserWordsEntries(Context context, String userWord, boolean aSynonymCheck){
		Log.d(TAG,"getUserWordsEntries" + aSynonymCheck + userWord);
		Cursor cursor = searchUserWordsFromWord(userWord);
		searchDatabase(cursor, aSynonymCheck);
	}

	public void getUserWordsSublistAllWords(int userSublist){
		Log.d(TAG,"getUserWordsSublistAllWords"+ userSublist);
		List<String> userSublistWords = new ArrayList<>();
		Cursor cursor = searchUserWordsSublist(userSublist);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			userSublistWords.add(cursor.getString(cursor.getColumnIndex("word")));
			cursor.moveToNext();
		}
		cursor.close();
		userSublistWords = removeRepeats(removeRepeats(userSublistWords));
		setUserWordsWords(userSublistWords);
	}

	/**
	 * With the check on, all five lists are deduplicated separately, so position i in one list
	 * need not belong to the same row as position i in another. With it off, the lists stay
	 * aligned by row.
	 */
	public void getUserWordsSublistGroupWords(int userSublist, String userSublistGroup, boolean aSynonymCheck){
		Log.d(TAG,"getUserWordsSublistGroupWords" + userSublist + userSublistGroup + aSynonymCheck);
		//If check is true, repeated entries are removed.
		List<String> userSublistGroupWords = new ArrayList<>();
		List<String> userWordTypes = new ArrayList<>();
		List<String> userDefinitions = new ArrayList<>();
		List<String> userExamples = new ArrayList<>();
		List<String> userSynonyms = new ArrayList<>();
		Cursor cursor = searchUserWordsSublistGroup(userSublist, userSublistGroup);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			userSublistGroupWords.add(cursor.getString(cursor.getColumnIndex("word")));
			userWordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			userDefinitions.add(cursor.getString(cursor.getColumnIndex("definition")));
			userExamples.add(cursor.getString(cursor.getColumnIndex("example")));
			userSynonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();
		if(aSynonymCheck == true) {
			setUserWordsWords(removeRepeats(userSublistGroupWords));
			setUserWordsWordType(removeRepeats(userWordTypes));
			setUserWordsDefinition(removeRepeats(userDefinitions));
			setUserWordsExample(removeRepeats(userExamples));
			setUserWordsSynonyms(removeRepeats(addSynonymsPrefix(userSynonyms)));
		} else {
			setUserWordsWords(userSublistGroupWords);
			setUserWordsWordType(userWordTypes);
			setUserWordsDefinition(userDefinitions);
			setUserWordsExample(userExamples);
			setUserWordsSynonyms(addSynonymsPrefix(userSynonyms));
		}
	}

	public void getUserWordsSublistSpellingGroupWords(int userSublist, String userSublistGroup, boolean aSynonymCheck){
		Log.d(TAG,"getUserWordsSublistGroupWords" + userSublist + userSublistGroup + aSynonymCheck);
		//If check is true, repeated entries are removed.
		List<String> userSublistGroupWords = new ArrayList<>();
		List<String> userWordTypes = new ArrayList<>();
		List<String> userDefinitions = new ArrayList<>();
		List<String> userExamples = new ArrayList<>();
		List<String> userSynonyms = new ArrayList<>();
		Cursor cursor;
		// Sublist 20 uses the query that leaves out 'essay structure' rows; every other sublist
		// uses the plain group query.
		if(userSublist != 20) {
			cursor = searchUserWordsSublistGroup(userSublist, userSublistGroup);
		} else {
			cursor = searchUserWordsSublistSpellingEssay(userSublist, userSublistGroup);
		}
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			userSublistGroupWords.add(cursor.getString(cursor.getColumnIndex("word")));
			userWordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			userDefinitions.add(cursor.getString(cursor.getColumnIndex("definition")));
			userExamples.add(cursor.getString(cursor.getColumnIndex("example")));
			userSynonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();
		if(aSynonymCheck == true) {
			setUserWordsWords(removeRepeats(userSublistGroupWords));
			setUserWordsWordType(removeRepeats(userWordTypes));
			setUserWordsDefinition(removeRepeats(userDefinitions));
			setUserWordsExample(removeRepeats(userExamples));
			setUserWordsSynonyms(removeRepeats(addSynonymsPrefix(userSynonyms)));
		} else {
			setUserWordsWords(userSublistGroupWords);
			setUserWordsWordType(userWordTypes);
			setUserWordsDefinition(userDefinitions);
			setUserWordsExample(userExamples);
			setUserWordsSynonyms(addSynonymsPrefix(userSynonyms));
		}
	}

	/**
	 * Builds a pool of synonym words. With a null list it reads the whole sublist and group;
	 * otherwise it reads each named word's rows in turn and appends them.
	 */
	public void getUserWordsWordsForSynonyms(int userSublist, String userSublistGroup, List<String> randomSynonymWords){
		Log.d(TAG,"getUserWordsWordsForSynonyms" + userSublist + userSublistGroup);
		List<String> userSynonymGroupWords = new ArrayList<>();
		List<String> userSynonymGroupDefinitions = new ArrayList<>();
		List<String> userSynonymGroupSynonyms = new ArrayList<>();
		if(randomSynonymWords == null) {
			Cursor cursor = searchUserWordsSublistGroup(userSublist, userSublistGroup);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				userSynonymGroupWords.add(cursor.getString(cursor.getColumnIndex("word")));
				userSynonymGroupDefinitions.add(cursor.getString(cursor.getColumnIndex("definition")));
				userSynonymGroupSynonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			for ( int i = 0; i < randomSynonymWords.size(); i++) {
				Cursor cursor = searchUserWordsFromWordComplete(randomSynonymWords.get(i));
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					userSynonymGroupWords.add(cursor.getString(cursor.getColumnIndex("word")));
					userSynonymGroupDefinitions.add(cursor.getString(cursor.getColumnIndex("definition")));
					userSynonymGroupSynonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
					cursor.moveToNext();
				}
				cursor.close();
			}
		}


		//remove rows where synonym is null or "". The whole row is removed,
		//not just the synonym contents.
		List<Integer> nullLocation = new ArrayList<>();
		for (int j = 0; j < userSynonymGroupSynonyms.size(); j++){
			if (userSynonymGroupSynonyms.get(j) == null || userSynonymGroupSynonyms.get(j).equals("")){
				nullLocation.add(j);
			}
		}
		// The indexes were recorded in ascending order, and each removal shifts later rows down by
		// one. For nulls at [1, 3], row 1 is removed first, then 3 - 1 = 2.
		if (nullLocation.size() > 0){
			int taper = 0;
			for (int k = 0; k < nullLocation.size(); k++ ) {
				int shiftIndex = nullLocation.get(k)-taper;
				userSynonymGroupWords.remove(shiftIndex);
				userSynonymGroupDefinitions.remove(shiftIndex);
				userSynonymGroupSynonyms.remove(shiftIndex);
				taper++;
			}
		}

		//Takes synonym list of comma separated words and makes it one list
		List<String> userSynonymWords = new ArrayList<>();
		for ( int i = 0; i < userSynonymGroupSynonyms.size(); i++){
			String synonymString = userSynonymGroupSynonyms.get(i);
			// Splits on commas and trims the spaces around them, so "a , b,c" becomes [a, b, c].
			// Empty and null synonyms were already removed above.
			String[] synonymSeparated = synonymString.split("\\s*,\\s*");
			List<String> synonymVector = Arrays.asList(synonymSeparated);
			userSynonymWords.addAll(synonymVector);
		}
		// Each list is deduplicated on its own, so words, definitions and synonym words no longer
		// line up by index.
		userSynonymGroupWords =  removeRepeats(userSynonymGroupWords);
		userSynonymGroupDefinitions = removeRepeats(userSynonymGroupDefinitions);
		userSynonymWords = removeRepeats(userSynonymWords);
		setUserWordsWords(userSynonymGroupWords);
		setUserWordsDefinition(userSynonymGroupDefinitions);
		setUserWordsSynonyms(userSynonymWords);
	}

	/**
	 * Chooses one random row of the word among the rows that have a non-empty synonym. Stores that
	 * row's definition, synonym and type in the single-value fields.
	 */
	public void getUserWordsIndividualSynonymsEntry (String userSynonymWord){
		Log.d(TAG,"getUserWordsIndividualSynonymsEntry" + userSynonymWord);
		List<String> definitions = new ArrayList<>();
		List<String> synonyms = new ArrayList<>();
		List<String> wordTypes = new ArrayList<>();
		Cursor cursor = searchUserWordsFromWord(userSynonymWord);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
			synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
			cursor.moveToNext();
		}
		cursor.close();

		//remove rows where synonym is null or "". The whole row is removed,
		//not just the synonym contents.
		List<Integer> nullLocation = new ArrayList<>();
		for (int i = 0; i < synonyms.size(); i++){
			if (synonyms.get(i) == null || synonyms.get(i).equals("")){
				nullLocation.add(i);
			}
		}
		if (nullLocation.size() > 0){
			int taper = 0;
			for (int i = 0; i < nullLocation.size(); i++ ) {
				int nullIndex = nullLocation.get(i)-taper;
				wordTypes.remove(nullIndex);
				definitions.remove(nullIndex);
				synonyms.remove(nullIndex);
				taper++;
			}
		}

		Random random = new Random();
		// nextInt needs a positive bound, so this requires at least one row with a non-empty
		// synonym; with none left it throws.
		int rng = random.nextInt(definitions.size());
		this.definition = definitions.get(rng);
		this.synonym = synonyms.get(rng);
		this.wordType = wordTypes.get(rng);
	}

	/**
	 * Stores every row's fields as lists, without dropping empty synonyms, adding prefixes or
	 * deduplicating, so all four lists stay aligned by row.
	 */
	public void getUserWordsIndividualWordEntry (String userSynonymWord){
		Log.d(TAG,"getUserWordsIndividualSynonymsEntry" + userSynonymWord);
		List<String> definitions = new ArrayList<>();
		List<String> synonyms = new ArrayList<>();
		List<String> wordTypes = new ArrayList<>();
		List<String> examples = new ArrayList<>();
		Cursor cursor = searchUserWordsFromWord(userSynonymWord);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
			definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
			synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
			examples.add(cursor.getString(cursor.getColumnIndex("example")));
			cursor.moveToNext();
		}
		cursor.close();

		setUserWordsDefinition(definitions);
		setUserWordsSynonyms(synonyms);
		setUserWordsWordType(wordTypes);
		setUserWordsExample(examples);
	}

	public void getUserWordsRandomWords (int numberOfWords) {
		Log.d(TAG,"getUserWordsRandomWords" + numberOfWords);
		List<String> userWordsOld = getUserWordsAllWords();
		//the required number of words is taken at random
		Collections.shuffle(userWordsOld);
		// numberOfWords must be between 0 and the number of distinct words, or subList throws. The
		// stored list is a view backed by the shuffled list.
		List<String> userWords = userWordsOld.subList(0,numberOfWords);
		setUserWordsWords(userWords);
	}

	/**
	 * Deduplicates in place and keeps the order of first occurrences, so [a, b, a, c] becomes [a,
	 * b, c]. The argument itself is changed and returned, so any other reference to it sees the
	 * change.
	 */
	public List<String> removeRepeats (List<String> repeatedList){
		//Argument here is a general word list that may have repeated words
		Log.d(TAG,"removeRepeats");
		LinkedHashSet<String> hs = new LinkedHashSet<>();
		hs.addAll(repeatedList);
		repeatedList.clear();
		repeatedList.addAll(hs);
		return repeatedList;
	}

	private void setUserWordsSublist(int argument){
		this.sublist = argument;
	}

	private void setUserWordsWords(List<String> argument){
		this.words = argument;
	}
 
	private void setUserWordsWordType(List<String> argument){
		this.wordTypes = argument;
	}

	private void setUserWordsDefinition(List<String> argument){
		this.definitions = argument;
	}

	private void setUserWordsExample(List<String> argument){
		this.examples = argument;
	}

	private void setUserWordsSynonyms(List<String> argument){
		this.synonyms = argument;
	}

	private void setUserWordsWord(String argument){
		this.word = argument;
	}

	private void setUserWordsGroup(String argument){
		this.group = argument;
	}

	public String getUserWordsGroup(){
		return this.group;
	}

	public String getUserWordsWord(){
		return this.word;
	}

	public String getUserWordsDefinition(){
		return this.definition;
	}

	public String getUserWordsExample(){
		return this.example;}

	public String getUserWordsWordType(){
		return this.wordType;}

	public String getUserWordsSynonym(){
		return this.synonym;
	}

	public List<String> getUserWordsWords(){
		return this.words;
	}

	public List<String> getUserWordsWordTypes(){
		return this.wordTypes;
	}

	public List<String> getUserWordsDefinitions(){
		return this.definitions;
	}

	public int getSublist(){
		return this.sublist;
	}

	public List<String> getUserWordsExamples(){
		return this.examples;
	}

	public List<String> getUserWordsSynonyms(){
		return this.synonyms;
	}

	/**
	 * Changes the list in place. A null becomes an empty string, and any other value gets the
	 * prefix, so "x, y" becomes "Synonyms | x, y". An empty string still gets the prefix.
	 */
	private List<String> addSynonymsPrefix(List<String> userSynonyms){
		Log.d(TAG,"addSynonymsPrefix");
		for (int j = 0; j < userSynonyms.size(); j++) {
			if (userSynonyms.get(j) == null) {
				userSynonyms.set(j, "");
			} else {
				userSynonyms.set(j, "Synonyms | " + userSynonyms.get(j));
			}
		}
		return userSynonyms;
	}

	public void clearDatabase(){
		SQLiteDatabase db = database;
		String sql = "DELETE FROM " + DBUserWordsAccess.TABLE_NAME;
		// Deletes every row but keeps the table, so later inserts need no schema setup.
		db.execSQL(sql);
	}

	/**
	 * Deletes the rows of exactly this word, as the lookup below matches it. Returns the number
	 * of rows deleted.
	 */
	public int deleteWordFromDatabase(String userWord){
		SQLiteDatabase db = database;
		String table = DBUserWordsAccess.TABLE_NAME;
		String whereClause = DBUserWordsAccess.COLUMN_NAME_TITLE + " = ?";
		String[] whereArgs = {
				userWord
		};
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Uses "=", so like the delete this match is case-sensitive. Returns the number of rows for
	 * the word, which can be more than 1.
	 */
	public int findWordFromDatabase(String userWord){
		//used to check if word is in database.
		String sql = "SELECT " + DBUserWordsAccess.COLUMN_NAME_TITLE +
				" FROM " + DBUserWordsAccess.TABLE_NAME +
				" WHERE " + DBUserWordsAccess.COLUMN_NAME_TITLE + " = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userWord)});
		// The count of matching rows, so 0 means the word is absent.
		int rows = cursor.getCount();
		cursor.close();
		return rows;
	}
}
