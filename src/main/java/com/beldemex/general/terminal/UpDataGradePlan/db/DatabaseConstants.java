/*
 * Names the SQLite database file "down.db", its schema version 1, and the download_info table
 * columns that record an update download's URL, versions, size, start and completion state.
 */
package com.beldemex.general.terminal.UpDataGradePlan.db;

public class DatabaseConstants {

	public static final String DATABASE_NAME = "down.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Column names are plain string keys, read where table rows are built or queried.
	 */
	public static class DownloadTable {

		public static final String TABLE_NAME = "download_info";

		public static final String URL = "url";
		public static final String SERVER_NEW_VERSION = "server_new_version";// 服务器上最新版本
		public static final String LOCAL_NEW_VERSION = "local_new_version"; // 本地保存的最新版本
		public static final String CONTENT_SIZE = "content_size";
		public static final String START = "start";
		public static final String DOWNLOADING = "downloading";// 正在下载最新版本
		public static final String IS_DOWNLOAD = "is_download";// 是否已经下载完成


	}

}
