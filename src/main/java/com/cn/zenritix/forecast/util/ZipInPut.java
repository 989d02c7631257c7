/*
 * Extracts a zip file into a directory and reports success as a boolean, logging each step at
 * verbose level. A ZipInputStream over the file supplies the sequence of entries, while the bytes
 * of each file entry are read through a ZipFile opened on the same file. Entries whose canonical
 * path falls outside the output directory are skipped. The result is false when the output
 * directory cannot be made, is a plain file, or any IOException occurs.
 */
package com.cn.zenritix.forecast.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipInPut {

	private final static String TAG = ZipInPut.class.getSimpleName();

	public static boolean zipDecompression(File zFile, File outPutDir) {

		boolean decompressSuccess;

		ZipInputStream zipInput = null;
		ZipFile zipFile = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;

		try {
			println("输出根目录:" + outPutDir.getAbsolutePath());
			println("ZIP文件目录:" + zFile.getAbsolutePath());
			// exists() short-circuits mkdirs(); an existing plain file passes here and is caught
			// by the next branch.
			if (!(outPutDir.exists() || outPutDir.mkdirs())) {
				println("输出目录创建失败:" + outPutDir.getAbsolutePath());
				decompressSuccess = false;
			} else if (!outPutDir.isDirectory()) {
				println("输出目录不存在或者有同名的文件" + outPutDir.getAbsolutePath());
				decompressSuccess = false;
			} else {
				zipFile = new ZipFile(zFile);
				FileInputStream fis = new FileInputStream(zFile);
				zipInput = new ZipInputStream(fis);
				ZipEntry zEntry;
				byte[] buf = new byte[1024];

				while ((zEntry = zipInput.getNextEntry()) != null) {
					// skip entries whose path would leave the output directory
					if (!isInsideDir(outPutDir, new File(outPutDir, zEntry.getName()))) {
						continue;
					}
					if (zEntry.isDirectory()) {
						File tempDirFile = new File(outPutDir, zEntry.getName());
						if (!tempDirFile.exists()) {
							if (tempDirFile.mkdirs()) {
								println("新建目录:" + tempDirFile.getAbsolutePath() + "成功");
							} else {
								println("新建目录:" + tempDirFile.getAbsolutePath() + "失败");
							}
						} else {
							println("存在目录:" + tempDirFile.getAbsolutePath());
						}
					} else {
						println("解压文件:" + zEntry.getName());
						// The content is read from the ZipFile by entry; zipInput only yields the
						// entries.
						InputStream is = zipFile.getInputStream(zEntry);
						bis = new BufferedInputStream(is);
						File outFile = new File(outPutDir, zEntry.getName());
						// If an entry's parent folder does not exist, this throws
						// FileNotFoundException, which ends the whole extraction with false.
						fos = new FileOutputStream(outFile);
						int length = 0;
						while ((length = bis.read(buf)) != -1) {
							fos.write(buf, 0, length);
						}
						fos.flush();
						fos.close();
						bis.close();
					}
				}
				zipInput.close();
				decompressSuccess = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			decompressSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			decompressSuccess = false;
		} finally {
			// Streams the loop already closed are closed again here; a failure in this block is
			// only logged and leaves the result unchanged.
			try {
				if (bis != null)
					bis.close();

				if (fos != null)
					fos.close();

				if (zipInput != null)
					zipInput.close();

				if (zipFile != null)
					zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return decompressSuccess;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. With dir /data/out, an
	 * entry "../x" becomes /data/x and is rejected. Appending the separator keeps a sibling such
	 * as /data/out2 from matching.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}

	private static void println(Object str) {

		Log.v(TAG, String.valueOf(str));

	}

}
