/*
 * Turns a cursor over the account table into an AccountInfo, finding each column's position by the
 * names in AccountDbSchema.
 */
package com.meltavio.oversea.db.login;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.meltavio.oversea.bean.db.AccountInfo;

public class AccountCursorWrapper extends CursorWrapper {
    public AccountCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the first row, so with queries sorted newest first it gives the most recent
     * account. It moves the cursor to that row and returns null when the cursor is empty. It does
     * not close the cursor.
     */
    public AccountInfo getAccountInfo() {
        if (moveToFirst()) {
            String user_id = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.USER_ID));
            String mobile = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.MOBILE));
            String code = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.CODE));
            String appid = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.APP_ID));
            String token = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.TOKEN));
            String user_name = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.USER_NAME));
            String login_type = getString(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.LOGIN_TYPE));
            long timeTamp = getLong(getColumnIndex(AccountDbSchema.AccountTable.AccountCols.TIMESTAMP));
            // Only the token is changed from null to an empty string. Any other column can still
            // be null in the result.
            if (token == null) {
                token = "";
            }
            return new AccountInfo(user_id, mobile, code, appid, token, user_name, login_type, timeTamp);
        }
        return null;
    }
}
