/*
 * Shows the provider from a caller's side: it inserts two articles, printing the URI each insert
 * returns, then lists every row with its id, date and title. It asserts nothing, so it fails only
 * if a call throws.
 */
package com.zalbevan.android.app.sportsnews.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalbevan.android.app.sportsnews.provider.ZenNewsDb.RssItemTable;

/**
 * Start: a caller adds two articles and lists them; Android (here Robolectric) creates the provider
 * from the manifest on the first call.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenNewsProviderExample {

	@Test
	public void addAndList() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		String[][] articles = {
				{ "Chargers win opener", "https://example.com/opener", "2026-09-07" },
				{ "Week two preview", "https://example.com/week2", "2026-09-12" } };
		for (String[] article : articles) {
			ContentValues cv = new ContentValues();
			cv.put(RssItemTable.TITLE, article[0]);
			cv.put(RssItemTable.LINK, article[1]);
			cv.put(RssItemTable.PUB_DATE, article[2]);
			// Each insert returns the new row's URI, which is the table URI with the id appended,
			// or null if the provider refuses the values.
			System.out.println("inserted: " + cr.insert(RssItemTable.CONTENT_URI, cv));
		}
		// With no sort given, the provider's default puts the later date first, so the week two
		// article prints before the opener.
		try (Cursor c = cr.query(RssItemTable.CONTENT_URI, null, null, null, null)) {
			while (c.moveToNext()) {
				System.out.println(c.getLong(c.getColumnIndexOrThrow(RssItemTable._ID)) + "  "
						+ c.getString(c.getColumnIndexOrThrow(RssItemTable.PUB_DATE)) + "  "
						+ c.getString(c.getColumnIndexOrThrow(RssItemTable.TITLE)));
			}
		}
	}
}
