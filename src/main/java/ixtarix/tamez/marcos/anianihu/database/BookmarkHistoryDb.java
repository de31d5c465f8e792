/*
 * Stores play history and bookmarks in a SQLite file that callers open with a new helper and close
 * again within the same method. addHistory and addBookmark both build rows through titleValues,
 * and every read rebuilds titles through readTitle, so those two must keep the same column pairs.
 * A conflict replace deletes the old row and inserts a new one with a higher _id and a fresh
 * reg_time, so a re-added episode or title moves to the top. getHistory, getHistory by episode and
 * getLastHistory all go through queryHistory and differ only in the filter.
 */
package ixtarix.tamez.marcos.anianihu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;

/**
 * Play history and bookmarks, kept in the file MainActivity.backupDatabase migrates to
 * (external storage, capp_dir/ani_odh.db). Lists come newest first, by the time of the last write.
 */
public class BookmarkHistoryDb extends SQLiteOpenHelper {
	/**
	 * Shared leading columns of both tables. The string ends in a comma and a space so each CREATE
	 * statement can append its own columns directly.
	 */
	private static final String TITLE_COLUMNS = "tid TEXT, subject TEXT, thumbnail TEXT, description TEXT, page_url TEXT, extra_info TEXT, share_url TEXT, ";
	/**
	 * reg_time is in milliseconds, so two writes in the same millisecond fall back to _id, and the
	 * replaced row's higher _id still puts the later write first.
	 */
	private static final String ORDER = "reg_time DESC, _id DESC";

	public BookmarkHistoryDb(Context context) {
		// Schema version 1. onCreate runs only for a file with no version yet, so an existing file
		// keeps its tables as they are.
		super(context, path(context), null, 1);
	}

