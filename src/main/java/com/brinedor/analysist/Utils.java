/*
 * Static helpers with no shared state: unit conversion by display density, package and asset
 * lookups, a digits-only check and a connectivity test. FotoAnswers uses the connectivity test to
 * choose between posting an event and storing it. It uses the package-info getters when build
 * runs.
 */
package com.brinedor.analysist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
  /**
   * @param context
   *            Context
   * @param dpValue
   *            The dp unit value
   * @return int Int
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density 2.75
    // gives 27.5 + 0.5, cast to 28 px.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * 将px转换成dpi
   *
   * @param context
   *            Context
   * @param pxValue
   *            The px unit value
   * @return int Int
   */
  public static int px2dip(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Same rounding in the other direction: 28 px at density 2.75 gives about 10.18 + 0.5, cast to
    // 10 dp.
    return (int) (pxValue / scale + 0.5f);
  }

  /** 判断是否集成了Facebook */
  public static boolean isFaceBookInstalled(Context context) {
    // pinfo stays null unless one of the two lookups succeeds; the second package name is tried
    // only when the first is not found.
    PackageInfo pinfo = null;
    try {
      pinfo = context.getPackageManager().getPackageInfo("com.facebook.katana",
          PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e1) {
      try {
        pinfo = context.getPackageManager().getPackageInfo("com.facebook.android",
            PackageManager.GET_ACTIVITIES);
      } catch (PackageManager.NameNotFoundException e2) {}
    }
    return pinfo == null ? false : true;
  }

  /** 从Asset目录里面读文件 */
  public static String getStringFromAsset(Context context, String fileName) {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    BufferedInputStream buff = null;
    int len;
    byte[] buf = new byte[4096];
    try {
      buff = new BufferedInputStream(context.getAssets().open(fileName));
      // read returns -1 at end of stream, which ends the loop. On a failure the bytes read so far
      // are still returned, so a missing asset yields an empty string, decoded with the platform
      // default charset.
      while ((len = buff.read(buf)) > 0)
        outStream.write(buf, 0, len);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (buff != null) buff.close();
        if (outStream != null) outStream.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return outStream.toString();
  }

  /**
   * 判断是否是数字
   *
   * @param str
   * @return
   */
  public static boolean isNumeric(String str) {
    // The + asks for one digit at least, so isNumeric("") is false; a null argument throws.
    Pattern pattern = Pattern.compile("[0-9]+");
    Matcher isNum = pattern.matcher(str);
    if (isNum.matches()) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isNetworkAvailable(Context mContext) {

    ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (mgr != null) {
      // Returns true as soon as any listed network reports CONNECTED; with no manager or no
      // networks the result is false.
      NetworkInfo[] nets = mgr.getAllNetworkInfo();
      if(nets != null){
        for (int i = 0; i < nets.length; i++) {
          // 判断当前网络状态是否为连接状态
          if (nets[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * 获取手机app的版本名称
   *
   * @return
   */
  public static String getVersionName(Context context) {
    return getPackageInfo(context).versionName;
  }

  /**
   * 获取手机app的版本code
   *
   * @return
   */
  public static int getVersionCode(Context context) {
    return getPackageInfo(context).versionCode;
  }

  /**
   * 获取手机app的包名
   *
   * @return
   */
  public static String getPackageName(Context context) {
    return getPackageInfo(context).packageName;
  }

  private static PackageInfo getPackageInfo(Context context) {
    PackageInfo pinfo = null;
    try {
      // Looks up the app's own package by its name; on any failure the error is printed and null
      // is returned.
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
              PackageManager.GET_CONFIGURATIONS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pinfo;
  }
}
