/*
 * Static helpers that read and write the account table through one shared SQLiteDatabase handle.
 * Each method first calls createDb, which opens the handle lazily from Utils.getContext().
 * insertOrUpdateAccount closes the handle when it finishes. The query and delete methods leave it
 * open, and the query methods hand back live cursors that the caller owns.
 */
package com.meltavio.oversea.db.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.utils.Utils;

import java.util.Date;

public class AccountDbUtils {
    /**
     * Stays null until createDb opens it. closeDb sets it back to null so that the next call opens
     * a fresh handle.
     */
    private static SQLiteDatabase sDb;

    /**
     * Upserts by user_id: it looks for rows with that id, updates them if any exist and inserts a
     * new row otherwise. If a matching row exists but the id is null or empty, nothing is written.
     * Every write stamps the current time, so the account becomes the first result of
     * queryAllAccountDesc.
     */
    public static void insertOrUpdateAccount(AccountInfo accountInfo) {
        createDb();
        ContentValues values = new ContentValues();
        values.put(AccountDbSchema.AccountTable.AccountCols.USER_ID, accountInfo.getUser_id());
        values.put(AccountDbSchema.AccountTable.AccountCols.MOBILE, accountInfo.getMobile());
        values.put(AccountDbSchema.AccountTable.AccountCols.CODE, accountInfo.getCode());
        values.put(AccountDbSchema.AccountTable.AccountCols.APP_ID, accountInfo.getAppid());
        values.put(AccountDbSchema.AccountTable.AccountCols.TOKEN, accountInfo.getToken());
        values.put(AccountDbSchema.AccountTable.AccountCols.USER_NAME, accountInfo.getUser_name());
        values.put(AccountDbSchema.AccountTable.AccountCols.LOGIN_TYPE, accountInfo.getLogin_type());
        // Current time in milliseconds, which sets the account's place in the DESC ordering.
        values.put(AccountDbSchema.AccountTable.AccountCols.TIMESTAMP, new Date().getTime());
        Cursor cursor = sDb.query(AccountDbSchema.AccountTable.NAME,
                null,
                AccountDbSchema.AccountTable.AccountCols.USER_ID + " = ?",
                new String[]{accountInfo.getUser_id()},
                null,
                null,
                null);

        try {
            if (cursor.getCount() > 0) {
                if (accountInfo.getUser_id() != null && !accountInfo.getUser_id().equals("")) {
                    sDb.update(AccountDbSchema.AccountTable.NAME, values,
                            AccountDbSchema.AccountTable.AccountCols.USER_ID + " = ?",
                            new String[]{accountInfo.getUser_id()});
                }
            } else {
                sDb.insert(AccountDbSchema.AccountTable.NAME, null, values);
            }
        } finally {
            // Runs in finally, so the cursor and the database are closed even when update or
            // insert throws.
            cursor.close();
            closeDb();
        }
    }

    /**
     * Returns every account, newest first. The caller must close the cursor, and the database
     * stays open.
     */
    public static Cursor queryAllAccountDesc() {
        createDb();
        return sDb.query(
                AccountDbSchema.AccountTable.NAME,
                null,
                null,
                null,
                null,
                null,
                AccountDbSchema.AccountTable.AccountCols.TIMESTAMP + " DESC"
        );
    }

    /**
     * Follows SQLiteDatabase.delete, so a null whereClause removes every row. The handle is left
     * open.
     */
    public static void deleteAccount(String whereClause, String[] whereArgs) {
        createDb();
        sDb.delete(AccountDbSchema.AccountTable.NAME, whereClause, whereArgs);
    }

    /**
     * Uses the same newest-first order as queryAllAccountDesc, so
     * AccountCursorWrapper.getAccountInfo on this result reads the newest matching account.
     */
    public static Cursor queryAccount(String whereClause, String[] whereArgs) {
        createDb();
        return sDb.query(
                AccountDbSchema.AccountTable.NAME,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                AccountDbSchema.AccountTable.AccountCols.TIMESTAMP + " DESC"
        );
    }


    /**
     * Opens the database only when no handle is held. With no context it returns without opening
     * anything.
     */
    private static void createDb() {
        if (sDb == null) {
            if (Utils.getContext() == null) {
                return;
            }
            sDb = new AccountBaseHelper(Utils.getContext()).getWritableDatabase();
        }
    }

    /**
     * Does nothing when no handle is open. Otherwise it closes the handle and clears it so that
     * createDb can reopen it later.
     */
    public static void closeDb() {
        if (sDb != null) {
            sDb.close();
            sDb = null;
        }
    }
}