	// SQLite does not make the folder, so it is made here.
	private static String path(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.capp_dir));
		// The result is ignored: mkdirs returns false when the folder already exists, and if the
		// folder cannot be made, opening the database fails later.
		dir.mkdirs();
		return new File(dir, "ani_odh.db").getAbsolutePath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One history row per title and episode number, and one bookmark per title: a new write
		// replaces the old row.
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + TITLE_COLUMNS
				+ "volume_number INTEGER, volume_subject TEXT, movie_id TEXT, site TEXT, volume_thumbnail TEXT, is_new TEXT, "
				+ "position INTEGER, duration INTEGER, reg_date TEXT, reg_time INTEGER, UNIQUE (tid, volume_number))");
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + TITLE_COLUMNS + "reg_time INTEGER, UNIQUE (tid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * One row per episode of a title, so each episode keeps only its latest position, duration and
	 * date. VolumeFragment passes 0 and 0 here for YouTube episodes.
	 */
	public void addHistory(VideoInfo title, VideoQuality volume, int position, int duration) {
		ContentValues values = titleValues(title);
		values.put("volume_number", volume.getNumber());
		values.put("volume_subject", volume.getSubject());
		values.put("movie_id", volume.getPath());
		values.put("site", volume.getSite());
		values.put("volume_thumbnail", volume.getThumbnail());
		values.put("is_new", volume.getIsNew());
		values.put("position", position);
		values.put("duration", duration);
		// A display string with minute precision, in the device's time zone. Ordering uses
		// reg_time, not this. Locale.US keeps the digits ASCII.
		values.put("reg_date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		// Uses the helper's connection. Callers close the helper after their call.
		getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<PlaySession> getHistory() {
		// Every history row, newest first. The list is empty, not null, when there are no rows.
		return queryHistory(null, null);
	}

	/**
	 * Returns null when that episode has no row. Otherwise the list holds one row, since (tid,
	 * volume_number) is unique.
	 */
	public PlaySession getHistory(String tid, int volumeNumber) {
		ArrayList<PlaySession> list = queryHistory("tid = ? AND volume_number = ?", new String[] { tid, String.valueOf(volumeNumber) });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Returns the episode of the title written most recently, as the first row in newest-first
	 * order, or null if none of its episodes has a row.
	 */
	public PlaySession getLastHistory(String tid) {
		ArrayList<PlaySession> list = queryHistory("tid = ?", new String[] { tid });
		return list.isEmpty() ? null : list.get(0);
	}

	public void clearHistory() {
		getWritableDatabase().delete("history", null, null);
	}

	public void addBookmark(VideoInfo title) {
		// Re-adding a bookmarked title replaces its row, which refreshes the stored fields and
		// moves the title to the top of getBookmarks.
		getWritableDatabase().insertWithOnConflict("bookmark", null, titleValues(title), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeBookmark(String tid) {
		getWritableDatabase().delete("bookmark", "tid = ?", new String[] { tid });
	}

	public boolean isBookmarked(String tid) {
		// Since tid is unique in this table, the count is 0 or 1.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "bookmark", "tid = ?", new String[] { tid }) > 0;
	}

	public ArrayList<VideoInfo> getBookmarks() {
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		Cursor c = getReadableDatabase().query("bookmark", null, null, null, null, null, ORDER);
		try {
			while (c.moveToNext()) {
				list.add(readTitle(c));
			}
		} finally {
			// Closed in finally, so a failing readTitle does not leak the cursor.
			c.close();
		}
		return list;
	}

	/**
	 * For each history row, the episode is built from the volume columns and the title from the
	 * shared columns through readTitle. Position, duration and the reg_date text are added. A null
	 * selection returns every row.
	 */
	private ArrayList<PlaySession> queryHistory(String selection, String[] args) {
		ArrayList<PlaySession> list = new ArrayList<PlaySession>();
		Cursor c = getReadableDatabase().query("history", null, selection, args, null, null, ORDER);
		try {
			while (c.moveToNext()) {
				VideoQuality volume = new VideoQuality();
				// getColumnIndexOrThrow throws if a file's schema lacks a column that onCreate
				// defines.
				volume.setNumber(c.getInt(c.getColumnIndexOrThrow("volume_number")));
				volume.setSubject(text(c, "volume_subject"));
				volume.setPath(text(c, "movie_id"));
				volume.setSite(text(c, "site"));
				volume.setThumbnail(text(c, "volume_thumbnail"));
				volume.setIsNew(text(c, "is_new"));
				PlaySession session = new PlaySession();
				session.setVideo(readTitle(c));
				session.setVolume(volume);
				session.setPosition(c.getInt(c.getColumnIndexOrThrow("position")));
				session.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
				session.setDate(text(c, "reg_date"));
				list.add(session);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// The title's fields plus the write time both tables order by.
	private static ContentValues titleValues(VideoInfo title) {
		ContentValues values = new ContentValues();
		values.put("tid", title.getTid());
		values.put("subject", title.getSubject());
		values.put("thumbnail", title.getThumbnail());
		values.put("description", title.getDescription());
		// Three fields are stored under column names that differ from their getters. readTitle
		// uses the same pairs in reverse, so a title read back has each value in the field it came
		// from.
		values.put("page_url", title.getRankTrend());
		values.put("extra_info", title.getRankChange());
		values.put("share_url", title.getIsNew());
		values.put("reg_time", System.currentTimeMillis());
		return values;
	}

	private static VideoInfo readTitle(Cursor c) {
		VideoInfo title = new VideoInfo();
		title.setTid(text(c, "tid"));
		title.setSubject(text(c, "subject"));
		title.setThumbnail(text(c, "thumbnail"));
		title.setDescription(text(c, "description"));
		title.setRankTrend(text(c, "page_url"));
		title.setRankChange(text(c, "extra_info"));
		title.setIsNew(text(c, "share_url"));
		return title;
	}

	/**
	 * Looks up the index by name on every call, so the order of columns in the table does not
	 * matter.
	 */
	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}
}
