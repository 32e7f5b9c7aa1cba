/*
 * Exposes the RSS item table through a content provider, mapping five URI shapes onto queries,
 * inserts, updates and deletes of one SQLite table. A static UriMatcher built at class load turns
 * each URI into a type code. Every entry point switches on that code and rejects unknown URIs with
 * IllegalArgumentException. The database handle is opened in onCreate and kept in a static field
 * that every method uses. Each insert, update or delete that passes the URI check notifies
 * observers of the list and limit URIs, while each query registers its cursor on the URI it was
 * given.
 */
package com.zalbevan.android.app.sportsnews.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalbevan.android.app.sportsnews.BuildConfig;
import com.zalbevan.android.app.sportsnews.Config;

public class ZenNewsProvider extends ContentProvider {

	/** database handle */
	public static SQLiteDatabase mDb;

	private static final String TAG = ZenNewsProvider.class.getSimpleName();

	/**
	 * Built from the application id, so the authority follows it; the content URIs in ZenNewsDb
	 * are built on this value.
	 */
	public static final String AUTHORITY = BuildConfig.APPLICATION_ID
			+ ".provider";
	// UriMatcher for query
	private static UriMatcher URI_MATCHER = null;

	// uri match types
	private static final int TYPE_RSSITEM_MULTI = 0;
	private static final int TYPE_RSSITEM_SINGLE = 1;
	private static final int TYPE_RSSITEM_MULTI_LIMIT = 2;
	private static final int TYPE_RSSITEM_MIN = 3;
	private static final int TYPE_RSSITEM_MAX = 4;

