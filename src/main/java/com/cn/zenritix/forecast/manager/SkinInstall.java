/*
 * Unpacks a skin zip file onto external storage, records the unpacked skin as the widget skin and
 * broadcasts an intent so listeners can refresh. processingData takes a ZipRequest, passes its
 * file to zipOutPut to extract it, then passes the result to install. It returns the request's
 * position whatever happens to the file, so the caller can tell which item was handled.
 */
package com.cn.zenritix.forecast.manager;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.util.ZipInPut;

import java.io.File;

public class SkinInstall extends ProcessSource {

  public SkinInstall() {
  }

  @Override
  public Object processingData(Object object) {

    File filez = null;
    int pos = -1;
    if (object != null && object instanceof ZipRequest) {
      ZipRequest entity = (ZipRequest) object;
      filez = entity.zipFile;
      pos = entity.position;

      if(filez!=null){
        File resultfile = zipOutPut(filez);
        // zipOutPut gives null when external storage is not mounted; nothing is installed then.
        if (resultfile != null) {
          install(resultfile);
        }
      }
    }

    // pos stays -1 when the argument is null or not a ZipRequest; otherwise it is the request's
    // position even if extraction or install did not happen.
    return pos;
  }

  private File zipOutPut(File file) {
    File result = null;
    boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
    if (sdCardExist) {
      // If the name has no dot, endIndex is -1 and substring(0, 0) gives an empty folder name, so
      // files are extracted straight into skinoutput.
      int endIndex = file.getName().indexOf(".");

      // The cut keeps the dot: for "blue.zip", indexOf gives 4 and substring(0, 5) gives "blue.".
      String folderName = file.getName().substring(0, endIndex + 1);
      File fileOut = Environment.getExternalStorageDirectory();
      fileOut = new File(fileOut, "sg_weather" + File.separator + "skinoutput"
              + File.separator + folderName);
      ZipInPut.zipDecompression(file, fileOut);
      // The installed file is a child named after its own folder, e.g. skinoutput/blue./blue.; its
      // existence is not checked before install.
      result = new File(fileOut, fileOut.getName());

    }

    return result;
  }

  private void install(File file) {
    Log.v("ttt", "安装皮肤" + file.getName());
    // The skin is saved by name only, so the saved value depends on the folder naming above.
    WeathForecastUtil.saveWidgetSkin(file.getName());
    Intent intent = new Intent();
    intent.setAction(WeathForecastUtil.MINUTE_BROADCAST);
    MApp.app.sendBroadcast(intent);
  }

  public static class ZipRequest {
    public File zipFile;
    public int position;
  }

}
