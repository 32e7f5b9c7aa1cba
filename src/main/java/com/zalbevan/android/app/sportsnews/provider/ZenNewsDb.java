/*
 * Defines the database file name and version, and the schema, MIME types, URI paths, content URIs,
 * column names and sort orders for the one RSS item table served by ZenNewsProvider. The provider
 * registers these path constants with its UriMatcher. The content URIs are built from the same
 * paths under the provider authority, so changing a path changes both what the matcher accepts and
 * the URIs clients use.
 */
package com.zalbevan.android.app.sportsnews.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Database info class
 */
public class ZenNewsDb {
	public static final String DB_FILE = "${_team?cap_first}News.db";
	/**
	 * When the stored version differs from this number, SQLiteOpenHelper calls the provider's
	 * onUpgrade on the next open.
	 */
	public static final int DB_VERSION = 6;

	public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
	public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";

	public static final class RssItemTable implements BaseColumns {
		// table name
		public static final String TABLE_NAME = "RSS_ITEM";

		// mime items
		public static final String MIME_ITEM = "vnd.zalbevan.rssitem";
		public static final String MIME_TYPE_SINGLE = MIME_ITEM_PREFIX + "/"
				+ MIME_ITEM;
		public static final String MIME_TYPE_MULTIPLE = MIME_DIR_PREFIX + "/"
				+ MIME_ITEM;

		// content uri
		public static final String PATH_MULTIPLE = "rssitems";
		/**
		 * The # wildcard matches a numeric segment, which the provider reads as the row _ID at
		 * path index 1, as in rssitems/42.
		 */
		public static final String PATH_SINGLE = "rssitems/#";
		/**
		 * The trailing number is read as the query LIMIT at path index 2, so rssitems/limit/20
		 * returns at most 20 rows.
		 */
		public static final String PATH_MULTIPLE_LIMIT = "rssitems/limit/#";
		public static final String PATH_MIN_INDEX = "rssitems/min";
		public static final String PATH_MAX_INDEX = "rssitems/max";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ZenNewsProvider.AUTHORITY + "/" + PATH_MULTIPLE);
		public static final Uri CONTENT_LIMIT_URI = Uri.parse("content://"
				+ ZenNewsProvider.AUTHORITY + "/" + PATH_MULTIPLE_LIMIT);
		public static final Uri CONTENT_MIN_INDEX_URI = Uri.parse("content://"
				+ ZenNewsProvider.AUTHORITY + "/" + PATH_MIN_INDEX);
		public static final Uri CONTENT_MAX_INDEX_URI = Uri.parse("content://"
				+ ZenNewsProvider.AUTHORITY + "/" + PATH_MAX_INDEX);

		// table columns
		public static final String TITLE = "TITLE";
		public static final String LINK = "LINK";
		public static final String DESCRIPTION = "DESCRIPTION";
		public static final String PUB_DATE = "PUB_DATE";
		public static final String CREATOR = "CREATOR";
		public static final String AUTHOR = "AUTHOR";
		public static final String CATEGORY = "CATEGORY";
		public static final String CONTENT = "CONTENT";
		public static final String IS_READ = "IS_READ";

		// sort order
		public static final String DEFAULT_SORT_ORDER = PUB_DATE + " DESC, "
				+ TITLE + " ASC";

		public static final String SORT_ORDER_ID_ASC = _ID + " ASC";
		public static final String SORT_ORDER_ID_DESC = _ID + " DESC";

		// sql statement to create table
		public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
				+ "( " + _ID + " INTEGER PRIMARY KEY, " + TITLE
				+ " TEXT NOT NULL, " + LINK + " TEXT NOT NULL UNIQUE, "
				+ DESCRIPTION + " TEXT, " + PUB_DATE + " TEXT, " + CREATOR
				+ " TEXT, " + AUTHOR + " TEXT, " + CATEGORY + " TEXT, " + CONTENT + " TEXT, " + IS_READ
				+ " BOOLEAN " + ");";
	}
}