	static {
		// NO_MATCH makes match return -1 for unregistered URIs, which falls to the default branch
		// of every switch below.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, ZenNewsDb.RssItemTable.PATH_MULTIPLE,
				TYPE_RSSITEM_MULTI);
		URI_MATCHER.addURI(AUTHORITY, ZenNewsDb.RssItemTable.PATH_SINGLE,
				TYPE_RSSITEM_SINGLE);
		URI_MATCHER.addURI(AUTHORITY,
				ZenNewsDb.RssItemTable.PATH_MULTIPLE_LIMIT,
				TYPE_RSSITEM_MULTI_LIMIT);
		URI_MATCHER.addURI(AUTHORITY, ZenNewsDb.RssItemTable.PATH_MIN_INDEX,
				TYPE_RSSITEM_MIN);
		URI_MATCHER.addURI(AUTHORITY, ZenNewsDb.RssItemTable.PATH_MAX_INDEX,
				TYPE_RSSITEM_MAX);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreate() {
		// getWritableDatabase runs DatabaseHelper.onCreate for a new file, or onUpgrade when the
		// stored version differs from DB_VERSION, before the handle is stored.
		mDb = new DatabaseHelper(getContext()).getWritableDatabase();
		return mDb != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		String type = null;
		// List and limit URIs report the directory MIME type; single, min and max report the item
		// type because each yields at most one row.
		switch (URI_MATCHER.match(uri)) {
		case TYPE_RSSITEM_MULTI:
		case TYPE_RSSITEM_MULTI_LIMIT:
			type = ZenNewsDb.RssItemTable.MIME_TYPE_MULTIPLE;
			break;
		case TYPE_RSSITEM_SINGLE:
		case TYPE_RSSITEM_MIN:
		case TYPE_RSSITEM_MAX:
			type = ZenNewsDb.RssItemTable.MIME_TYPE_SINGLE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI + " + uri);
		}
		return type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		String orderBy = null;
		String limit = null;
		// Each branch picks the table, an optional LIMIT and a default order; a non-empty caller
		// sortOrder later replaces the order but never the limit.
		switch (URI_MATCHER.match(uri)) {
		case TYPE_RSSITEM_MULTI:
			queryBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
			orderBy = ZenNewsDb.RssItemTable.DEFAULT_SORT_ORDER;
			break;
		case TYPE_RSSITEM_MULTI_LIMIT:
			queryBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
			// The path segments of rssitems/limit/20 are rssitems, limit and 20, so index 2 gives
			// the limit string "20".
			limit = uri.getPathSegments().get(2);
			if (Config.DEBUG)
				Log.d(TAG, "[query] multi query w/ limit, limit = " + limit);
			orderBy = ZenNewsDb.RssItemTable.DEFAULT_SORT_ORDER;
			break;
		case TYPE_RSSITEM_SINGLE:
			queryBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
			// Index 1 of rssitems/42 is 42, giving the clause _ID = 42, which SQLiteQueryBuilder
			// ANDs with any caller selection.
			queryBuilder.appendWhere(ZenNewsDb.RssItemTable._ID + " = "
					+ uri.getPathSegments().get(1));
			orderBy = ZenNewsDb.RssItemTable.DEFAULT_SORT_ORDER;
			break;
		case TYPE_RSSITEM_MIN:
			queryBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
			// Ordering by _ID ascending with LIMIT 1 returns the row with the smallest id; the max
			// branch does the same in descending order for the largest.
			limit = "1";
			orderBy = ZenNewsDb.RssItemTable.SORT_ORDER_ID_ASC;
			break;
		case TYPE_RSSITEM_MAX:
			queryBuilder.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);
			limit = "1";
			orderBy = ZenNewsDb.RssItemTable.SORT_ORDER_ID_DESC;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI + " + uri);
		}
		// A caller sort order also applies to min and max, where it changes which single row comes
		// back.
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		}
		Cursor c = queryBuilder.query(mDb, projection, selection, selectionArgs,
				null, null, orderBy, limit);
		// Registers the cursor for change notifications on the exact URI it was queried with.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.ContentProvider#insert(android.net.Uri,
	 * android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues cv;
		// A null value set is replaced by an empty one so the link lookup below can still read
		// from it.
		if (values == null) {
			cv = new ContentValues();
		} else {
			cv = new ContentValues(values);
		}
		long rowId = 0;
		Uri resultUri = null;

		switch (URI_MATCHER.match(uri)) {
		case TYPE_RSSITEM_MULTI:
			// When a non-empty link matches an existing row, that row's id is kept and nothing is
			// inserted, so adding the same article again returns the existing row's URI instead of
			// hitting the UNIQUE constraint on LINK.
			String link = cv.getAsString(ZenNewsDb.RssItemTable.LINK);
			if (!TextUtils.isEmpty(link)) {
				rowId = findArticleByLink(link);
			}
			// Only the -1 from findArticleByLink leads to an insert; SQLiteDatabase.insert itself
			// returns -1 on failure, which ends as a null result URI.
			if (rowId < 0) {
				rowId = mDb.insert(ZenNewsDb.RssItemTable.TABLE_NAME, "", cv);
			}
			resultUri = ZenNewsDb.RssItemTable.CONTENT_URI;
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(resultUri, rowId);
			} else {
				resultUri = null;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI + " + uri);
		}
		// Called even when no row was added.
		notifyQueryUris();
		return resultUri;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
		// Updates every row matching the caller's selection; a null selection updates the whole
		// table.
		case TYPE_RSSITEM_MULTI:
			count = mDb.update(ZenNewsDb.RssItemTable.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		case TYPE_RSSITEM_SINGLE:
			// For rssitems/42 with selection "IS_READ = ?" the clause becomes _ID=42 AND (IS_READ
			// = ?), with selectionArgs filling the placeholders, so the caller can only narrow the
			// single-row update.
			StringBuilder where = new StringBuilder(ZenNewsDb.RssItemTable._ID);
			where.append("=").append(uri.getPathSegments().get(1));
			if (!TextUtils.isEmpty(selection)) {
				where.append(" AND (").append(selection).append(")");
			}
			count = mDb.update(ZenNewsDb.RssItemTable.TABLE_NAME, values,
					where.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI + " + uri);
		}
		notifyQueryUris();
		return count;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 * java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
		// A null selection deletes every row in the table.
		case TYPE_RSSITEM_MULTI:
			count = mDb.delete(ZenNewsDb.RssItemTable.TABLE_NAME, selection,
					selectionArgs);
			break;
		case TYPE_RSSITEM_SINGLE:
			// Built the same way as in update, so a caller selection can only narrow the
			// single-row delete.
			StringBuilder where = new StringBuilder(ZenNewsDb.RssItemTable._ID);
			where.append("=").append(uri.getPathSegments().get(1));
			if (!TextUtils.isEmpty(selection)) {
				where.append(" AND (").append(selection).append(")");
			}
			count = mDb.delete(ZenNewsDb.RssItemTable.TABLE_NAME,
					where.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI + " + uri);
		}
		// Observers are notified even when count is zero.
		notifyQueryUris();
		return count;
	}

	/*
	 * returns the row id of the article with the given link, or -1 if none
	 */
	private long findArticleByLink(String link) {
		// Starts at -1 so a missing row or a null cursor reports not found.
		long result = -1;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(ZenNewsDb.RssItemTable.TABLE_NAME);

		String[] projection = { ZenNewsDb.RssItemTable._ID };
		// The link is bound as an argument; LINK is UNIQUE, so at most one row matches and the
		// first row is taken.
		Cursor c = qb.query(mDb, projection, ZenNewsDb.RssItemTable.LINK
				+ " = ?", new String[] { link }, null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {
				result = c.getLong(c.getColumnIndex(ZenNewsDb.RssItemTable
						._ID));
			}
			c.close();
		}
		return result;
	}

	/**
	 * Only these two URIs are passed to notifyChange, so writes announce changes on the list URI
	 * and the limit base URI.
	 */
	private void notifyQueryUris() {
		ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(ZenNewsDb.RssItemTable.CONTENT_URI, null);
		cr.notifyChange(ZenNewsDb.RssItemTable.CONTENT_LIMIT_URI, null);
	}

	/*
	 * SQLiteOpenHelper implementation class
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * A null cursor factory uses the default cursor; DB_VERSION decides whether onCreate or
		 * onUpgrade runs on open.
		 */
		DatabaseHelper(Context context) {
			super(context, ZenNewsDb.DB_FILE, null, ZenNewsDb.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs when the database file is first created and builds the table from CREATE_SQL.
			if (Config.INFO)
				Log.i(TAG, "[DatabaseHelper.onCreate()]");
			db.execSQL(ZenNewsDb.RssItemTable.CREATE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			// Only an upgrade from exactly 2 to exactly 3 keeps the table and just empties it;
			// every other old/new pair drops the table, losing all rows, and rebuilds it through
			// onCreate.
			if (newV == 3 && oldV == 2) {
				// from v2 -> v3 only delete the table rows
				db.execSQL("DELETE FROM " + ZenNewsDb.RssItemTable.TABLE_NAME);
				if (Config.INFO)
					Log.i(TAG,
							"[DatabaseHelper.onUpgrade()] v2 -> v3 purge table rows in "
									+ ZenNewsDb.RssItemTable.TABLE_NAME);
			} else {
				// any other upgrade drops and recreates the table
				db.execSQL("DROP TABLE IF EXISTS "
						+ ZenNewsDb.RssItemTable.TABLE_NAME);
				onCreate(db);
				if (Config.INFO)
					Log.i(TAG,
							"[DatabaseHelper.onUpgrade()] v1 -> v3 drop table "
									+ ZenNewsDb.RssItemTable.TABLE_NAME);
			}

		}
	}
}
