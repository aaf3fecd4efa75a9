/*
 * Reads entries of the AWL table from a SQLite database opened through DBAWLHandler and keeps the
 * results in instance fields for callers to read back. One shared instance comes from getInstance,
 * and openAWL must run before any lookup because every query uses the database field it sets. Each
 * public loader runs a private query method that returns a Cursor. It copies the cursor's columns
 * into lists row by row, optionally removes duplicates and prefixes synonyms, then stores the
 * lists through the private setters. Each load overwrites the earlier results, so the getAWL
 * getters return whatever the most recent loader stored.
 */
package org.dalrera.writingtask1.AWL;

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

/**
 * Holds the open helper, the database handle and the last loaded results; all of this state lives
 * in the single shared instance.
 */
public class DictionaryAWLAccess {

    private static final String TAG = "DictAccess";

    /**
     * Lists filled by the loaders with one element per cursor row; index i of each list refers to
     * the same row only while no list has had duplicates removed on its own.
     */
    private List<String> words;
    private List<String> wordTypes;
    private List<String> definitions;
    private List<String> examples;
    private List<String> synonyms;
    /**
     * word holds the last word passed to a by-word query; definition, wordType and synonym are set
     * only by getAWLIndividualSynonymsEntry.
     */
    private String word;
    private String definition;
    private String wordType;
    private String synonym;
    private int sublist;
    private String group;

    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    /**
     * Created lazily by getInstance and kept for the life of the process, together with the helper
     * built from the first context passed.
     */
    private static DictionaryAWLAccess instance;

    /**
     * Private constructor to avoid object creation from outside classes.
     *
     * @param context
     */
    private DictionaryAWLAccess(Context context) {
        // Only builds the helper; no database is opened until openAWL is called.
        this.openHelper = new DBAWLHandler(context);
    }



    public static DictionaryAWLAccess getInstance(Context context) {
        Log.d(TAG, "getInstance");

        // Later calls return the existing instance, and their context argument is not used.
        if (instance == null) {
            instance = new DictionaryAWLAccess(context);
        }
        return instance;
    }

    public void openAWL() {
        Log.d(TAG, "openAWL");

        // Stores the writable database used by every query method; calling a loader before this
        // leaves database null.
        this.database = openHelper.getWritableDatabase();
    }

    public void closeAWL() {
        // The field is not cleared after closing, so openAWL must be called again before further
        // queries.
        if (database != null) {
            Log.d(TAG, "closeAWL");

            this.database.close();
        }
    }


    /**
     * Queries every word outside sublist 20.
     */
    private Cursor searchAWLAllWords() {
        Log.d(TAG, "searchAWLAllWords");

        String query = "SELECT word FROM AWL WHERE sublist NOT IN (20)";
        Log.d(TAG, "searchAWLAllWords " + query);

        // The caller owns the returned cursor and must close it, as every loader here does after
        // reading it.
        return database.rawQuery(query, null);
    }

    private Cursor searchAWLFromWord(String data) {
        // Returns every row for the word, which may be several entries, with the columns that
        // searchDatabase and getAWLIndividualSynonymsEntry read.
        String query = "SELECT wordtype, definition, example, synonym FROM AWL WHERE word = ?";
        Log.d(TAG, "searchAWLFromWord " + query + data);
        // Records the searched word so that getAWLWord returns it afterwards, even when the query
        // finds no rows.
        setAWLWord(data);
        return database.rawQuery(query, new String[]{data});
    }

    private Cursor searchAWLFromWordComplete(String data) {
        String query = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE word = ?";
        Log.d(TAG, "searchAWLFromWordComplete " + query + data);
        setAWLWord(data);
        return database.rawQuery(query, new String[]{data});
    }

    private Cursor searchAWLSublist(int data) {
        String query = "SELECT word FROM AWL WHERE sublist = '" + data + "'";
        Log.d(TAG, "searchAWLSublist " + query + data);
        return database.rawQuery(query, null);
    }

    private Cursor searchAWLSublistGroup(int data, String data2) {
        String query = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE sublist = '" + data + "' AND sublistgroup = ?";
        Log.d(TAG, "searchAWLSublistGroup " + query);

        return database.rawQuery(query, new String[]{data2});
    }

    private Cursor searchAWLSublistSpellingEssay(int data, String data2) {
        // Same as the group query, but rows whose wordtype is 'essay structure' are excluded.
        String query = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE sublist = '" + data + "' AND sublistgroup = ? AND wordtype NOT IN ('essay structure')";
        Log.d(TAG, "searchAWLSublistGroup " + query);

        return database.rawQuery(query, new String[]{data2});
    }

