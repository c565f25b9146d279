/*
 * Creates and versions the main sync database. It holds an accounts table seeded with a logged-out
 * entry, a wide posts table, a lists table linking list ids to post ids, and a table of viewed
 * items. The upgrade and downgrade paths drop some tables and then rerun onCreate. The "if not
 * exists" clauses therefore decide which tables keep their rows across a version change.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.LogUtils;

public class SyncDbHelper extends SQLiteOpenHelper {

    /**
     * Most names match tbl_posts, but "lists_time" and "lists_id" live in tbl_lists and
     * "internally_visited" in tbl_viewed_new. A query selecting all of these must also reach those
     * tables. The order differs from the create statement: "raw_timestamp" precedes
     * "community_actor" here but follows "user_actor" there. A name's index in this array is
     * therefore not its column index in the table.
     */
    public static final String[] COLUMNS = new String[]{
            "_id",
            "user_actor_id",
            "community_actor_id",
            "link_id",
            "parent_id",
            "hash",
            "kind",
            "sync_type",
            "likes",
            "num_reports",
            "num_comments",
            "score",
            "level",
            "controversiality",
            "new_comment_count",
            "view_count",
            "raw_timestamp",
            "community_actor",
            "user_actor",
            "subreddit",
            "author",
            "timestamp",
            "edited_timestamp",
            "title",
            "title_raw",
            "approved_by",
            "banned_by",
            "link_flair_text",
            "link_flair_css_class",
            "link_flair_background_color",
            "link_flair_id",
            "author_flair_text",
            "author_flair_css_class",
            "domain",
            "domain_raw",
            "suggested_sort",
            "upvote_ratio",
            "user_reports",
            "author_flair_richtext_t",
            "author_flair_richtext_u",
            "post_cross_link",
            "post_cross_origin",
            "post_author_profile_pic",
            "post_fav_icon",
            "post_author_id",
            "permalink",
            "embed_title",
            "embed_description",
            "post_created_utc",
            "contest_mode",
            "locked",
            "pinned_community",
            "pinned_local",
            "saved",
            "archived",
            "visited",
            "hidden",
            "mod",
            "over_18",
            "edited",
            "score_hidden",
            "new_comment",
            "spoiler",
            "author_cakeday",
            "is_original_content",
            "account_new",
            "send_replies",
            "bot",
            "admin",
            "deleted",
            "removed",
            "banned_community",
            "banned_local",
            "ultra_enhanced",
            "purged",
            "local",
            "childIds",
            "childCount",
            "collapsed",
            "comment_filtered",
            "comment_path",
            "commentMoreIds",
            "commentMoreCount",
            "url",
            "raw_url",
            "thumbnail",
            "preview_url",
            "preview_width",
            "preview_height",
            "preview_infographic",
            "preview_duration",
            "video_preview",
            "selftext_raw",
            "selftext_processed",
            "selftext_processed_preview",
            "body_raw",
            "body_processed",
            "internally_visited",
            "lists_time",
            "age",
            "lists_id",
    };

    /**
     * The caller supplies the file name and schema version. The base class opens the database
     * later, on first access, not here.
     */
    public SyncDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        LogUtils.logDebug("Setting up DB");
    }

    /**
     * Formats the current moment in the device's default time zone. Locale.US keeps the digits
     * ASCII in any user language. The fixed-width fields make these strings sort in time order.
     */
    public static String formatTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onUpgrade does not drop tbl_accounts, so "if not exists" lets onCreate rerun without
        // losing saved accounts.
        sqLiteDatabase.execSQL("create table if not exists tbl_accounts(account_id integer primary key, account_name text, account_title text, account_jwt text," +
                        "account_instance text,account_actor_id text" +
                        ");"
        );

        try {
            // Seeds a "Logged out" row only when none exists, so reruns after an upgrade do not
            // add duplicates.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_accounts WHERE account_name='Logged out'", null);
            if (cursor == null || cursor.getCount() == 0) {
                // Insert the default logged-out account.
                ContentValues values = new ContentValues();
                values.put("account_name", "Logged out");
                values.put("account_title", "Logged out");
                values.put("account_instance", "lemmy.world");
                values.put("account_actor_id", "https://app.example/u/logged.out");
                // account_id is an integer primary key left out of values, so SQLite assigns it.
                sqLiteDatabase.insertWithOnConflict("tbl_accounts", null, values, SQLiteDatabase.CONFLICT_ABORT);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // A failure while seeding is logged and swallowed, so the remaining tables are still
            // created.
            LogUtils.logException(e);
        }

        // This statement has no "if not exists", so tbl_posts must be absent when it runs. Both
        // onUpgrade and onDowngrade drop it before calling onCreate.
        sqLiteDatabase.execSQL("create table tbl_posts(_id text primary key, user_actor_id text,community_actor_id text,link_id text,parent_id text,hash integer,kind text,sync_type integer,likes integer, num_reports integer,num_comments integer,score integer, level integer, controversiality integer, new_comment_count integer, upvote_ratio integer, view_count integer,community_actor text, user_actor text, raw_timestamp integer, subreddit text, author text, timestamp text,edited_timestamp text,title text, title_raw text, approved_by text,banned_by text,link_flair_text text, link_flair_css_class text, link_flair_background_color text, link_flair_id text, author_flair_text text,author_flair_css_class text,domain text,domain_raw text,suggested_sort text,user_reports text,author_flair_richtext_t text,author_flair_richtext_u text,post_cross_link text,post_cross_origin text,post_author_profile_pic text,post_fav_icon text,post_author_id text,permalink text,embed_title text,embed_description text,post_created_utc text,contest_mode integer,locked integer,pinned_community integer,pinned_local integer,saved integer, archived integer,visited integer, hidden integer, mod integer,edited integer, over_18 integer, score_hidden integer, new_comment integer, spoiler integer, author_cakeday integer, is_original_content integer, account_new integer, send_replies integer, bot integer, admin integer, deleted integer, removed integer, banned_community integer, banned_local integer, ultra_enhanced integer, purged integer, local integer, childIds text, childCount integer, collapsed integer, comment_filtered integer, comment_path text, commentMoreIds text, commentMoreCount integer, url text, raw_url text, thumbnail text, preview_url text, preview_width integer, preview_height integer, preview_infographic integer, preview_duration integer, video_preview text, selftext_raw text, selftext_processed text, selftext_processed_preview text, body_raw text, body_processed text, age datetime);");
        // The composite key lets a post appear in many lists, but only once in any one list.
        sqLiteDatabase.execSQL(
                "create table tbl_lists(lists_id text, lists_age datetime, lists_post_id text, lists_time integer,"
                        + "PRIMARY KEY (lists_id,lists_post_id));"
        );
        // onUpgrade does not drop this table, so viewed marks survive an upgrade. Only a downgrade
        // clears them.
        sqLiteDatabase.execSQL(
                "create table if not exists tbl_viewed_new(id text primary key, viewed_age datetime, internally_visited integer);"
        );
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade also drops tbl_accounts, so saved accounts are lost and only the logged-out
        // entry is seeded again.
        db.execSQL("DROP TABLE IF EXISTS tbl_comments");
        db.execSQL("DROP TABLE IF EXISTS tbl_posts");
        db.execSQL("DROP TABLE IF EXISTS tbl_lists");
        db.execSQL("DROP TABLE IF EXISTS tbl_viewed_new");
        db.execSQL("DROP TABLE IF EXISTS tbl_accounts");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d("sync", "Upgrading DB");
        // Only posts and lists are rebuilt empty. Accounts and viewed marks carry over.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_posts");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_lists");
        onCreate(sqLiteDatabase);
    }
}
