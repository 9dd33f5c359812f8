/*
 * Keeps the total size of the files in dir whose names start with prefix and end with suffix at or
 * below maxSizeKb by deleting the oldest ones first.
 */
package com.sap.tracelog.exinfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class FileCleaner {

	private File dir;

	private String prefix;

	private String suffix;

	private long maxSizeKb = 0;

	public FileCleaner(File dir, String prefix, String suffix, long maxSizeKb) {
		this.dir = dir;
		this.prefix = prefix;
		this.suffix = suffix;
		this.maxSizeKb = maxSizeKb;
	}

	public void cleanUp() {
		File[] oldFiles = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(prefix) && name.endsWith(suffix);
			}
		});
		if (oldFiles == null) {
			return; // the directory is gone or cannot be read
		}
		long totalSizeKb = getTotalSizeKb(oldFiles);
		if (totalSizeKb > maxSizeKb) {
			sortFilesByDate(oldFiles);
			// Files are visited oldest first by last-modified time, and deletion stops once the
			// total fits. For example, files of 400, 300 and 500 kb with a 1000 kb limit total
			// 1200, and deleting the 400 kb file leaves 800.
			for (int i = 0; (i < oldFiles.length) && (totalSizeKb > maxSizeKb); i++) {
				File oldestFile = oldFiles[i];
				totalSizeKb -= getFileSizeKb(oldestFile);
				oldestFile.delete();
			}
		}
	}

	private static long getFileSizeKb(File file) {
		// Integer division truncates, so a file under 1000 bytes counts as 0 kb.
		return file.length() / 1000;
	}

	public static long getTotalSizeKb(File[] files) {
		long totalSizeKb = 0;
		for (File file : files) {
			totalSizeKb += getFileSizeKb(file);
		}
		return totalSizeKb;
	}

	public static void sortFilesByDate(File[] files) {
		Arrays.sort(files, new Comparator<File>() {

			@Override
			public int compare(File f1, File f2) {
				return Long.valueOf(f1.lastModified()).compareTo(
						f2.lastModified());
			}
		});
	}

}
