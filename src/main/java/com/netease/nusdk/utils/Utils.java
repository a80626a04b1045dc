/*
 * Holds process-wide static state (application context, main-thread handler, shared Random, cached
 * user id) and helpers that read app metadata, package signature, device identifiers, network
 * state and storage space. setApplicationContext should run first, because the helpers reach the
 * context through the static field; many catch the resulting exception and return a fallback value
 * instead. Data directories use external storage when it has more than MINSIZEKB free and
 * otherwise use app-private directories. The user id comes from a small binary file, tried first
 * on external storage and then in a private directory, and is cached in userId.
 */
package com.netease.nusdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.nusdk.bridge.HttpTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Random;

public class Utils
{

  public static final String BASE_DIR = "Sonnenblume";
  
  public static final String NB_DIR = "mmnwgame";
  
  // SD卡最小所需空间(KB)
  public static final int MINSIZEKB = 300; 

  
  public static Handler mainHandler;
  /**
   * Set from getApplicationContext(), so the static field refers to the application object rather
   * than to whatever component the caller passed.
   */
  public static Context context = null;

  public static Object ANY_HANDLER = new Object();

  // 用户ID
  public static long userId = 0;

  /** 判断网络是否可用时检查的网络类型 */
  private static final int[] NETWORKS_TO_CHECK =
  {
    ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
    ConnectivityManager.TYPE_WIMAX
  };

  public static void setApplicationContext(Context context) {
    Utils.context = context.getApplicationContext();
  }

  public static Context getApplicationContext() {
    if(Utils.context!=null)
      return Utils.context;
    return null;
  }

  /**
   * Built lazily on the context's main looper; if that fails, for example with no context set yet,
   * it stays null and the next call tries again.
   */
  public static Handler getMainHandler() {
    if (mainHandler == null) {
      try {
        mainHandler = new Handler(getApplicationContext()
            .getMainLooper());
      } catch (Throwable e) {
        mainHandler = null;
      }
      return mainHandler;
    } else {
      return mainHandler;
    }
  }

  /**
   * The directory is created if absent, but the mkdirs result is not checked; with no external
   * space and no context set, context.getDir throws.
   */
  public static String getSFDataPath() {
    String dataPath = new String();
    if(hasTFCard()) {
      dataPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      dataPath += "/" + BASE_DIR;
    } else {
      dataPath = context.getDir(BASE_DIR, 0).getAbsolutePath();
    }
    File file = new File(dataPath);
    if (!file.exists())
    {
      file.mkdirs();
    }    
    return dataPath;
  }
  
  public static final boolean  hasTFCard()
  {
    return isAvaiableSpaceSDCard(MINSIZEKB);
  }
  
  /**
   * 判断SD卡可用空间
   */
  public static boolean isAvaiableSpaceSDCard(int minSizeKB)
  {
    try
    {
      // 判断是否有sd卡
      boolean sdCardExist = Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED);
      if (sdCardExist)
      {
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        StatFs sf = new StatFs(sdCardPath);
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小（KB）
        long freeKB = (freeBlocks * blockSize) / 1024L;
        // Free space is available blocks times block size, divided by 1024. For example, 1000
        // blocks of 4096 bytes give 4000 KB, which passes the strict check against 300. Any
        // exception counts as no card.
        if (freeKB > minSizeKB)
        {
          return true;
        }
      }
    }
    catch (Throwable e)
    {
    }

