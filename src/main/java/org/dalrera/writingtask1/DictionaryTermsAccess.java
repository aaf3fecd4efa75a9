/*
 * Wraps a SQLite table named terms behind one shared instance and turns query cursors into lists
 * that callers read back through getters. A caller first opens the database with openTerms,
 * because both query helpers use the database field directly. It then calls getTermsAllTerms or
 * getTermsEntries. Each of these runs a query, copies the rows into new lists, closes the cursor
 * and stores the lists in fields. The getters return whatever the last such call stored, or null
 * before any call, and closeTerms releases the connection.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DictionaryTermsAccess {
    private static final String TAG = "DictAccess";

    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /**
     * The one shared instance, created on the first getInstance call and kept in this static field
     * from then on.
     */
    private static DictionaryTermsAccess instance;
    private List<String> terms;
    private List<String> termTypes;
    private List<String> descriptions;
    private String term;
    private List<String> links;
    private String link;
    private String termType;
    private String description;

    /**
     * Private constructor to avoid instantiation
     * @param context to get the context
     */
    private DictionaryTermsAccess(Context context) {
        this.openHelper = new DBTermsHandler(context);
    }

    /**
     * Return a singleton instance of DictionaryTermsAccess.
     * @param context with context
     * @return DictionaryTermsAccess instance
     */
    public static DictionaryTermsAccess getInstance(Context context) {
        Log.d(TAG,"getInstance");
        // Only the context passed on the first call is used to build the helper; contexts passed
        // on later calls are ignored.
        if (instance == null) {
            instance = new DictionaryTermsAccess(context);
        }
        return instance;
    }

    public void openTerms() {
        Log.d(TAG,"openTerms");
        // getWritableDatabase can create or upgrade the database through the helper, and the
        // handle kept here is the one every later query uses.
        this.database = openHelper.getWritableDatabase();
    }

    public void closeTerms() {
        // The check skips the close when openTerms has never run and database is still null.
        if (database != null) {
            Log.d(TAG,"closeTerms");
            this.database.close();
        }
    }

    private Cursor searchTermsAllTerms() {
        String query = "SELECT term FROM terms";
        Log.d(TAG,"searchTermsAllTerms");
        Log.d(TAG,"searchTermsAllTerms "+query);
        return database.rawQuery(query,null);
    }

    private Cursor searchTermsFromTerm(String term) {
        String query = "SELECT termtype, description, link FROM terms WHERE term = ?";
        Log.d(TAG,"searchTermsFromTerm "+query+term);
        // Records the searched term so that getTermsTerm can return it after the entries are
        // loaded.
        setTermsTerm(term);
        // The term is bound to the ? placeholder as an argument rather than pasted into the SQL
        // text.
        return database.rawQuery(query,new String[]{String.valueOf(term)});
    }

    private Cursor searchTermsFromTermComplete(String term) {
        String query = "SELECT term, termtype, description, link FROM terms WHERE term = ?";
        Log.d(TAG,"searchTermsFromTermComplete "+query+term);
        setTermsTerm(term);
        return database.rawQuery(query,new String[]{String.valueOf(term)});
    }

    public List<String> getTermsAllTerms() {
        Log.d(TAG,"getTermsAllTerms");
        List<String> temp = new ArrayList<>();
        Cursor cAll = searchTermsAllTerms();
        // On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and the method returns an empty list.
        cAll.moveToFirst();
        while (!cAll.isAfterLast()) {
            temp.add(cAll.getString(cAll.getColumnIndex("term")));
            cAll.moveToNext();
        }
        cAll.close();
        // Duplicate names collapse to their first occurrence in query order; for example, rows a,
        // b, a become a, b.
        temp = removeRepeats(temp);
        setTerms(temp);
        return temp;
    }

    /**
     * Builds three parallel lists with one entry per matching row, so index i in termTypes,
     * descriptions and links refers to the same row. The cursor must hold termtype, description
     * and link columns, and it is closed here.
     */
    public void searchDatabase(Cursor cAll) {
        Log.d(TAG,"searchDatabase");
        List<String> temp1 = new ArrayList<>();
        List<String> temp2 = new ArrayList<>();
        List<String> temp3 = new ArrayList<>();
        cAll.moveToFirst();
        while (!cAll.isAfterLast()) {
            temp1.add(cAll.getString(cAll.getColumnIndex("termtype")));
            temp2.add(cAll.getString(cAll.getColumnIndex("description")));
            temp3.add(cAll.getString(cAll.getColumnIndex("link")));
            cAll.moveToNext();
        }
        cAll.close();
        setTermsTermType(temp1);
        setTermsDescriptions(temp2);
        setTermsLink(temp3);
    }

    /**
     * Loads every row whose term equals the given string; the results are read afterwards through
     * getTermsTermTypes, getTermsDescriptions and getTermsLinks.
     */
    public void getTermsEntries(Context context, String term) {
        Log.d(TAG,"getTermsEntries"+term);
        Cursor cAll = searchTermsFromTerm(term);
        searchDatabase(cAll);
    }

    public List<String> removeRepeats(List<String> list) {
        Log.d(TAG,"removeRepeats");
        // LinkedHashSet drops duplicates and keeps insertion order. The list passed in is then
        // cleared and refilled in place, so the caller's own list object is changed and returned.
        LinkedHashSet<String> setTest = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(setTest);
        return list;
    }

    private void setTerms(List<String> term) {
        terms = term;
    }

    private void setTermsTermType(List<String> termtype) {
        termTypes = termtype;
    }

    private void setTermsDescriptions(List<String> description) {
        descriptions = description;
    }

    private void setTermsLink(List<String> link) {
        links = link;
    }

    private void setTermsTerm(String termTerm) {
        term = termTerm;
    }

    public String getTermsTerm() {
        return term;
    }

    public String getTermsDescription() {
        return description;
    }

    public List<String> getTermsTerms() {
        return terms;
    }

    public List<String> getTermsTermTypes() {
        return termTypes;
    }

    public List<String> getTermsDescriptions() {
        return descriptions;
    }

    public List<String> getTermsLinks() {
        return links;
    }
}
