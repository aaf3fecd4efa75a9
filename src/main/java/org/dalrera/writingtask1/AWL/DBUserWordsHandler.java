/*
 * Provides the helper used by DBUserWordsAccess. SQLiteAssetHelper opens UserWords.db at version 1
 * and copies it from the app's bundled assets when needed.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBUserWordsHandler extends SQLiteAssetHelper{


	private static final String DATABASE_NAME = "UserWords.db";
    private static final int DATABASE_VERSION = 1;

    public DBUserWordsHandler(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
	
}
