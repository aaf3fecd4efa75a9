package org.dalrera.writingtask1.AWL;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBProgressHandler extends SQLiteAssetHelper {

        // Set details of database
        private static final String DATABASE_NAME = "UserProgress.db";
        /**
         * Changing this number makes SQLiteAssetHelper treat databases already on the device as
         * needing an upgrade.
         */
        private static final int DATABASE_VERSION = 3;

        // Opens the database shipped in the app's assets
        public DBProgressHandler(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }




}
