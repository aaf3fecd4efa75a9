/*
 * Opens the wt1terms.db database shipped in the app assets through SQLiteAssetHelper;
 * setForcedUpgrade means a higher DATABASE_VERSION replaces the installed copy with the asset.
 */
package org.dalrera.writingtask1;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBTermsHandler extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "wt1terms.db";


    public DBTermsHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
    }
}
