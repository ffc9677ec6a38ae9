package com.melvivan.util;

import a.ab;

import android.content.Context;

import com.solrira.utils.MelvivanLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * screen config is used for auto detect the targeted screen size when retrieve the proper touch mapping file from server
 */
public class ScreenConfigLoader {
	/**
	 * Runs on a new thread and returns at once, so callers cannot wait for the result.
	 */
	public static void downloadScreenConfig(String screenUrl, Context context) {
		final String url = screenUrl;
		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
					ab response = com.lzy.okhttputils.a_2.a(url).a(context).a(3000L).b();
					if (response.a()) {
						String screenConfig = response.e.d().toString();

						// the configuration is only written when the file is newly created
						File f = new File(FilePaths.SCREENS_DIR);
						// createNewFile throws IOException when the parent directory is missing,
						// and the catch below handles it.
						if (!f.exists() && f.createNewFile()) {
							FileUtils.writeFile(FilePaths.SCREENS_DIR, screenConfig, false);
						}
						
						// Sync errors are swallowed here. Outside this block only IOException is
						// caught, and any other exception ends the thread.
						try {
							com.melvivan.utils.TouchDataSync sync = new com.melvivan.utils.TouchDataSync(
									context, com.melvivan.utils.DataUtils.getScreenSize(context));
							sync.startSync();
							MelvivanLog.e("init controllerservice");
						} catch (Exception e) {
							e.getMessage();
						}
					} else {
						com.melvivan.utils.PreferenceHelper.getInstance().put("screensVersion", Integer.valueOf(0));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * @param size
	 *            target size, in the format as width * height, e.g. 1920 * 1080
	 * @return the closest screen size to the given one in the local configuration, empty will be returned if none is
	 *         satisfied.
	 */
	public static String findClosestScreen(String size) {
		String ret = "";
		// Only the part before "*" is compared. Float.valueOf trims spaces, so "1920 * 1080"
		// works. A non-numeric width throws NumberFormatException.
		String[] array = size.split("\\*");
		size = array[0];
		float minRatio = 0.0f;
		ArrayList<String> items = FileUtils.readLines(FilePaths.SCREENS_DIR);
		if (items != null && items.size() > 0) {
			for (int ii = 0; ii < items.size(); ++ii) {
				array = items.get(ii).split("\\*");
				float compare = Float.valueOf(size) / Float.valueOf(array[0]);
				// For example, target 1920 with lines 1280*720 (1.5), 1600*900 (1.2) and 2560*1440
				// (0.75) picks 1600*900.
				if (compare >= 1 && compare <= 1.5) { //only for bigger sized touch mapping profile
					// A minRatio of 0 means no line has been chosen yet. On equal ratios the
					// earlier line wins.
					if (compare < minRatio || minRatio == 0.0f) {
						minRatio = compare;
						ret = items.get(ii);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * @param size
	 *            target size
	 * @return a boolean value to indicate if the target size exists in the local configuration
	 */
	public static boolean containsScreen(String size) {
		// Requires an exact string match, spacing included. A missing or empty file gives false.
		boolean ret = false;
		ArrayList<String> items = FileUtils.readLines(FilePaths.SCREENS_DIR);
		if (items != null && items.size() > 0) {
			for (int ii = 0; ii < items.size(); ++ii) {
				if (items.get(ii).equals(size)) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	private static final String TAG = ScreenConfigLoader.class.getSimpleName();
}
