/*
 * Opens the SDK's database through a helper that creates the user table on first use, runs one
 * statement and closes again, so every execute call gets its own connection.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Runs statements on the SDK's database, which holds the saved accounts in user(name,pwd,time).
 */
public class SqlExecutor extends SQLiteOpenHelper {
    public static final String DB_NAME = "yyrh.db";

    private SqlExecutor(Context context) {
        // Version 1 with an empty onUpgrade, so the schema comes only from onCreate.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user(name text, pwd text, time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void execute(Context context, String sql) {
        SqlExecutor helper = new SqlExecutor(context);
        try {
            helper.getWritableDatabase().execSQL(sql);
        } finally {
            // Closing in finally releases the connection even when the statement fails; the
            // failure still reaches the caller.
            helper.close();
        }
    }
}
