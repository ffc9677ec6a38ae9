package melvivan.demo;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log and file helpers of the plug-in.
 */
class Tools {

	private static final String TAG = "MapDemo";

	public static void writeLog(String text) {
		Log.d(TAG, text);
	}

	// "/sdcard" is the external storage root on the devices the plug-in was written for.
	private static File toFile(String path) {
		if (path.startsWith("/sdcard/")) {
			return new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()));
		}
		return new File(path);
	}

	// Creates the file and its folders if they are missing.
	public static File createFile(String path) throws IOException {
		File file = toFile(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		return file;
	}

	// Replaces the file's content with the given lines, one per line.
	public static void fileWriteLine(File file, String... lines) throws IOException {
		FileWriter writer = new FileWriter(file, false);
		try {
			for (String line : lines) {
				writer.write(line);
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
	}

	public static void deleteFile(String path) throws IOException {
		File file = toFile(path);
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + file);
		}
	}
}
