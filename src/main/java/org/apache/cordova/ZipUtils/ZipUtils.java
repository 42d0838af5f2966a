package org.apache.cordova.ZipUtils;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	
	private ZipInputStream zipIn; // 解壓用
	private ZipOutputStream zipOut; // 壓縮用
	private ZipEntry zipEntry; // 壓縮實體

	private byte[] buf; // 緩存字節矩陣
	private int bufSize; // 緩存大小
	private int readBytes; // 已讀字節

	public ZipUtils() {
		this(512);
	}

	public ZipUtils(int bufSize) {
		this.bufSize = bufSize;
		buf = new byte[this.bufSize];
	}

	public void unZip(String zipFile, Activity activity) throws IOException {
		String outPutUrl = zipFile.substring(0, zipFile.length() - 4);
		File tempFile = new File(outPutUrl);
		try {
			zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			String baseDir = activity.getFilesDir().getCanonicalPath() + File.separator;
			while ((zipEntry = zipIn.getNextEntry()) != null) {
				File file = new File(activity.getFilesDir() + "/" + zipEntry.getName());
				// skip entries that would land outside the files directory
				if (!file.getCanonicalPath().startsWith(baseDir)) {
					zipIn.closeEntry();
					continue;
				}
				if (!zipEntry.isDirectory()) {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					if (!tempFile.exists()) {
						tempFile.mkdir();
					}

					try (FileOutputStream fos = new FileOutputStream(file)) {
						while ((readBytes = zipIn.read(buf)) > 0) {
							fos.write(buf, 0, readBytes);
						}
					}
				} else {
					file.mkdirs();
				}
				zipIn.closeEntry();
			}
		} finally {
			// 損壞的壓縮包拋給調用者
			if (zipIn != null) zipIn.close();
		}

	}

	public void setBufSize(int bufSize) {
		this.bufSize = bufSize;
		buf = new byte[this.bufSize];
	}
}
