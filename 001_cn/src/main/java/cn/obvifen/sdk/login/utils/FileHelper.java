/*
 * Helpers for files under the external storage directory; each target is that directory's path
 * string with savePath appended, and fileName as the child. Both writers first create missing
 * parent directories and delete any existing file, then create an empty one. Both return null when
 * storage is not mounted or when an exception occurs.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;

import cn.obvifen.sdk.common.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileHelper {

	public static String getFileNameFromUrl(String url) {

		String fileName = null;
		try {

			URL mUrl = new URL(url);
			fileName = new File(mUrl.getFile()).getName();

		} catch (MalformedURLException e) {

		}
		return fileName;
	}

	public static boolean isFileSaved(String savePath, String fileName) {

		// savePath is appended directly to the storage path string, so it needs a leading '/' to
		// name a subdirectory.
		File mFile = new File(Environment.getExternalStorageDirectory()
				.toString() + savePath, fileName);

		return mFile.exists();
	}

	/**
	 * 
	 * @param savePath
	 * @param fileName
	 * @return OutputStream ,或失败，返回null
	 */
	public static OutputStream getOutputStreamFromSdcard(String savePath,
			String fileName) {
		BufferedOutputStream stream = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return stream;
		}
		try {
			File mFile = new File(Environment.getExternalStorageDirectory()
					.toString() + savePath, fileName);
			File parent = mFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (mFile.exists()) {
				mFile.delete();
			}
			mFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(mFile);
			// The caller owns the returned stream and must flush and close it; the file already
			// exists, empty, before anything is written.
			stream = new BufferedOutputStream(fileOutputStream);
		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
			stream = null;
		}
		return stream;
	}

	public static File saveFileToSdcard(InputStream inputStream,
			String savePath, String fileName) {

		File mFile = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			return mFile;
		}
		mFile = new File(Environment.getExternalStorageDirectory().toString()
				+ savePath, fileName);

		BufferedOutputStream bout = null;
		try {
			File parent = mFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (mFile.exists()) {
				mFile.delete();
			}
			mFile.createNewFile();
			int n = -1;
			byte[] buffer = new byte[1024 * 4];
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			bout = new BufferedOutputStream(
					new FileOutputStream(mFile));
			// Copies in 4 KB chunks until end of stream. On success both streams are closed, and
			// closing bis also closes the caller's inputStream.
			while ((n = bis.read(buffer, 0, buffer.length)) != -1) {
				bout.write(buffer, 0, n);
			}
			bout.flush();
			bis.close();
			bout.close();
		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
			try {
				if (bout != null) {
					bout.close();
				}
			} catch (Exception closeError) {
			}
			try {
				inputStream.close();
			} catch (Exception closeError) {
			}
			// On failure the partial file is deleted and null is returned, so a non-null result
			// means the copy finished.
			if (mFile.exists()) {
				mFile.delete();
			}
			mFile = null;
		}

		return mFile;
	}
}
