/*
 * Drives the news provider only through the ContentResolver, so each test covers URI matching, SQL
 * and change notification together. Rows come from article(), which gives every title its own
 * link, so tests control link-based deduplication through the title alone. The counts assume each
 * test starts with an empty table. The upgrade test also reads the provider's static database
 * handle to check the schema version.
 */
package com.zalbevan.android.app.sportsnews.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalbevan.android.app.sportsnews.provider.ZenNewsDb.RssItemTable;

/**
 * The provider's jobs through the ContentResolver; Android (here Robolectric) creates the provider
 * from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenNewsProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = context.getContentResolver();

	/** an unread article whose link is made from its title */
	private static ContentValues article(String title, String pubDate) {
		ContentValues cv = new ContentValues();
		cv.put(RssItemTable.TITLE, title);
		cv.put(RssItemTable.CATEGORY, "NFL");
		// Link is the only field derived from the title, so two calls with the same title collide
		// on link even when their dates differ.
		cv.put(RssItemTable.LINK, "https://example.com/" + title);
		cv.put(RssItemTable.PUB_DATE, pubDate);
		cv.put(RssItemTable.IS_READ, 0);
		return cv;
	}

	@Test
	public void insertAddsOneRowPerLink() {
		// The returned URI is the table URI plus the new row's id, and later tests use such URIs
		// to address one row.
		Uri first = cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-01"));
		assertEquals(ContentUris.withAppendedId(RssItemTable.CONTENT_URI,
				ContentUris.parseId(first)), first);
		// A second insert with the same link but a later date returns the first row's URI; the
		// final count of 1 shows that no second row was added.
		assertEquals(first, cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-02")));

		ContentValues noLink = article("b", "2026-01-01");
		noLink.remove(RssItemTable.LINK);
		// Inserts with no link, an empty link or no title are refused with null rather than an
		// exception.
		assertNull(cr.insert(RssItemTable.CONTENT_URI, noLink));
		noLink.put(RssItemTable.LINK, "");
		assertNull(cr.insert(RssItemTable.CONTENT_URI, noLink));
		ContentValues noTitle = article("c", "2026-01-01");
		noTitle.remove(RssItemTable.TITLE);
		assertNull(cr.insert(RssItemTable.CONTENT_URI, noTitle));
		try (Cursor c = cr.query(RssItemTable.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void listOrdersByDateThenTitleWithLimitAndCallerOrder() {
		cr.insert(RssItemTable.CONTENT_URI, article("c", "2026-01-01"));
		cr.insert(RssItemTable.CONTENT_URI, article("b", "2026-01-02"));
		cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-02"));
		// Rows get ids 1 for c, 2 for b and 3 for a. The default sort puts the newer date first
		// and breaks the a/b tie by title. limit/2 keeps the first two of that order, and a
		// caller's _ID ASC replaces the default, giving insertion order.
		Object[][] cases = {
				{ RssItemTable.CONTENT_URI, null, "[a, b, c]" },
				{ Uri.withAppendedPath(RssItemTable.CONTENT_URI, "limit/2"), null, "[a, b]" },
				{ RssItemTable.CONTENT_URI, RssItemTable._ID + " ASC", "[c, b, a]" } };
		for (Object[] each : cases) {
			List<String> titles = new ArrayList<>();
			try (Cursor c = cr.query((Uri) each[0], null, null, null, (String) each[1])) {
				while (c.moveToNext()) {
					titles.add(c.getString(c.getColumnIndexOrThrow(RssItemTable.TITLE)));
				}
			}
			assertEquals(each[0] + " " + each[1], each[2], titles.toString());
		}
	}

	@Test
	public void readOneArticle() {
		cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-01"));
		Uri b = cr.insert(RssItemTable.CONTENT_URI, article("b", "2026-01-02"));
		try (Cursor c = cr.query(b, null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("b", c.getString(c.getColumnIndexOrThrow(RssItemTable.TITLE)));
		}
	}

	@Test
	public void minAndMaxGiveLowestAndHighestId() {
		// the newest article sits in the middle, so the date order picks neither end
		cr.insert(RssItemTable.CONTENT_URI, article("first", "2026-01-02"));
		cr.insert(RssItemTable.CONTENT_URI, article("middle", "2026-01-03"));
		cr.insert(RssItemTable.CONTENT_URI, article("last", "2026-01-01"));
		// Ids follow insertion order, so the lowest id is "first" and the highest is "last"
		// whatever their dates, and each URI yields exactly one row.
		Uri[] uris = { RssItemTable.CONTENT_MIN_INDEX_URI, RssItemTable.CONTENT_MAX_INDEX_URI };
		String[] expected = { "first", "last" };
		for (int i = 0; i < uris.length; i++) {
			try (Cursor c = cr.query(uris[i], null, null, null, null)) {
				assertEquals(1, c.getCount());
				c.moveToFirst();
				assertEquals(expected[i], c.getString(c.getColumnIndexOrThrow(RssItemTable.TITLE)));
			}
		}
	}

	@Test
	public void markAsRead() {
		Uri a = cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-01"));
		cr.insert(RssItemTable.CONTENT_URI, article("b", "2026-01-01"));
		cr.insert(RssItemTable.CONTENT_URI, article("c", "2026-01-01"));
		ContentValues read = new ContentValues();
		read.put(RssItemTable.IS_READ, 1);
		// the OR would match every row if it were not kept inside the id match
		assertEquals(1, cr.update(a, read, RssItemTable.IS_READ + " = ? OR "
				+ RssItemTable.TITLE + " = ?", new String[] { "0", "b" }));
		// Once a is marked read, only b and c are unread, so the table-wide update below changes
		// exactly those 2 and leaves none.
		String unread = RssItemTable.IS_READ + " = 0";
		try (Cursor c = cr.query(RssItemTable.CONTENT_URI, null, unread, null, null)) {
			assertEquals(2, c.getCount());
		}
		assertEquals(2, cr.update(RssItemTable.CONTENT_URI, read, unread, null));
		try (Cursor c = cr.query(RssItemTable.CONTENT_URI, null, unread, null, null)) {
			assertEquals(0, c.getCount());
		}
	}

	@Test
	public void deleteOneOrMany() {
		Uri a = cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-01"));
		cr.insert(RssItemTable.CONTENT_URI, article("b", "2026-01-01"));
		cr.insert(RssItemTable.CONTENT_URI, article("c", "2026-01-01"));
		String byTitle = RssItemTable.TITLE + " = ?";
		// Deleting by item URI still applies the caller's selection. Row a's title is not b, so
		// nothing is removed; matching title a then removes it.
		assertEquals(0, cr.delete(a, byTitle, new String[] { "b" }));
		assertEquals(1, cr.delete(a, byTitle, new String[] { "a" }));
		// On the table URI the selection alone picks the rows, which leaves only c. The
		// unconditional delete at the end removes c, as its count of 1 shows.
		assertEquals(1, cr.delete(RssItemTable.CONTENT_URI, byTitle, new String[] { "b" }));
		try (Cursor c = cr.query(RssItemTable.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals(1, cr.delete(RssItemTable.CONTENT_URI, null, null));
	}

	@Test
	public void mimeTypes() {
		// The table is empty here, so id 7 names no row; the single-row type comes from the URI's
		// shape alone.
		Uri item = ContentUris.withAppendedId(RssItemTable.CONTENT_URI, 7);
		Uri limit = Uri.withAppendedPath(RssItemTable.CONTENT_URI, "limit/5");
		assertEquals(RssItemTable.MIME_TYPE_MULTIPLE, cr.getType(RssItemTable.CONTENT_URI));
		assertEquals(RssItemTable.MIME_TYPE_MULTIPLE, cr.getType(limit));
		assertEquals(RssItemTable.MIME_TYPE_SINGLE, cr.getType(item));
		assertEquals(RssItemTable.MIME_TYPE_SINGLE, cr.getType(RssItemTable.CONTENT_MIN_INDEX_URI));
		assertEquals(RssItemTable.MIME_TYPE_SINGLE, cr.getType(RssItemTable.CONTENT_MAX_INDEX_URI));
	}

	@Test
	public void insertUpdateAndDeleteNotifyObservers() {
		List<Uri> heard = new ArrayList<>();
		// Passing true for notifyForDescendants lets the observer hear URIs below CONTENT_URI too.
		// With a null Handler, onChange runs directly instead of being posted, and heard is
		// checked straight after each call.
		cr.registerContentObserver(RssItemTable.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				heard.add(uri);
			}
		});
		Uri a = cr.insert(RssItemTable.CONTENT_URI, article("a", "2026-01-01"));
		// Insert, update and delete each send exactly two notifications, table URI first and limit
		// URI second, because the lists are compared in order.
		List<Uri> both = Arrays.asList(RssItemTable.CONTENT_URI, RssItemTable.CONTENT_LIMIT_URI);
		assertEquals(both, heard);
		heard.clear();
		cr.update(a, article("a", "2026-01-02"), null, null);
		assertEquals(both, heard);
		heard.clear();
		cr.delete(a, null, null);
		assertEquals(both, heard);
	}

	@Test
	public void olderDatabaseIsRecreated() {
		File file = context.getDatabasePath(ZenNewsDb.DB_FILE);
		// The databases directory may not exist before any database has been opened, so it is
		// created here for the old file.
		file.getParentFile().mkdirs();
		try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
			old.execSQL("CREATE TABLE " + RssItemTable.TABLE_NAME + " (" + RssItemTable._ID
					+ " INTEGER PRIMARY KEY, " + RssItemTable.TITLE + " TEXT)");
			old.execSQL("INSERT INTO " + RssItemTable.TABLE_NAME + " (" + RssItemTable.TITLE
					+ ") VALUES (?)", new Object[] { "old" });
			// version 5 tables were made without CATEGORY
			old.setVersion(5);
		}
		// the first call creates the provider, which opens the file
		try (Cursor c = cr.query(RssItemTable.CONTENT_URI, null, null, null, null)) {
			// No rows means the old table and its row were dropped rather than migrated.
			assertEquals(0, c.getCount());
		}
		assertEquals(ZenNewsDb.DB_VERSION, ZenNewsProvider.mDb.getVersion());
		// A successful insert of a full article shows that the recreated table has the current
		// columns.
		assertNotNull(cr.insert(RssItemTable.CONTENT_URI, article("new", "2026-01-01")));
	}

	@Test
	public void unknownUrisThrow() {
		Uri unknown = Uri.parse("content://" + ZenNewsProvider.AUTHORITY + "/unknown");
		Uri item = ContentUris.withAppendedId(RssItemTable.CONTENT_URI, 1);
		ContentValues cv = article("a", "2026-01-01");
		assertThrows(IllegalArgumentException.class,
				() -> cr.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> cr.insert(unknown, cv));
		// The item URI works for query, update and delete, but insert accepts only the table URI.
		assertThrows(IllegalArgumentException.class, () -> cr.insert(item, cv));
		assertThrows(IllegalArgumentException.class, () -> cr.update(unknown, cv, null, null));
		assertThrows(IllegalArgumentException.class, () -> cr.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> cr.getType(unknown));
	}
}
