package com.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtils {
  /**
   * 截取屏幕
   */
  public static File shotScreen(Activity activity, String folder, String fileName) {
    // A null or empty folder returns null without capturing anything.
    if(folder == null || "".equals(folder)) {
      return null;
    }

    // mkdir creates only the last directory level, inside the external cache directory.
    File externalCacheDir = activity.getExternalCacheDir();
    // Without external storage there is no cache directory, and nothing is captured.
    if (externalCacheDir == null) {
      return null;
    }
    String cacheDirPath = externalCacheDir.getAbsolutePath() + File.separator + folder;
    File cacheDir = new File(cacheDirPath);
    if (!cacheDir.exists()) {
      cacheDir.mkdir();
    }
    fileName += ".jpg";
    File file = new File(cacheDir, fileName);

    boolean isPass = false;

    // Captures the drawing cache of the activity's whole decor view as it is currently drawn.
    View decorView = activity.getWindow().getDecorView();
    decorView.setDrawingCacheEnabled(true);
    decorView.buildDrawingCache();
    Bitmap bitmap = decorView.getDrawingCache();

    try (FileOutputStream os = new FileOutputStream(file)) {
      isPass = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
      os.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Disabling the cache also destroys it, so the decor view holds no full-screen bitmap.
    decorView.setDrawingCacheEnabled(false);

    // Returns the file only when compress reported success. Otherwise it returns null, even if the
    // file was created.
    if (isPass) {
      return file;
    } else {
      return null;
    }
  }

}
