/*
 * Keeps a local SQLite store with two tables: message ids with an age, and mod mail entries with
 * an age, type and time. Any version change, up or down, drops both tables and rebuilds them
 * empty, so no stored rows survive a schema change.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.LogUtils;

public class MessagingDbHelper extends SQLiteOpenHelper {

    /**
     * If this number differs from the version stored on the device, the next open runs onUpgrade
     * or onDowngrade.
     */
    private static final int DATABASE_VERSION = 14;
    private static final String DATABASE_NAME = "db_lemmy_sync_messaging";

    public MessagingDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table tbl_messages(messages_id text primary key, messages_age integer);");
        sqLiteDatabase.execSQL("create table tbl_mod_mail(mod_mail_id text primary key, mod_mail_age integer, mod_mail_type text, mod_mail_time text);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbl_messages");
        db.execSQL("DROP TABLE IF EXISTS tbl_mod_mail");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.logDebug("Upgrading messaging db");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_messages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_mod_mail");
        onCreate(sqLiteDatabase);
    }
}
