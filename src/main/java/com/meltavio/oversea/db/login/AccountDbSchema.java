/*
 * Defines the account table name and its column names, which AccountDbUtils uses in queries and
 * AccountCursorWrapper uses when it reads rows.
 */
package com.meltavio.oversea.db.login;

public class AccountDbSchema {
    public static final class AccountTable {
        public static final String NAME = "account";

        public static final class AccountCols {
            public static final String USER_ID = "user_id";
            public static final String MOBILE = "mobile";
            public static final String CODE = "code";
            public static final String APP_ID = "appid";
            public static final String TOKEN = "token";
            public static final String USER_NAME = "user_name";
            public static final String LOGIN_TYPE = "login_type";
            /**
             * Holds epoch milliseconds written on each upsert. The query methods sort on this
             * column, newest first.
             */
            public static final String TIMESTAMP = "time_tamp";
        }
    }
}
