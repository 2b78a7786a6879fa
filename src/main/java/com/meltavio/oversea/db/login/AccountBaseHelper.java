/*
 * Creates the account database with one table whose eight columns follow AccountInfo's constructor
 * order. All columns are text except the timestamp, which is an integer. SQLiteOpenHelper calls
 * onCreate only when the database file does not yet exist.
 */
package com.meltavio.oversea.db.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds the account table of AccountDbSchema.
 */
public class AccountBaseHelper extends SQLiteOpenHelper {
    /**
     * onUpgrade does nothing, so raising this number keeps any existing table exactly as it was.
     */
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "account.db";

    public AccountBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names come from AccountDbSchema, so renaming one there changes the schema of new
        // databases only; existing files keep the table they were created with.
        db.execSQL("create table " + AccountDbSchema.AccountTable.NAME + "(" +
                AccountDbSchema.AccountTable.AccountCols.USER_ID + " text, " +
                AccountDbSchema.AccountTable.AccountCols.MOBILE + " text, " +
                AccountDbSchema.AccountTable.AccountCols.CODE + " text, " +
                AccountDbSchema.AccountTable.AccountCols.APP_ID + " text, " +
                AccountDbSchema.AccountTable.AccountCols.TOKEN + " text, " +
                AccountDbSchema.AccountTable.AccountCols.USER_NAME + " text, " +
                AccountDbSchema.AccountTable.AccountCols.LOGIN_TYPE + " text, " +
                AccountDbSchema.AccountTable.AccountCols.TIMESTAMP + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
