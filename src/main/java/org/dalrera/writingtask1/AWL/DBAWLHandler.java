/*
 * Opens the bundled "AWL.db" database; the forced upgrade replaces the local copy with the asset
 * when the version rises.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBAWLHandler extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "AWL.db";
    private static final int DATABASE_VERSION = 2;

    public DBAWLHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
    }
}