    return false;
  }
  
  public static String getCustomer(final Context context)
  {
    // Missing metadata falls back to a fixed default name, which getAppId and getChannelId also
    // use unchanged.
    String customer = getMetaDataString(context, "com.snowfish.customer");
    if(customer == null)
      customer = "SNOWFISH";
    
    return customer;
  }
  
  /** 获取去除{}和-的appid */
  private static String removeAppIDSign(String oriID) {
    // Keeps every character except braces and hyphens, so "{ab-12}" becomes "ab12".
    String appId = "";
    for (int i = 0; i < oriID.length(); i++) {
      if (oriID.charAt(i) != '{' && oriID.charAt(i) != '}' && oriID.charAt(i) != '-') {
        appId += oriID.charAt(i);
      }
    }
    return appId;
  }

  public static String getAppId(final Context context)
  {
    String appId = getMetaDataString(context, "com.snowfish.appid");
    if(appId == null)
      appId = "SNOWFISH";
    else {
      appId = removeAppIDSign(appId);
    }
    return appId;
  }
  
  public static String getChannelId(final Context context)
  {
    String channelId = getMetaDataString(context, "com.snowfish.channelid");
    if(channelId == null)
      channelId = "SNOWFISH";
    else {
      channelId = removeAppIDSign(channelId);
    }
    return channelId;
  }
  
  /**
   * Only a result of 0 (no file, unreadable or rejected) falls through to the private-directory
   * copy.
   */
  private static long getNBUserId()
  {
    // 获取文件
    File fileTF = getNBUserInfoFileHandleTF();
    long user = readUserInfo(fileTF);
    if(user == 0){
      //如果TF卡没有User Id 读取手机缓存中User Id
      File file = getNBUserInfoFileHandle();
      user = readUserInfo(file);
    }    
    return user;
  }
  
  /**
   * Returns an empty string with no context, no active network or on any error; otherwise it
   * returns whatever getExtraInfo gives, unchecked.
   */
  public static String getCurrentAPN()
  {
    try {
      String apn = "";
      if(getApplicationContext() == null)
        return "";
      ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(
          Context.CONNECTIVITY_SERVICE);
      NetworkInfo active = manager.getActiveNetworkInfo();
      if(active == null)
        return "";
      apn = active.getExtraInfo();
      return apn;
    } catch (Throwable t) {
      return "";
    }
  }
  
  /** 判断网络连接是否可用 */
  public static boolean checkNetwork() 
  {
    try {
    ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(
        Context.CONNECTIVITY_SERVICE);
    // Checks mobile, Wi-Fi and WiMAX in that order and returns true at the first type that is
    // absent on the device or is connected or connecting. It returns false only when all three
    // exist in other states, or on any error.
    for (int networkType : NETWORKS_TO_CHECK)
    {
      if (connectivity.getNetworkInfo(networkType) == null)
      {//如果没有该接口则认为网络可用
        return true;
      }
      if (connectivity.getNetworkInfo(networkType).getState() == NetworkInfo.State.CONNECTED
          || connectivity.getNetworkInfo(networkType).getState() == NetworkInfo.State.CONNECTING)
      {
        return true;
      }
    }
    return false;
    } catch(Throwable e) {
      return false;
    } 
  }
  
  //根据key的名字取meta-data字符串
  public static String getMetaDataString(final Context context, String key){
    String ret = null;
    try {
      // An app with no meta-data has a null metaData bundle; the resulting NullPointerException is
      // caught and null returned.
      ret = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getString(key);
    } catch (Throwable e) {
      return null;
    }
    return ret;
  }
  
  public static int getMetaDataInt(Context context, String key) {
    int ret = 0;
    try {
      // Both an absent key and any failure give 0, so a stored 0 cannot be told apart from a
      // missing value.
      ret = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getInt(key);
    } catch (Throwable e) {
      return 0;
    }
    return ret;
  }
  
  public static String bytesToString(byte[] bytes) {
      return new String(bytes);
  }
  
  public static void closeSilently(InputStream i) {
    if (i != null) {
      try {
        i.close();
      } catch (Exception e) {
      }
    }
  }

  public static void closeSilently(OutputStream o) {
    if (o != null) {
      try {
        o.close();
      } catch (Exception e) {
      }
    }
  }

  public static Random random = null;
  public static Random getRandom() {
    if(random == null) {
      random = new Random();
    }
    return random;
  }
  
  public static String getSingInfo() {
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_SIGNATURES);
      Signature[] signatures = packageInfo.signatures;
      // Uses only the first signer. Its bytes are decoded to a String with the platform default
      // charset before hashing, so the hash is taken over that decoded text. Failure, including no
      // context, returns an empty string.
      Signature signature = signatures[0];
      byte[] curSig =  signature.toByteArray();
      String curString = new String(curSig);
      FileLogger.debugVerbose("sign", curString);
      Log.v("sig", curString);
      String retMd5 = HttpTask.md5Hex(curString);
      Log.v("sig", retMd5);
      return retMd5;
    } catch (Exception e) {
    }
    return "";
  }

  public static File  getUserInfoFileHandle()
  {
    try {
      // 获取文件
      String dir = getApplicationContext().getDir(BASE_DIR, 0).getAbsolutePath();
      File file = new File(dir);
      if (!file.exists())
      {
        file.mkdirs();
      }
      dir = dir + "/sf_idle.ini";
      file = new File(dir);
      return file;
    } catch (Exception e) {}
    return null;
  }
  
  // 获取用户信息
  private static long readUserInfo(File file)
  {
    // Expected layout: a big-endian int header equal to 0x00020191, then the user id as a
    // big-endian long, read through ByteReader.
    long user = 0;
    if (file == null)
    {
      return user;
    }
    if (file.exists())
    {
      // 读取数据
      FileInputStream fis = null;
      try
      {
        fis = new FileInputStream(file);
        int len = (int) file.length();
        byte[] buffer = new byte[len];
        int readSize = fis.read(buffer);
        // A short read or a wrong header deletes the file and returns 0, so the bad file is not
        // read again on later lookups.
        if (len != readSize)
        {
          fis.close();
          // 删除该文件
          file.delete();
          return 0;
        }
        //验证文件指纹是否一致
        ByteReader byteReader = new ByteReader(buffer, 0, len);
        if (0x00020191 != byteReader.readInt())
        {
          fis.close();
          // 删除该文件
          file.delete();
          return 0;
        }
        // A file shorter than 12 bytes with a valid header makes the reader fail, and the missing
        // ints read as 0.
        user = byteReader.readLong();
        fis.close();
      }
      catch (Exception e)
      {
        closeSilently(fis);
      }
    }
    return user;
  }
  
  /**
   * Returns kb_idle.ini under NB_DIR on external storage only when the space check passes, else
   * null; getNBUserInfoFileHandle uses the same file name in a private directory.
   */
  public static File getNBUserInfoFileHandleTF()
  {
    try {
      // 获取文件    
      if (isAvaiableSpaceSDCard(MINSIZEKB))
      {//判断TF卡是否存在外存。
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        dir += "/" + NB_DIR;
        File file = new File(dir);
        if (!file.exists())
        {
          file.mkdirs();
        }
        dir = dir + "/kb_idle.ini";
        file = new File(dir);
        return file;  
      }
    } catch (Exception e) {}
    return null;
  }

  /**
   * getUserId returns 0, so a first call always reads the files. Negative ids become 0, and a 0
   * result is not cached, so every call reads the files again until a nonzero id is found.
   */
  public static long getUserInfo()
  {
    if (userId != 0)
    {
      return userId;
    }
    else
    {
      userId = getUserId();
      if (userId == 0)
      {
        // 从TF卡或手机缓存中读取用户ID
        userId = getNBUserId();
        if (userId < 0)
        {
          userId = 0;
        }
      }
    }
 
    return userId;
  }
  
  public static long getUserId() {
    return 0;
  }

  private static File getNBUserInfoFileHandle()
  {
    try {
      // 获取文件
      String dir = getApplicationContext().getDir(NB_DIR, 0).getAbsolutePath();
      File file = new File(dir);
      if (!file.exists())
      {
        file.mkdirs();
      }
      dir = dir + "/kb_idle.ini";
      file = new File(dir);
      return file;
    } catch (Exception e) {}
    return null;
  }
  
  /**
   * getIMEI and getIMSI return a fixed digit string if any exception is thrown, such as from a
   * missing context.
   */
  public static String getIMEI()
  {
    try {
      TelephonyManager tel = (TelephonyManager) getApplicationContext().getSystemService(
          Context.TELEPHONY_SERVICE);
      return tel.getDeviceId() ;
    } catch (Exception e) {
      return "123456789";
    }
  }
  
  public static String getIMSI()
  {
    try {
      TelephonyManager tel = (TelephonyManager) getApplicationContext().getSystemService(
          Context.TELEPHONY_SERVICE);
      return tel.getSubscriberId();
    } catch (Exception e) {
      return "123456789";
    }
  }
  
  /**
   * 获取外存存储卡的内容ID
   * @return String 外存内容ID
   */
  public static String getHDSN(){
      // Runs cat on the cid file and returns the first output line, trimmed; it returns an empty
      // string if there is no output or exec throws IOException.
      String serial = "";
      final String cmd = "cat /sys/block/mmcblk0/device/cid";
      try {
          Process p = Runtime.getRuntime().exec(cmd);
          InputStreamReader inputStreamReader = new InputStreamReader(p.getInputStream());
          LineNumberReader inputreader = new LineNumberReader(inputStreamReader);
          String line = "";
          while (line != null) {
              line = inputreader.readLine();
              if(line != null) {
                  serial = line.trim();
                  break;
              }
          }
      } catch (IOException ex) {
          ex.printStackTrace();
      }
      return serial;
  }

}
