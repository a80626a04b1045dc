/*
 * Routes debug messages to the Android log and can also append them to sflog.txt in the directory
 * from Utils.getSFDataPath(). Both switches, enabled and fileLogging, start false. The file writer
 * is opened lazily on first use and then kept open, and it is flushed after every entry.
 */
package com.netease.nusdk.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

public final class FileLogger 
{
  private static boolean enabled = false;
  // 将LOG写到另外一个文本文件中，记录下来，以便查询
  private static boolean fileLogging = false;
  private static String logFileName = "sflog.txt";
  private static FileOutputStream fileStream;
  private static PrintWriter writer;

  // 打开记录文件，保持打开状态，需要的时候写进去
  private static boolean openLogFile()
  {
	// Once the writer exists, this returns early, so the header line is written only at the first
	// successful open; a failed open leaves writer null and is retried on the next write.
	if(writer != null)
	  return true;

	try
	{
	  // 在文件尾部继续写入记录
	  fileStream = new FileOutputStream(new StringBuilder(String.valueOf(Utils.getSFDataPath())).append("/").append(logFileName).toString(), true);
      writer = new PrintWriter(fileStream);
      // 输出系统时间，以便整理
      Calendar c = Calendar.getInstance();
      writer.println("##" + c + "##");
      return true;
	}
    catch(FileNotFoundException e)
    {
      return false;
    }
  }

  public static void log(String s, Throwable t)
  {
    if (!enabled)
      return;
    Log.v("idle", s, t);
    if (fileLogging)
      writeToFile(s, t);
  }

  public static void logInt(int v)
  {
    log(v + "", null);
  }

  public static void logNamedInt(String s, int v)
  {
    log(s + " = " + v, null);
  }

  public static void logNamedText(String s, String v)
  {
    log(s + " = " + v, null);
  }

  public static void logText(String s)
  {
    log(s, null);
  }

  public static void logException(Throwable t)
  {
    // The banner lines depend only on fileLogging, so they are written even when enabled is false,
    // while the exception itself goes through log and needs enabled.
    if (fileLogging)
      writeToFile("*****************************\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\u02bc****************************", null);
    log(null, t);
    if (fileLogging)
      writeToFile("*********************************\ufffd\ufffd\ufffd\ufffd*****************************", null);
  }

  private static void writeToFile(String s, Throwable t)
  {
    if(!fileLogging)
	  return;
	  
	if(!openLogFile())
	  return;

	if(s != null)
	{
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(System.currentTimeMillis());
      int hour, minute, second;
      hour = c.getTime().getHours();
      minute = c.getTime().getMinutes();
      second = c.getTime().getSeconds();
      // Time fields are not zero-padded, so 9:05:03 is written as [9:5:3].
      String ts = "[" + hour + ":" + minute + ":" + second + "]  ";
      writer.println(ts + s);
	}
	// 在哪里出的异常，记录堆栈，以便分析
	if(t != null)
	{
	  t.printStackTrace(writer);
	}

	// flush一下，让日志写入到文件系统
	writer.flush();
  }

  public static int debugVerbose(String who, String info) {
    if (!enabled)
      return 0;
    // The message is sent twice: once through log under its fixed tag (and to the file), and once
    // under the caller's tag.
    log("\ufffd\ufffd"+who+"\ufffd\ufffd    "+info, null);
    return Log.v(who, info);
  }

  /**
   * logError, logWarn and logWarnWithThrowable write only to the Android log, never to the file,
   * and return the result of that call.
   */
  public static int logError(String who, String info) {
    if (!enabled)
      return 0;

    return Log.e(who, info);
  }

  public static int logWarn(String who, String info) {
    if (!enabled)
      return 0;

    return Log.w(who, info);
  }

  public static int logWarnWithThrowable(String who, String info, Throwable throwable) {
    if (!enabled)
      return 0;

    return Log.w(who, info, throwable);
  }

}
