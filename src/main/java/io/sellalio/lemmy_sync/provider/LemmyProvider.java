/*
 * Stores synced posts, comment threads, list memberships, viewed markers and accounts in one
 * SQLite database, and routes every ContentProvider call by comparing its Uri with the constants
 * below using Uri.equals. The database comes from the SyncDbHelper created in onCreate, and every
 * branch opens it through that helper, so nothing here works before onCreate has run. tbl_lists
 * links a list id to post ids and gives each entry a lists_time order. query joins tbl_lists to
 * tbl_posts and tbl_viewed_new. bulkInsert on MULTIPLE_POSTS_URI first calls delete with the three
 * clean-up Uris to drop aged rows, then merges the new posts and list entries. A Uri that no
 * branch matches does nothing: query and insert return null and the others return 0.
 */
package io.sellalio.lemmy_sync.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.db.SyncDbHelper;
import app.media.ThumbnailHelper;
import app.reddit.RedditRequestHelper;
import app.image.ResourceIdsOne;
import tasks.HidePostsTask;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class LemmyProvider extends ContentProvider 
{
	/**
	 * Tag for the tagged debug lines that log how long bulk-insert cleanup and insertion take.
	 */
	static String TAG="LemmyProvider";
	/**
	 * All Uris share one authority and differ only in their last path segment. Matching is exact
	 * string equality, so an added path segment, query string or change of letter case stops a Uri
	 * from matching. UPDATE_POST_FLAIR_URI is matched only with its mixed-case segment as written.
	 */
	public static final Uri DISGUISED_GIF_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/disguised_gif");
	public static final Uri RESTORE_REMOVED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/restore_removed");
	public static final Uri DELETE_WHOLE_LIST_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/delete_whole_list");
	public static final Uri COMMENTS_VIEWED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/comments_viewed");
	public static final Uri DELETE_LIST_ITEM_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/delete_list_item");
	public static final Uri BROAD_COMMENT_UPDATE_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/broad_comment_update");
	public static final Uri INSERT_COMMENTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/insert_comments");
	public static final Uri UPDATE_COMMENTS_LIST_TIME_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_comments_list_time");
	public static final Uri SHOW_COMMENTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/show_comments");
	public static final Uri HIDE_COMMENTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/hide_comments");
	public static final Uri HIDE_ALL_COMMENTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/hide_all_comments");
	public static final Uri SHOW_ALL_COMMENTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/show_all_comments");
	public static final Uri MULTIPLE_POSTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/multiplePosts");
	public static final Uri SINGLE_POST_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/singlePost");
	public static final Uri POST_COUNT_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/post_count");
	public static final Uri CLEAR_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/clear");
	public static final Uri UPDATE_LIKED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_liked");
	public static final Uri UPDATE_SAVED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_saved");
	public static final Uri UPDATE_HIDDEN_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_hidden");
	public static final Uri UPDATE_REMOVED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_removed");
	public static final Uri PURGE_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/purge");
	public static final Uri PURGE_USER_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/purge_user");
	public static final Uri UPDATE_BANNED_COMMUNITY_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_banned_community");
	public static final Uri UPDATE_BANNED_LOCAL_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_banned_local");
	public static final Uri UPDATE_APPROVED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_approved");
	public static final Uri UPDATE_DISTINGUISHED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_distinguished");
	public static final Uri UPDATE_LOCKED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_locked");
	public static final Uri UPDATE_UNLOCKED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_unlocked");
	public static final Uri UPDATE_DELETED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_deleted");
	public static final Uri UPDATE_UNDELETED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_undeleted");
	public static final Uri UPDATE_UNDISTINGUISHED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_undistinguished");
	public static final Uri UPDATE_PINNED_COMMUNITY_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_pinned_community");
	public static final Uri UPDATE_PINNED_LOCAL_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_pinned_local");
	public static final Uri UPDATE_NSFW_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_nsfw");
	public static final Uri UPDATE_SPOILER_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_spoiler");
	public static final Uri UPDATE_POST_FLAIR_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/updatE_post_flair");
	public static final Uri UPDATE_READ_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_read");
	public static final Uri UPDATE_UNREAD_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/update_unread");
	public static final Uri ACCOUNTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/accounts");
	public static final Uri HIDE_ALL_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/hide_all");
	public static final Uri CLEAN_UP_POSTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/clean_up_posts");
	public static final Uri CLEAN_UP_LISTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/clean_up_lists");
	public static final Uri CLEAN_UP_VIEWED_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/clean_up_viewed");
	public static final Uri SWAP_ACCOUNTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/swap_accounts");
	public static final Uri NEW_ACCOUNTS_URI = Uri.parse("content://io.sellalio.lemmy_sync.provider.LemmyProvider/new_accounts");
	/**
	 * Set once in onCreate and then shared by every method. Each branch asks it for a readable or
	 * writable database as needed.
	 */
	private SyncDbHelper dbHelper;

	/**
	 * The returned count means something only for MULTIPLE_POSTS_URI and INSERT_COMMENTS_URI,
	 * where it counts newly added list entries minus some merged posts. Every other Uri returns 0.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) 
	{
		int result = 0;

		// Each non-null ContentValues must carry _id. The _id is removed from the caller's object
		// before the update, so it is used only in the WHERE clause and never as a column to set.
		// Null entries in the array are skipped.
		if(uri.equals(RESTORE_REMOVED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for(ContentValues value: values)
			{
				if(value != null)
				{
					// String.valueOf on a null id gives the text "null", so an entry without _id
					// matches only a row whose _id is that text.
					String id = value.getAsString("_id");
					value.remove("_id");
					LogUtils.logDebug("VALUE: " + value);
					db.update("tbl_posts", value, "_id=?", new String[]{String.valueOf(id)});
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(NEW_ACCOUNTS_URI))
		{
			// Writes every column in each entry to all posts whose post_author_id equals the
			// entry's own post_author_id. An entry that throws is logged and skipped, and the
			// transaction is still committed, so the other entries still apply.
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();

			for(int i=0;i<values.length;i++)
			{
				try{
					LogUtils.logDebug("Updating: " + values[i]);
					db.update("tbl_posts", values[i], "post_author_id=?", new String[]{String.valueOf(values[i].getAsString("post_author_id"))});
				}
				catch(Exception e){
					LogUtils.logException(e);
				}
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(MULTIPLE_POSTS_URI) || uri.equals(INSERT_COMMENTS_URI))
		{
			// One start time serves both duration logs. For INSERT_COMMENTS_URI no cleanup runs,
			// so the first logged duration is close to zero.
			long start = System.currentTimeMillis();
			if(uri.equals(MULTIPLE_POSTS_URI))
			{
				// These three deletes remove posts and list entries older than 48 hours and viewed
				// markers older than a week. Each runs in its own transaction and commits before
				// the insert transaction below begins, so a later rollback does not bring those
				// rows back.
				delete(LemmyProvider.CLEAN_UP_POSTS_URI, null, null);
				delete(LemmyProvider.CLEAN_UP_LISTS_URI, null, null);
				delete(LemmyProvider.CLEAN_UP_VIEWED_URI, null, null);
			}
			LogUtils.logDebugTagged(TAG, "Bulk insert cleanup duration: " + (System.currentTimeMillis() - start));

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();

			// Because of the half split, callers must pair the arrays. With 10 entries, indexes
			// 0–4 are posts and 5–9 are list rows. With 7 entries, 7/2 is 3, so only indexes 0–2
			// are treated as posts and 3–6 go to tbl_lists.
			for(int i=0;i<values.length;i++)
			{
				try
				{
					// first half holds posts, second half holds list entries
					if(i < (values.length / 2))
					{
						// Comment rows replace any existing row with the same key. Posts use
						// CONFLICT_FAIL instead, so an existing post throws
						// SQLiteConstraintException and is merged in the catch below rather than
						// replaced.
						if(uri.equals(INSERT_COMMENTS_URI))
							db.insertWithOnConflict("tbl_posts",null,values[i], SQLiteDatabase.CONFLICT_REPLACE);
						else
							db.insertWithOnConflict("tbl_posts",null,values[i], SQLiteDatabase.CONFLICT_FAIL);
					}
					else
					{
						// With CONFLICT_IGNORE a duplicate list entry returns -1, so result grows
						// only for entries that are actually new.
						long retVal = db.insertWithOnConflict("tbl_lists",null,values[i],SQLiteDatabase.CONFLICT_IGNORE);
						if(retVal != -1)
							result++;
					}

				}
				catch(SQLiteConstraintException e)
				{
					// Runs before the update at the end of this block, so the stored num_comments
					// is still the old value. For example, stored 40 and incoming 45 gives
					// new_comment_count 5.
					if(values[i].containsKey("num_comments"))
						db.execSQL("UPDATE tbl_posts SET new_comment_count=?-num_comments WHERE _id=?", new Object[]{values[i].getAsInteger("num_comments"), String.valueOf(values[i].getAsString("_id"))});
					// An empty title or upvote_ratio is removed so the update keeps the stored
					// text instead of blanking it. A view_count or level of 0 is dropped the same
					// way just below.
					if(TextUtils.isEmpty(values[i].getAsString("title")))
						values[i].remove("title");
					if(TextUtils.isEmpty(values[i].getAsString("upvote_ratio")))
						values[i].remove("upvote_ratio");
					if(values[i].containsKey("view_count"))
					{
						if(values[i].getAsInteger("view_count") == 0)
							values[i].remove("view_count");
					}
					if(values[i].get("level") != null)
					{
						if(values[i].getAsInteger("level") == 0)
							values[i].remove("level");
					}
					// Any incoming new_comment value is replaced by 0 for a post that already
					// exists.
					if(values[i].get("new_comment") != null)
					{
						values[i].remove("new_comment");
						values[i].put("new_comment", 0);
					}

					// An incoming sync_type of 3 is not written, so the stored sync_type stays as
					// it was.
					if(values[i].getAsInteger("sync_type") == 3)
					{
						values[i].remove("sync_type");
					}

					// For kind 3 with persistHiding on, the incoming hidden flag is dropped so the
					// stored one survives. The count is then lowered once if the stored row is
					// already hidden, or if the post is over_18 while the account's showNsfw is
					// off. For example, 5 new list entries with 2 such posts gives a result of 3.
					if(values[i].getAsInteger("kind") == 3 &&
							SettingsSingleton.getSettings().persistHiding)
					{
						values[i].remove("hidden");
						Cursor kindcursor = db.query("tbl_posts",new String[]{"_id"}, "_id=? AND hidden = '1'", new String[]{String.valueOf(values[i].getAsString("_id"))}, null, null, null);
						if(kindcursor != null)
						{
							if(kindcursor.getCount() > 0 ||
									(values[i].getAsBoolean("over_18") && !SettingsSingleton.getAccount().showNsfw))
							{
								result--; //if post was previously hidden or is filtered as nsfw
							}
							kindcursor.close();
						}
					}
					// Writes the remaining merged columns onto the existing row. Removed keys
					// leave their stored values untouched.
					db.update("tbl_posts", values[i], "_id=?", new String[]{String.valueOf(values[i].getAsString("_id"))});
					continue;
				}
				catch(Exception e)
				{
					db.endTransaction();
					return 0;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();

			LogUtils.logDebugTagged(TAG, "Bulk insert duration: " + (System.currentTimeMillis() - start));
		}

		return result;
	}

	/**
	 * Returns 0 in every branch, however many rows were removed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		// Here selection is the list id value itself, not a WHERE clause. Single quotes are
		// doubled so the value stays inside the SQL literal: o'k becomes 'o''k'. A null selection
		// throws.
		if(uri.equals(DELETE_WHOLE_LIST_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();
			LogUtils.logDebug("Deleting: " + selection);
			db.execSQL("DELETE FROM tbl_lists WHERE lists_id='" + selection.replaceAll("\\'", "\\'\\'") + "'");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(DELETE_LIST_ITEM_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();
			LogUtils.logDebug("Deleting: " + selection);
			db.execSQL("DELETE FROM tbl_lists WHERE lists_post_id=?", new Object[]{String.valueOf(selection)});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(CLEAN_UP_POSTS_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();
			try{
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

				Calendar cal = Calendar.getInstance();

				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.HOUR_OF_DAY, -48);
				db.execSQL("DELETE FROM tbl_posts WHERE age <= '" + date.format(cal.getTime()) + "'");

				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				LogUtils.logDebug("Error cleaning up posts.");
			}
			db.endTransaction();
		}

		else if(uri.equals(CLEAN_UP_LISTS_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();

			try{
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

				Calendar cal = Calendar.getInstance();

				cal.setTimeInMillis(System.currentTimeMillis());

				cal.add(Calendar.HOUR_OF_DAY, -48);
				db.execSQL("DELETE FROM tbl_lists WHERE lists_age <= '" + date.format(cal.getTime()) + "'");

				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				LogUtils.logDebug("Error cleaning up lists.");
			}
			db.endTransaction();

		}
		else if(uri.equals(CLEAN_UP_VIEWED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();
			try{
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

				Calendar cal = Calendar.getInstance();

				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.HOUR_OF_DAY, -168); //1 week
				db.execSQL("DELETE FROM tbl_viewed_new WHERE viewed_age <= '" + date.format(cal.getTime()) + "'");

				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				LogUtils.logDebug("Error cleaning up viewed.");
			}
			db.endTransaction();
		}

		else if(uri.equals(CLEAR_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("tbl_lists", null, null);
		}
		else if(uri.equals(SWAP_ACCOUNTS_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("tbl_posts", null, null);
			db.delete("tbl_lists", null, null);
		}
		else if(uri.equals(ACCOUNTS_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();
            db.execSQL("DELETE FROM tbl_accounts WHERE UPPER(account_actor_id)=UPPER(?)", new Object[]{String.valueOf(selection)});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return 0;
	}

	/**
	 * Returns null for every Uri, so no MIME type is ever reported.
	 */
	@Override
	public String getType(Uri uri) 
	{
		return null;
	}

	/**
	 * Returns null in every case, so callers get no Uri for the inserted row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		// CONFLICT_REPLACE deletes any row with the same key and inserts the new one, so columns
		// missing from values take their defaults rather than keeping old data.
		if(uri.equals(RESTORE_REMOVED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.insertWithOnConflict("tbl_posts",null,values,SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
			db.endTransaction();			
			LogUtils.logDebug("INSERTED: " + values.getAsString("_id"));
		}
		else if(uri.equals(ACCOUNTS_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.beginTransaction();

			db.insertWithOnConflict("tbl_accounts",null,values, SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
			db.endTransaction();
		}

		return null;
	}

	/**
	 * Opening the database is left to the helper on first use. Returning true reports that the
	 * provider loaded.
	 */
	@Override
	public boolean onCreate() 
	{
		dbHelper = new SyncDbHelper(getContext(),"db_lemmy_sync", null,26);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		// The inner join keeps only posts that have a list entry. The left join keeps posts with
		// no viewed row, with the viewed columns null. selectionArgs is not passed here, so the
		// selection must carry its values inline, and any ? placeholder would be left unbound.
		if(uri.equals(MULTIPLE_POSTS_URI))
		{
			String string = "tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id";
			builder.setTables(string);
			Cursor mcursor = builder
					.query(dbHelper.getReadableDatabase(), projection, selection, null, 
							null, null, sortOrder);
			// Registers the cursor for MULTIPLE_POSTS_URI, so the notifyChange in the hide-all
			// branch makes observers of this cursor reload.
			mcursor.setNotificationUri(getContext().getContentResolver(), uri);
			return mcursor;
		}		
		else if(uri.equals(POST_COUNT_URI))
        {
            builder.setTables("tbl_lists");
            Cursor mcursor = builder
                    .query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs,
                            null, null, sortOrder);
            return mcursor;
        }
		else if(uri.equals(ACCOUNTS_URI))
		{
			builder.setTables("tbl_accounts");
			try
			{
				Cursor mcursor = builder
						.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs,
								null, null, sortOrder);
				mcursor.setNotificationUri(getContext().getContentResolver(), uri);
				return mcursor;
			}
			catch(SQLiteException e)
			{
				if(!TextUtils.isEmpty(e.getMessage()))
				{
					if(e.getMessage().contains("no such column"))
					{
						LogUtils.logDebug("no such column detected: " + e.getMessage());
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DROP TABLE IF EXISTS tbl_accounts");
						db.execSQL("create table if not exists tbl_accounts("
								+ "account_id integer primary key, account_name text, "
								+ "account_title text, account_jwt text,account_instance text,account_actor_id text" + ");");

						ContentValues cv = new ContentValues();
						cv.put("account_name", "Logged out");
						cv.put("account_instance", "lemmy.world");
						db.insertWithOnConflict("tbl_accounts",null,cv, SQLiteDatabase.CONFLICT_ABORT);
						LogUtils.logDebug("New account table created");

						builder.setTables("tbl_accounts");
						Cursor mcursor = builder
								.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs,
										null, null, sortOrder);
						mcursor.setNotificationUri(getContext().getContentResolver(), uri);
						return mcursor;
					}
				}
			}
		}

		// Reached for unmatched Uris and for account query failures that are not about a missing
		// column.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		// selection is the post _id value, and values holds the columns to write.
		if(uri.equals(RESTORE_REMOVED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.update("tbl_posts", values, "_id=?", new String[]{String.valueOf(selection)});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(DISGUISED_GIF_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL("UPDATE tbl_posts SET sync_type='7' WHERE _id=?", new Object[]{String.valueOf(selectionArgs[0])});
			db.execSQL("UPDATE tbl_posts SET url=? WHERE _id=?", new Object[]{String.valueOf(selectionArgs[1]), String.valueOf(selectionArgs[0])});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(HIDE_ALL_COMMENTS_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			String string = "tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id";
			builder.setTables(string);

			selection = "lists_id='" + selection.toLowerCase(Locale.ENGLISH).replaceAll("\\'", "\\'\\'") + "'";

			Cursor cursor = builder.query(dbHelper.getReadableDatabase(), SyncDbHelper.COLUMNS, selection, null,
					null, null, 
					"tbl_lists.lists_time ASC");
			LogUtils.logDebug("Cursor size: " + cursor);

			if(cursor != null && cursor.getCount() > 0)
			{
				ArrayList<Integer> trueParentList = new ArrayList<Integer>();
				// Records the cursor positions of the top-level rows so group boundaries can be
				// found.
				for(int i=0;i<cursor.getCount();i++)
				{
					cursor.moveToPosition(i);
					if(cursor.getInt(cursor.getColumnIndex("level")) == 0)
					{
						trueParentList.add(i);
					}
				}

				for(int i=0;i<trueParentList.size();i++)
				{			
					int firstparent = trueParentList.get(i);
					// The last group runs to the end of the cursor, because it has no following
					// parent position.
					int lastparent = cursor.getCount();
					if(i < trueParentList.size() - 1)
						lastparent = trueParentList.get(i + 1);

					if(firstparent != lastparent)
					{
						ArrayList<String> childIds = new ArrayList<String>();
						for(int j=firstparent + 1;j<lastparent;j++)
						{
							cursor.moveToPosition(j);
							String childId = cursor.getString(cursor.getColumnIndex("_id"));
							childIds.add(childId);
							// Each descendant is marked collapsed. The parent row itself stays
							// visible.
							db.execSQL("UPDATE tbl_posts SET collapsed='1' WHERE _id=?", new Object[]{String.valueOf(childId)});
						}

						// Two adjacent parents have no rows between them, so that parent's
						// childIds and childCount are left as they were.
						if(childIds.size() > 0)
						{
							String joinedList = TextUtils.join(",", childIds);
							int childCount = childIds.size();
							cursor.moveToPosition(firstparent);
							String parentId = cursor.getString(cursor.getColumnIndex("_id"));
							// Child ids are stored joined with commas, for example "b,c", and the
							// matching count is written next.
							db.execSQL("UPDATE tbl_posts SET childIds=? WHERE _id=?", new Object[]{joinedList, String.valueOf(parentId)});
							db.execSQL("UPDATE tbl_posts SET childCount='" + childCount + "' WHERE _id=?", new Object[]{String.valueOf(parentId)});
						}
					}
					
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(SHOW_ALL_COMMENTS_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			String string2 = "tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id";
			builder.setTables(string2);

			selection = "lists_id='" + selection.toLowerCase(Locale.ENGLISH).replaceAll("\\'", "\\'\\'") + "'";

			Cursor cursor = builder.query(dbHelper.getReadableDatabase(), SyncDbHelper.COLUMNS, selection, null,
					null, null, 
					"tbl_lists.lists_time ASC");
			LogUtils.logDebug("Cursor size: " + cursor);

			if(cursor != null && cursor.getCount() > 0)
			{
				for(int i=0;i<cursor.getCount();i++)
				{
					cursor.moveToPosition(i);
					String parentId = cursor.getString(cursor.getColumnIndex("_id"));
					db.execSQL("UPDATE tbl_posts SET childIds=NULL WHERE _id=?", new Object[]{String.valueOf(parentId)});
					db.execSQL("UPDATE tbl_posts SET childCount='0' WHERE _id=?", new Object[]{String.valueOf(parentId)});
					db.execSQL("UPDATE tbl_posts SET collapsed='0' WHERE _id=?", new Object[]{String.valueOf(parentId)});
				}
			}
			cursor.close();

			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(COMMENTS_VIEWED_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL("UPDATE tbl_posts SET new_comment='0' WHERE _id IN (SELECT lists_post_id FROM tbl_lists WHERE lists_id='" + selection.replaceAll("\\'", "\\'\\'") + "')");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(BROAD_COMMENT_UPDATE_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.update("tbl_posts", values, "_id=?", new String[]{String.valueOf(selection)});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_COMMENTS_LIST_TIME_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			LogUtils.logDebug("Incrementing post list time by: " + selectionArgs[2]);
			db.execSQL("UPDATE tbl_lists SET lists_time=lists_time + CAST(? AS NUMERIC)"
					+ " WHERE lists_id=? AND lists_time> CAST(? AS NUMERIC)", new Object[]{selectionArgs[2], selectionArgs[0], selectionArgs[1]});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
		else if(uri.equals(SHOW_COMMENTS_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL("UPDATE tbl_posts SET childIds=NULL WHERE _id=?", new Object[]{String.valueOf(selection)});
			db.execSQL("UPDATE tbl_posts SET childCount='0' WHERE _id=?", new Object[]{String.valueOf(selection)});
			for(int i=0;i<selectionArgs.length;i++)
				db.execSQL("UPDATE tbl_posts SET collapsed='0' WHERE _id=?", new Object[]{String.valueOf(selectionArgs[i])});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(HIDE_COMMENTS_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL("UPDATE tbl_posts SET childIds=? WHERE _id=?", new Object[]{TextUtils.join(",", selectionArgs), String.valueOf(selection)});
			db.execSQL("UPDATE tbl_posts SET childCount='" + selectionArgs.length + "' WHERE _id=?", new Object[]{String.valueOf(selection)});
			for(int i=0;i<selectionArgs.length;i++)
				if(!selectionArgs[i].equalsIgnoreCase(selection))
					db.execSQL("UPDATE tbl_posts SET collapsed='1' WHERE _id=?", new Object[]{selectionArgs[i]});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(HIDE_ALL_URI))
		{
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			String string = "tbl_posts LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id";
			builder.setTables(string);
			String[] columns = new String[]{"_id", "title"};
			selection = "hidden='0'" + " AND (" + 
					"internally_visited='1'" + " OR " + "visited='1'" + " )";

			ArrayList<String> hideList = new ArrayList<String>();
			Cursor hidecursor = builder.query(dbHelper.getReadableDatabase(), columns, selection, null, 
					null, null, null);
			for(int i=0;i<hidecursor.getCount();i++)
			{
				hidecursor.moveToPosition(i);
				LogUtils.logDebug("FOUND: " + hidecursor.getString(hidecursor.getColumnIndex("_id")) + " " +
						hidecursor.getString(hidecursor.getColumnIndex("title")));
				hideList.add(hidecursor.getString(hidecursor.getColumnIndex("_id")));
			}
			hidecursor.close();

			if(!hideList.isEmpty())
			{
				ToastUtils.showToastMessage(hideList.size() + " " + StringUtils.lowerCase(getContext().getResources().getString(ResourceIdsOne.hiddenPostsLabel)) + "!");

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				// An exception stops the loop, but the transaction is still committed, so ids
				// already updated stay hidden.
				try{
					Iterator<String> iterator = hideList.iterator();
					while (iterator.hasNext()) {
						String item = iterator.next();
						db.execSQL("UPDATE tbl_posts SET hidden='1' WHERE _id=?", new Object[]{String.valueOf(item)});
					}
				}
				catch(Exception e)
				{

				}
				
				db.setTransactionSuccessful();
				db.endTransaction();

				// Tells observers of the multiple-posts cursor to reload, since hidden flags
				// changed.
				LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);

				LogUtils.logDebugTagged("HIDE_READ", "Total to hide: " + hideList.size());

				int currentBatchSize;
				// Batches take up to 50 ids from the end of the list. For example, 120 ids give
				// batches of 50, 50 and 20. The list drains even when no task is queued, so the
				// loop always ends.
				while (hideList.size() > 0) {
					currentBatchSize = Math.min(50, hideList.size());
					String[] currentBatch = new String[currentBatchSize];
					for (int j = 0; j < currentBatchSize; j++) {
						currentBatch[j] = hideList.remove(hideList.size() - 1);
					}

					LogUtils.logDebugTagged("HIDE_READ", "Hiding as read, batch size: " + currentBatch.length);

					// A HidePostsTask is queued for each batch only when hideReddit is on and an
					// account is logged in. Otherwise the hiding stays local.
					if (SettingsSingleton.getSettings().hideReddit &&
							AccountSingleton.getInstance().isLoggedIn())
						RedditRequestHelper.addRequest(new HidePostsTask(getContext(), currentBatch));
				}
			}
			else
			{
				ToastUtils.showToast(ResourceIdsOne.nothingToHideText);
			}
		}
		else if(uri.equals(CLEAR_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL("DELETE FROM tbl_lists WHERE lists_id='" + selection.replaceAll("\\'", "\\'\\'") + "'");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_LIKED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET likes=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("likes")), String.valueOf(values.getAsString("_id"))});
				db.execSQL("UPDATE tbl_posts SET score=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("score")), String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_HIDDEN_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET hidden='" + values.getAsInteger("hidden") + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return 1;
		}
		else if(uri.equals(UPDATE_REMOVED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET removed='" + values.getAsInteger("removed") + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return 1;
		}
		else if(uri.equals(PURGE_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET purged='" + values.getAsInteger("purged") + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return 1;
		}
		else if(uri.equals(PURGE_USER_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET purged='" + values.getAsInteger("purged") + "' WHERE user_actor_id=?", new Object[]{String.valueOf(values.getAsString("user_actor_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return 1;
		}
		else if(uri.equals(UPDATE_BANNED_COMMUNITY_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET banned_community='" + values.getAsInteger("banned_community") + "' WHERE user_actor_id=? AND community_actor_id=?", new Object[]{String.valueOf(values.getAsString("user_actor_id")), String.valueOf(values.getAsString("community_actor_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return 1;
		}
		else if(uri.equals(UPDATE_BANNED_LOCAL_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET banned_local='" + values.getAsInteger("banned_local") + "' WHERE user_actor_id=?", new Object[]{String.valueOf(values.getAsString("user_actor_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return 1;
		}
		else if(uri.equals(UPDATE_APPROVED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET approved_by='approved' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_LOCKED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET locked='1' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_UNLOCKED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET locked='0' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_DELETED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET deleted='1' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_UNDELETED_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET deleted='0' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_UNDISTINGUISHED_URI))
		{
			// nothing is stored for this change
		}
		else if(uri.equals(UPDATE_PINNED_COMMUNITY_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET pinned_community='" + values.getAsInteger("pinned_community") + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_PINNED_LOCAL_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET pinned_local='" + values.getAsInteger("pinned_local") + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_NSFW_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET over_18='" + values.getAsInteger("over_18") + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_SPOILER_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try
			{
				int spoiler = values.getAsInteger("spoiler");
				db.execSQL("UPDATE tbl_posts SET spoiler='" + spoiler + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
				if(spoiler == 1)
				{
					db.execSQL("UPDATE tbl_posts SET sync_type='3' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
					db.execSQL("UPDATE tbl_posts SET thumbnail='" + ThumbnailHelper.spoilerIcon + "'  WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
				}
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_POST_FLAIR_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.execSQL("UPDATE tbl_posts SET link_flair_text=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("link_flair_text")), String.valueOf(values.getAsString("_id"))});
				db.execSQL("UPDATE tbl_posts SET link_flair_background_color=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("link_flair_background_color")), String.valueOf(values.getAsString("_id"))});
				db.execSQL("UPDATE tbl_posts SET link_flair_id=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("link_flair_id")), String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_SAVED_URI)) 
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{	
				db.execSQL("UPDATE tbl_posts SET saved=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("saved")), String.valueOf(values.getAsString("_id"))});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_READ_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				ContentValues cv = new ContentValues();
				cv.put("id", selection);
				cv.put("internally_visited", 1);
				cv.put("viewed_age", SyncDbHelper.formatTimestamp());
				db.insertWithOnConflict("tbl_viewed_new", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
			catch(Exception e)
			{
				
			}
			try{
				db.execSQL("UPDATE tbl_posts SET visited='1' WHERE _id=?", new Object[]{String.valueOf(selection)});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		else if(uri.equals(UPDATE_UNREAD_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try{
				db.delete("tbl_viewed_new", "id=?", new String[]{String.valueOf(selection)});
			}
			catch(Exception e)
			{
				
			}
			try{
				db.execSQL("UPDATE tbl_posts SET visited='0' WHERE _id=?", new Object[]{String.valueOf(selection)});
			}
			catch(Exception e)
			{
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		else if(uri.equals(ACCOUNTS_URI))
		{

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			if(values.containsKey("account_instance"))
				db.execSQL("UPDATE tbl_accounts SET account_instance=? WHERE account_id=?", new Object[]{String.valueOf(values.getAsString("account_instance")), String.valueOf(values.getAsString("account_id"))});
			if(values.containsKey("account_title"))
				db.execSQL("UPDATE tbl_accounts SET account_title=? WHERE account_id=?", new Object[]{String.valueOf(values.getAsString("account_title")), String.valueOf(values.getAsString("account_id"))});
			db.setTransactionSuccessful();
			db.endTransaction();
			return 0;
		}
		else if(uri.equals(SINGLE_POST_URI))
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			values.remove("internally_visited");
			values.remove("lists_time");
			values.remove("age");

			
			db.update("tbl_posts", values, "_id=?", new String[]{String.valueOf(values.getAsString("_id"))});
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		// Most branches end here with 0, whatever the number of rows changed.
		return 0;
	}

}