    private Cursor searchAWLSynonymsGroup(int data, String data2) {
        String query = "SELECT synonym FROM AWL WHERE sublist = '" + data + "' AND sublistgroup = ?";
        Log.d(TAG, "searchAWLSynonymsGroup " + query);

        return database.rawQuery(query, new String[]{data2});
    }


    /**
     * Returns the same list object it stores in words, so later changes to the returned list also
     * show through getAWLWords.
     */
    public List<String> getAWLAllWords() {
        Log.d(TAG, "getAWLAllWords");
        List<String> listItemText = new ArrayList<>();
        Cursor cursor = searchAWLAllWords();
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is stored.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            listItemText.add(cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToNext();
        }
        cursor.close();

        // A word may appear on several rows, so duplicates are dropped while first-seen order is
        // kept.
        listItemText = removeRepeats(listItemText);
        setAWLWords(listItemText);
        return listItemText;
    }

    /**
     * Reads the wordtype, definition, example and synonym columns of every row and then closes the
     * cursor, so callers must not reuse it; getColumnIndex gives -1 if the cursor lacks one of
     * these columns.
     */
    public void searchDatabase(Cursor cursor, boolean main){
        Log.d(TAG, "searchDatabase" + main);

        List<String> wordTypes = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        List<String> examples = new ArrayList<>();
        List<String> synonyms = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            examples.add(cursor.getString(cursor.getColumnIndex("example")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();

        // With main set, definitions and synonyms are de-duplicated but word types and examples
        // are not, so the stored lists can differ in length; for example, two rows sharing one
        // definition leave two word types and one definition. Without main, all four lists keep
        // one element per row.
        if (main) {
            setAWLWordType(wordTypes);
            setAWLDefinition(removeRepeats(definitions));
            setAWLExample(examples);
            setAWLSynonyms(removeRepeats(addSynonymsPrefix(synonyms)));
        } else {
            setAWLWordType(wordTypes);
            setAWLDefinition(definitions);
            setAWLExample(examples);
            setAWLSynonyms(addSynonymsPrefix(synonyms));
        }
    }


    /**
     * Looks up all entries of a single word and stores them.
     */
    public void getAWLEntries(Context context, String data, boolean main) {
        Log.d(TAG, "getAWLEntries" + main + data);

        Cursor cursor = searchAWLFromWord(data);
        // searchDatabase closes the cursor once it has read it.
        searchDatabase(cursor, main);
    }

    public void getAWLSublistAllWords(int data2) {
        Log.d(TAG, "getAWLSublistAllWords" + data2);

        List<String> listItemText = new ArrayList<>();
        // Unlike getAWLAllWords, this stores the list without returning it; read it through
        // getAWLWords.
        Cursor cursor = searchAWLSublist(data2);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            listItemText.add(cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToNext();
        }
        cursor.close();

        listItemText = removeRepeats(listItemText);
        listItemText = removeRepeats(listItemText);

        setAWLWords(listItemText);
    }

    public void getAWLSublistGroupWords(int data, String data2, boolean main) {
        Log.d(TAG, "getAWLSublistGroupWords" + data + data2 + main);

        List<String> words = new ArrayList<String>();
        List<String> wordTypes = new ArrayList<String>();
        List<String> definitions = new ArrayList<String>();
        List<String> examples = new ArrayList<String>();
        List<String> synonyms = new ArrayList<String>();

        Cursor cursor = searchAWLSublistGroup(data, data2);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")));
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            examples.add(cursor.getString(cursor.getColumnIndex("example")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();

        // With main, each list is de-duplicated on its own, so index i no longer refers to one row
        // across the lists; without main, the five lists stay aligned by row.
        if (main) {
            setAWLWords(removeRepeats(words));
            setAWLWordType(removeRepeats(wordTypes));
            setAWLDefinition(removeRepeats(definitions));
            setAWLExample(removeRepeats(examples));
            setAWLSynonyms(removeRepeats(addSynonymsPrefix(synonyms)));

        } else {
            setAWLWords(words);
            setAWLWordType(wordTypes);
            setAWLDefinition(definitions);
            setAWLExample(examples);
            setAWLSynonyms(addSynonymsPrefix(synonyms));
        }

    }

    /**
     * Like getAWLSublistGroupWords, but sublist 20 leaves out the essay structure entries.
     */
    public void getAWLSublistSpellingGroupWords(int data, String data2, boolean main) {
        Log.d(TAG, "getAWLSublistGroupWords" + data + data2 + main);

        List<String> words = new ArrayList<String>();
        List<String> wordTypes = new ArrayList<String>();
        List<String> definitions = new ArrayList<String>();
        List<String> examples = new ArrayList<String>();
        List<String> synonyms = new ArrayList<String>();

        Cursor cursor;
        // Only sublist 20 switches to the query that excludes 'essay structure' rows.
        if (data != 20) {
            cursor = searchAWLSublistGroup(data, data2);
        } else {
            cursor = searchAWLSublistSpellingEssay(data, data2);
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")));
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            examples.add(cursor.getString(cursor.getColumnIndex("example")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();

        if (main) {
            setAWLWords(removeRepeats(words));
            setAWLWordType(removeRepeats(wordTypes));
            setAWLDefinition(removeRepeats(definitions));
            setAWLExample(removeRepeats(examples));
            setAWLSynonyms(removeRepeats(addSynonymsPrefix(synonyms)));

        } else {
            setAWLWords(words);
            setAWLWordType(wordTypes);
            setAWLDefinition(definitions);
            setAWLExample(examples);
            setAWLSynonyms(addSynonymsPrefix(synonyms));
        }

    }

    /**
     * Gathers words, definitions and synonyms either for a sublist group, when wordsSpelling is
     * null, or for each listed word. It keeps only rows with a non-empty synonym, then splits
     * every synonym string on commas into one de-duplicated list.
     */
    public void getAWLWordsForSynonyms(int data, String data2, List<String> wordsSpelling) {
        Log.d(TAG, "getAWLWordsForSynonyms" + data + data2);

        List<String> words = new ArrayList();
        List<String> definitions = new ArrayList();
        List<String> synonyms = new ArrayList();

        Cursor cursor;
        if (wordsSpelling == null) {
            cursor = searchAWLSublistGroup(data, data2);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                words.add(cursor.getString(cursor.getColumnIndex("word")));
                definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
                synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
                cursor.moveToNext();
            }
            cursor.close();

        } else {
            for (int i = 0; i < wordsSpelling.size(); i++) {
                // Each lookup also records its word, so afterwards getAWLWord returns the last
                // entry of wordsSpelling.
                cursor = searchAWLFromWordComplete(wordsSpelling.get(i));
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    words.add(cursor.getString(cursor.getColumnIndex("word")));
                    definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
                    synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        // Indices are collected in ascending order, which the shifting removal below relies on.
        List<Integer> removeRepeatsWithSynonymsEmpty = new ArrayList();
        for (int i = 0; i < synonyms.size(); i++) {
            if (synonyms.get(i) == null || synonyms.get(i).equals("")) {
                removeRepeatsWithSynonymsEmpty.add(i);
            }
        }
        if (removeRepeatsWithSynonymsEmpty.size() > 0) {
            // Each removal shifts later elements left by one, so every stored index is reduced by
            // the number already removed; with empty synonyms at 1 and 3, removals happen at 1 and
            // then at 3 - 1 = 2. Integer minus int gives an int, so the index form of remove is
            // used.
            int minus = 0;
            for (int i = 0; i < removeRepeatsWithSynonymsEmpty.size(); i++) {
                words.remove(removeRepeatsWithSynonymsEmpty.get(i) - minus);
                definitions.remove(removeRepeatsWithSynonymsEmpty.get(i) - minus);
                synonyms.remove(removeRepeatsWithSynonymsEmpty.get(i) - minus);
                minus++;
            }
        }
        List<String> removeSynonymsSplit = new ArrayList();

        for (int i = 0; i < synonyms.size(); i++) {
            // Splits on commas with any whitespace around them, so 'claim , state' gives 'claim'
            // and 'state'.
            removeSynonymsSplit.addAll(Arrays.asList(synonyms.get(i).split("\\s*,\\s*")));
        }
        // The three lists are de-duplicated separately, so the stored words, definitions and
        // synonyms are not aligned by index.
        words = removeRepeats(words);
        definitions = removeRepeats(definitions);
        removeSynonymsSplit = removeRepeats(removeSynonymsSplit);

        setAWLWords(words);
        setAWLDefinition(definitions);
        setAWLSynonyms(removeSynonymsSplit);

    }

    /**
     * Picks a random entry of the word that has synonyms and stores its definition, synonym and word type.
     */
    public void getAWLIndividualSynonymsEntry(String data) {
        Log.d(TAG, "getAWLIndividualSynonymsEntry" + data);

        List<String> modifyDefinitions = new ArrayList<>();
        List<String> modifySynonyms = new ArrayList<>();
        List<String> modifyWordType = new ArrayList<>();

        Cursor cursor = searchAWLFromWord(data);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            modifyWordType.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            modifyDefinitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            modifySynonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();

        List<Integer> removeRepeatsWithSynonymsEmpty = new ArrayList();
        for (int i = 0; i < modifySynonyms.size(); i++) {
            if (modifySynonyms.get(i) == null || modifySynonyms.get(i).equals("")) {
                removeRepeatsWithSynonymsEmpty.add(i);
            }
        }
        if (removeRepeatsWithSynonymsEmpty.size() > 0) {
            int minus = 0;
            for (int i = 0; i < removeRepeatsWithSynonymsEmpty.size(); i++) {
                modifyWordType.remove(removeRepeatsWithSynonymsEmpty.get(i) - minus);
                modifyDefinitions.remove(removeRepeatsWithSynonymsEmpty.get(i) - minus);
                modifySynonyms.remove(removeRepeatsWithSynonymsEmpty.get(i) - minus);
                minus++;
            }
        }
        // nextInt needs a positive bound, so the word must have at least one row with a non-empty
        // synonym; otherwise this throws IllegalArgumentException.
        Random r = new Random();
        int i = r.nextInt(modifyDefinitions.size());

        // One index serves all three lists, which stay aligned because rows were removed from them
        // together.
        this.definition = modifyDefinitions.get(i);
        this.synonym = modifySynonyms.get(i);
        this.wordType = modifyWordType.get(i);
    }

    public void getAWLRandomWords(int data) {
        Log.d(TAG, "getAWLRandomWords" + data);

        List<String> listItemText = new ArrayList<>();
        List<String> getRandomWords;
        // getAWLAllWords has already stored the full list; it is then shuffled and only its first
        // data entries are stored.
        listItemText = getAWLAllWords();
        Collections.shuffle(listItemText);
        // data must lie between 0 and the number of distinct words; subList is a view backed by
        // the shuffled list, not a copy.
        getRandomWords = listItemText.subList(0, data);
        setAWLWords(getRandomWords);
    }


    /**
     * This method removes exact repeats from the list, keeping the original order
     */
    public List<String> removeRepeats(List<String> words) {
        Log.d(TAG, "removeRepeats");

        // LinkedHashSet keeps the first occurrence of each value in insertion order, so [a, b, a,
        // c] becomes [a, b, c].
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(words);
        // The given list is cleared and refilled in place, so it must be modifiable, and the
        // caller gets back the same object rather than a new list.
        words.clear();
        words.addAll(hashSet);
        return words;
    }


    /**
     * These methods store the word data in fields
     */
    private void setAWLSublist(int data) {
        this.sublist = data;
    }

    private void setAWLWords(List<String> data) {
        this.words = data;
    }

    private void setAWLWordType(List<String> data) {
        this.wordTypes = data;
    }

    private void setAWLDefinition(List<String> data) {
        this.definitions = data;
    }

    private void setAWLExample(List<String> data) {
        this.examples = data;
    }

    private void setAWLSynonyms(List<String> data) {
        this.synonyms = data;
    }

    /**
     * Set by the by-word query methods and read back through getAWLWord.
     */
    private void setAWLWord(String data) {this.word = data;}
    private void setAWLGroup(String data) {this.group = data;}

    public String getAWLGroup() {return this.group;}
    public String getAWLWord() {
        return this.word;
    }

    public String getAWLDefinition() {
        return this.definition;
    }

    public String getAWLWordType() {
        return this.wordType;
    }

    public String getAWLSynonym() {
        return this.synonym;
    }

    public List<String> getAWLWords() {
        return this.words;
    }

    public List<String> getAWLWordTypes() {
        return this.wordTypes;
    }

    public List<String> getAWLDefinitions() {
        return this.definitions;
    }

    public int getSublist() {
        return this.sublist;
    }

    public List<String> getAWLExamples() {
        return this.examples;
    }

    public List<String> getAWLSynonyms() {
        return this.synonyms;
    }

    /**
     * Changes the list in place and returns it: null entries become empty strings and all others
     * get the prefix, so 'claim, state' becomes 'Synonyms | claim, state'. An empty string is not
     * null, so it becomes 'Synonyms | ' with nothing after it.
     */
    private List<String> addSynonymsPrefix(List<String> synonyms) {
        Log.d(TAG, "addSynonymsPrefix");

        for (int i = 0; i < synonyms.size(); i++) {
            if (synonyms.get(i) == null) {
                synonyms.set(i, "");
            } else {
                synonyms.set(i, "Synonyms | " + synonyms.get(i));
            }
        }
        return synonyms;
    }
}
