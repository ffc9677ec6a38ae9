/*
 * Copies the bundled asset huiwangame.txt into the Constants.DB_PATH directory, creating that
 * directory first. The copy happens only when the target file is not already there, so repeated
 * calls leave an existing copy untouched.
 */
package com.melvivan.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HuiWanGame {
	private Context context;

	public HuiWanGame(Context context) {
		this.context = context;
	}

	public void copyGameListAsset() {
		Log.e("地址", "==========================" + Constants.DB_PATH);
		File result = new File(Constants.DB_PATH);
		if (!result.exists()) {
			result.mkdirs();
		}
		File outFile = new File(Constants.DB_PATH + File.separator + "huiwangame.txt");
		// Captured before the copy so that the failure handler deletes only a file this call
		// created, never a copy that was already present.
		boolean exists = outFile.exists();
		try {
			// On any IO failure the partial file is removed, so the next call copies again.
			if (!exists) {
				InputStream in = context.getAssets().open("huiwangame.txt");
				OutputStream out = new FileOutputStream(outFile);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
		} catch (Exception e) {
			Log.e("地址", "copy failed", e);
			if (!exists) {
				outFile.delete();
			}
		}
	}

}
