/*
 * Keeps video download records in a SQLite table and mirrors them in a static in-memory map keyed
 * by videoId. init must run before anything else: it creates the database helper, drops status-400
 * rows whose .pcm file is missing from the TaldaNoCache folder on external storage, then loads the
 * remaining rows into downloadInfoMap. addDownloadInfo, updateDownloadInfo and the remove methods
 * write the table first and the map second. The chapter queries read the table directly, filter by
 * subjectId and chapterId, and split rows into status 400 and any other status. saveData replaces
 * the whole table with the map's contents, and downloadInfoMap doubles as the lock that several
 * methods synchronize on.
 */
package com.taldano.tiku.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet {
	
	/**
	 * Table names used in every SQL string; saveData empties the upload table but nothing here
	 * inserts into it.
	 */
	private static final String DOWNLOADINFO = "downloadinfo";
	private static final String UPLOADINFO = "uploadinfo";
	
	private static SQLiteOpenHelper sqLiteOpenHelper;
	private static Context context;
	/**
	 * downloadInfoMap stays null until init runs and keeps insertion order. The other three maps
	 * are scratch buffers: each is cleared at the start of its query method, and callers get a
	 * copy of its values.
	 */
	private static Map<String, DownloadInfo> downloadInfoMap,allDownloadMap = new HashMap<String, DownloadInfo>(),downloadedMap = new HashMap<String, DownloadInfo>(),downloadingMap = new HashMap<String, DownloadInfo>();
	
	public static void init(Context c) {
		context = c;
		
		// The helper opens the database lazily on first use. With version 1 and an empty
		// onUpgrade, onCreate runs only when the database file does not yet exist.
		sqLiteOpenHelper = new SQLiteOpenHelper(context, "demo", null, 1) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				String sql = "CREATE TABLE IF NOT EXISTS "
						+ DOWNLOADINFO
						+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sort INTEGER, videoId VERCHAR, videoName VERCHAR, subjectId VERCHAR, chapterId VERCHAR, chapterName VERCHAR, progress INTEGER, progressText VERCHAR, status INTEGER, createTime DATETIME)";
				String videoSql = "CREATE TABLE IF NOT EXISTS "
						+ UPLOADINFO
						+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, uploadId VERCHAR, status INTEGER, progress INTEGER, progressText VERCHAR, videoId VERCHAR,videoName VERCHAR, tags VERCHAR, description VERCHAR, filePath VERCHAR, fileName VERCHAR, fileByteSize VERCHAR, md5 VERCHAR, uploadServer VERCHAR, serviceType VERCHAR, priority VERCHAR, encodeType VERCHAR, uploadOrResume VERCHAR, createTime DATETIME)";
				db.execSQL(sql);
				db.execSQL(videoSql);
			}
		};
		downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();
		// Pruning runs before loading so that removed rows never enter downloadInfoMap.
		pruneMissingFiles();
		reloadData();
	}
	
	/**
	 * 清除状态为已下载但缓存目录中没有对应文件的记录
	 */
	private static void pruneMissingFiles(){
		File fpath = Environment.getExternalStorageDirectory();
		String path = fpath.getPath()+"/"+"TaldaNoCache";
		File file = new File(path);
		List<String> fileList = new ArrayList<String>();
		// null when the folder is missing or cannot be listed
		File [] files = file.listFiles();
		if(files != null){
			for (File cachedFile : files) {
				// A cached file named abc.pcm yields the id abc, which is matched against the
				// videoId column.
				String videoId = cachedFile.getName().replace(".pcm", ""); 
				fileList.add(videoId);
			}
		}else{
			// With no cache folder, or one that cannot be listed, nothing is pruned and every row is
			// kept.
			return;
		}
		SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + DOWNLOADINFO+" where status = ?";
		// Only rows with status 400 are checked against the folder; rows with any other status
		// stay even without a file.
		Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(400)});	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String videoId = cursor.getString(cursor
					.getColumnIndex("videoId"));
			if(!fileList.contains(videoId)){
				// removeSQLData also tries to delete the .pcm file, which is already absent in
				// this case.
				removeSQLData(videoId);
			}
			cursor.moveToNext();
		}
		cursor.close();
	}

	private static void reloadData() {
		synchronized (downloadInfoMap) {
			SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
			Cursor cursor = null;
			try{
				String sql = "SELECT * FROM " + DOWNLOADINFO;
				cursor = database.rawQuery(sql, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// A row whose createTime cannot be parsed is logged and skipped, and loading
					// continues with the next row.
					try {
						DownloadInfo downloadInfo = buildDownloadInfo(cursor);
						// If two rows share a videoId, the later row's object replaces the earlier
						// one, but the map keeps the first position.
						downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
					} catch (ParseException e) {
						Log.e("Parse date error", e.getMessage());
					}
					cursor.moveToNext();
				}
			}catch(Exception e){
				// Any other failure ends the loop, and rows loaded before it stay in the map.
				Log.e("cursor error", e.getMessage());
			}finally{
				if(cursor != null)
					cursor.close();
			}
		}
		
	}
	
	/**
	 * Rewrites the table from memory inside one transaction, so table rows with no map entry are
	 * lost. If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
	 * back both deletes, leaving the tables unchanged.
	 */
	public static void saveData(){
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();

		db.beginTransaction();
		try {
			db.delete(UPLOADINFO, null, null);
			db.delete(DOWNLOADINFO, null, null);
			for (DownloadInfo downloadInfo : downloadInfoMap.values()) {
				ContentValues values = new ContentValues();
				values.put("videoId", downloadInfo.getVideoId());
				values.put("videoName", downloadInfo.getVideoName());
				values.put("subjectId", downloadInfo.getSubjectId());
				values.put("chapterId", downloadInfo.getChapterId());
				values.put("sort", downloadInfo.getSort());
				values.put("chapterName", downloadInfo.getChapterName());
				// Unlike addSQLData, this path also stores progress and progressText.
				values.put("progress", downloadInfo.getProgress());
				values.put("progressText", downloadInfo.getProgressText());
				values.put("status", downloadInfo.getStatus());
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				values.put("createTime",
						formater.format(downloadInfo.getCreateTime()));
				db.insert(DOWNLOADINFO, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("db error", e.getMessage());
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * Returns a snapshot in insertion order; later map changes do not affect the returned list.
	 */
	public static List<DownloadInfo> getDownloadInfos(){
		return new ArrayList<DownloadInfo>(downloadInfoMap.values());
	}
	
	/**
	 * Reads the table rather than memory and leaves downloadInfoMap untouched; because
	 * allDownloadMap is a HashMap, the list order is not defined.
	 */
	public static List<DownloadInfo> reloadingData(){
		synchronized (downloadInfoMap) {
			SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
			Cursor cursor = null;
			allDownloadMap.clear();
			try{
				String sql = "SELECT * FROM " + DOWNLOADINFO;
				cursor = database.rawQuery(sql, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					try {
						DownloadInfo downloadInfo = buildDownloadInfo(cursor);
						allDownloadMap.put(downloadInfo.getVideoId(), downloadInfo);
					} catch (ParseException e) {
						Log.e("Parse date error", e.getMessage());
					}
					cursor.moveToNext();
				}
			}catch(Exception e){
				Log.e("cursor error", e.getMessage());
			}finally{
				if(cursor != null)
					cursor.close();
			}
			return new ArrayList<DownloadInfo>(allDownloadMap.values());
		}
	}
	
	public static boolean hasDownloadInfo(String videoId) {
		return downloadInfoMap.containsKey(videoId);
	}

	public static DownloadInfo getDownloadInfo(String videoId) {
		return downloadInfoMap.get(videoId);
	}
	
	public static void addDownloadInfo(DownloadInfo downloadInfo) {
		synchronized (downloadInfoMap) {
			// A duplicate videoId is ignored: no row is inserted and the existing object is kept.
			if (!downloadInfoMap.containsKey(downloadInfo.getVideoId())) {
				addSQLData(downloadInfo);
				downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
			}
		}
	}
	
	/**
	 * Writes only the row, not the map. progress and progressText are not set, so they stay NULL
	 * until saveData rewrites the table.
	 */
	public static void addSQLData(DownloadInfo downloadInfo){
		synchronized (downloadInfoMap) {
			SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("status", downloadInfo.getStatus());
				values.put("videoId", downloadInfo.getVideoId());
				values.put("videoName", downloadInfo.getVideoName());
				values.put("chapterId", downloadInfo.getChapterId());
				values.put("chapterName", downloadInfo.getChapterName());
				values.put("sort", downloadInfo.getSort());
				values.put("subjectId", downloadInfo.getSubjectId());
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				values.put("createTime",
						formater.format(downloadInfo.getCreateTime()));
				db.insert(DOWNLOADINFO, null, values);
			} catch (Exception e) {
				Log.e("cursor error", e.getMessage());
			} finally {
				db.close();
			}
		}
	}
	
	/**
	 * 章节下载中个数
	 */
	public static int getDownloadingChardIdSQLData(String subjectId,String chapterId){
		synchronized (downloadInfoMap) {
			int number = 0;
			SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
			try{
				String sql = "SELECT * FROM " + DOWNLOADINFO + " where subjectId = ? and chapterId = ? and status != ?";
				// The count is the number of matching rows, for example three rows with status
				// other than 400 give 3. Any exception leaves the result at 0.
				number = database.rawQuery(sql,	new String[] {subjectId,chapterId,String.valueOf(400)}).getCount();
			}catch(Exception e){
				Log.e("cursor error", e.getMessage());
			}finally{
				database.close();
			}
			return number;
		}
	}
	
	/**
	 * 章节下载好个数
	 */
	public static int getDownloadedChardIdSQLData(String subjectId,String chapterId){
		synchronized (downloadInfoMap) {
			int number = 0;
			SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
			try{
				String sql = "SELECT * FROM " + DOWNLOADINFO + " where subjectId = ? and status = ? and chapterId = ?";
				// The arguments follow the placeholder order: subjectId, then status 400, then
				// chapterId.
				number = database.rawQuery(sql,	new String[] {subjectId,String.valueOf(400),chapterId}).getCount();
			}catch(Exception e){
				Log.e("cursor error", e.getMessage());
			}finally{
				database.close();
			}
			return number;
		}
	}
	
	/**
	 * 获取下载好的list
	 */
	public static List<DownloadInfo> getChardIdVideoed(String subjectId,String chapterId){
		// This locks downloadInfoMap, as the writers do, so no other method closes the database
		// while this one reads it.
		synchronized (downloadInfoMap) {
			SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
			downloadedMap.clear();
			try {
				String sql = "SELECT * FROM " + DOWNLOADINFO + " where subjectId = ? and status = ? and chapterId = ?";
				// Unlike reloadData, a ParseException from buildDownloadInfo reaches the outer
				// catch here, so the loop stops and the rows read so far are returned.
				Cursor cursor = db.rawQuery(sql,new String[] {subjectId,String.valueOf(400),chapterId});
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DownloadInfo download = buildDownloadInfo(cursor);
					downloadedMap.put(download.getVideoId(), download);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Log.e("cursor error", e.getMessage());
			}finally{
				db.close();
			}
			// downloadedMap is reused by the next call, so the result is copied into a new list.
			return new ArrayList<DownloadInfo>(downloadedMap.values());
		}
	}
	
	/**
	 * 获取正在下载视频list
	 */
	public static List<DownloadInfo> getChardIdVideoing(String subjectId,String chapterId){
		synchronized (downloadInfoMap) {
			SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
			downloadingMap.clear();
			try {
				// Selects the complement of getChardIdVideoed: every row of the chapter whose
				// status is not 400.
				String sql = "SELECT * FROM " + DOWNLOADINFO + " where subjectId = ? and chapterId = ? and status != ?";
				Cursor cursor = db.rawQuery(sql,new String[] {subjectId,chapterId,String.valueOf(400)});
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DownloadInfo download = buildDownloadInfo(cursor);
					downloadingMap.put(download.getVideoId(), download);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Log.e("cursor error", e.getMessage());
			}finally{
				db.close();
			}
			return new ArrayList<DownloadInfo>(downloadingMap.values());
		}
	}
	
	/**
	 * 删除章节下的所有视频
	 */
	public static void deleteAllVideo(String subjectId,String chapterId){
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		try {
			// Rows, files and downloadInfoMap entries for the chapter are removed.
			String sql = "SELECT * FROM " + DOWNLOADINFO + " where subjectId = ? and chapterId = ?";
			Cursor cursor = db.rawQuery(sql,new String[] {subjectId,chapterId});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String videoId = cursor.getString(cursor
						.getColumnIndex("videoId"));
				// Each row is deleted separately through removeSQLData, which reopens and closes
				// the database for each videoId.
				removeSQLData(videoId);
				downloadInfoMap.remove(videoId);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e("cursor error", e.getMessage());
		}finally{
			db.close();
		}
	}

	/**
	 * 删除 videoId 的记录和文件，并从列表中移除
	 */
	public static void removeDownloadInfo(String videoId) {
		synchronized (downloadInfoMap) {
			// The row and file go first; the map entry is removed even if no row matched.
			removeSQLData(videoId);
			downloadInfoMap.remove(videoId);
		}
	}
	
	/**
	 * 删除视频文件
	 */
	private static void removeFile(String videoId) {
		File sdcardDir = Environment.getExternalStorageDirectory();	
		String folder = sdcardDir.getPath()+"/"+"TaldaNoCache";
		// The path must match the naming that pruneMissingFiles expects, <external
		// storage>/TaldaNoCache/<videoId>.pcm. A file that is missing is simply left alone.
		File file = new File(folder, videoId+".pcm");
		if (file.exists() && file.delete()) {
			// Printed only when a file existed and was deleted.
			System.out.println("删除成功");
		}
	}
	
	/**
	 * 删除SQL单个记录
	 */
	private static void removeSQLData(String videoId){
		// The row is deleted before the file. removeFile runs even when no row matched, so a file
		// without a row is still removed.
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		db.delete(DOWNLOADINFO, "videoId = ?", new String[]{videoId});
		db.close();
		removeFile(videoId);
	}

	/**
	 * 更新数据，添加到List
	 */
	public static void updateDownloadInfo(DownloadInfo downloadInfo) {
		synchronized (downloadInfoMap) {
			// Only status is persisted here. Other fields changed on downloadInfo live in memory
			// until saveData, and an object with no matching row is still put into the map.
			updateSQLData(downloadInfo);
			downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
		}
	}
	
	/**
	 * 更新数据
	 */
	public static void updateSQLData(DownloadInfo downloadInfo){
		SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", downloadInfo.getStatus());
		// If no row has this videoId, the update matches nothing and no row is created.
		database.update(DOWNLOADINFO, values, "videoId=?", new String[]{downloadInfo.getVideoId()});
		database.close();
	}

	private static DownloadInfo buildDownloadInfo(Cursor cursor)
			throws ParseException {
		
		// The pattern must match the one used when createTime is written in saveData and
		// addSQLData, or parsing fails.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date createTime = formater.parse(cursor.getString(cursor
				.getColumnIndex("createTime")));
		// Arguments run videoId, videoName, status, createTime, subjectId, chapterId, sort,
		// chapterName; progress and progressText are not read from the row.
		return new DownloadInfo(cursor.getString(cursor
				.getColumnIndex("videoId")), cursor.getString(cursor
				.getColumnIndex("videoName")), cursor.getInt(cursor
				.getColumnIndex("status")), createTime, cursor
				.getString(cursor.getColumnIndex("subjectId")),
				cursor.getString(cursor.getColumnIndex("chapterId")),cursor.getInt(cursor
						.getColumnIndex("sort")),cursor.getString(cursor
								.getColumnIndex("chapterName")));
	}

}
