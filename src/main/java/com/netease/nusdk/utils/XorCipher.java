/*
 * Byte-array helpers: equality checks, copies, repeating-mask XOR in in-place and copying forms,
 * whole-file read and write, and a fixed-key XOR transform. applyKeyStream folds the 41-entry key
 * into a key stream and XORs it cyclically over the input. decrypt and decryptCopy both call it,
 * and since XOR undoes itself, the same call reverses its own output. The file helpers rethrow any
 * failure, checked or not, through sneakyThrow0 without declaring it.
 */
package com.netease.nusdk.utils;

import com.netease.nusdk.bridge.HttpTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class XorCipher
{
  // 异或密钥（占位值，41个元素）
  private static int[] key = new int[41];


  public static boolean bytesEqual(byte[] a, byte[] b)
  {
    if (a == b)
    {
      return true;
    }

    if (a == null || b == null)
    {
      return false;
    }

    if (a.length != b.length)
    {
      return false;
    }

    for(int i=0; i < a.length; ++i)
    {
      if (a[i] != b[i])
      {
        return false;
      }
    }

    return true;
  }

  public static boolean regionEquals(byte[] a, int offsetA, byte[] b,
      int offsetB, int count)
  {
    // Returns false instead of throwing when either array has fewer than count bytes after its
    // offset.
    if (a.length - offsetA < count || b.length - offsetB < count)
    {
      return false;
    }

    for(int i=0; i<count; ++i)
    {
      if (a[offsetA + i] != b[offsetB + i])
      {
        return false;
      }
    }

    return true;
  }

  public static byte[] concat(byte[] a, byte[] b)
  {
    byte[] res = new byte[a.length + b.length];

    System.arraycopy(a, 0, res, 0, a.length);
    System.arraycopy(b, 0, res, a.length, b.length);
    return res;
  }

  public static byte[] copyBytes(byte[] buf)
  {
	return copyRange(buf, 0, buf.length);
  }

  public static byte[] copyRange(byte[] buf, int offset, int byteCount)
  {
    byte[] copied = new byte[byteCount];
    System.arraycopy(buf, offset, copied, 0, byteCount);

    return copied;
  }

  public static void xorInPlace(byte[] outputBuf, byte[] mask)
  {
    int maskSize = mask.length;

    for(int i=0; i<outputBuf.length; ++i)
    {
      // The mask repeats, so with a 3-byte mask, byte 4 is XORed with mask[1]; an empty mask makes
      // the modulo throw ArithmeticException.
      outputBuf[i] = (byte) (outputBuf[i] ^ mask[i % maskSize]);
    }
  }

  public static void xorInPlaceOffset(byte[] outputBuf, int offset, int count, byte[] mask)
  {
    int maskSize = mask.length;

    for(int i=0; i<count; ++i)
    {
      outputBuf[i + offset] = (byte) (outputBuf[i + offset] ^ mask[i % maskSize]);
    }
  }

  public static void xorInPlaceKeyed(byte[] outputBuf, int outOffset, int count, byte[] mask, int maskOffset, int maskCount)
  {
    for(int i=0; i<count; ++i)
    {
      // Only mask[maskOffset .. maskOffset+maskCount-1] is used, cycling; maskOffset 2 and
      // maskCount 3 give indexes 2, 3, 4, 2 and so on.
      outputBuf[i + outOffset] = (byte) (outputBuf[i + outOffset] ^ mask[(i % maskCount) + maskOffset]);
    }
  }

  public static byte[] xorWith(byte[] inputBuf, byte[] mask)
  {
    byte[] outputBuf = new byte[inputBuf.length];
    int maskSize = mask.length;

	for(int i=0; i<inputBuf.length; ++i)
	{
	  outputBuf[i] = (byte) (inputBuf[i] ^ mask[i % maskSize]);
	}

	return outputBuf;
  }

  /**
   * Here outOffset indexes the input; the result starts at index 0 and holds count bytes.
   */
  public static byte[] xorCopy(byte[] inputBuf, int outOffset, int count, byte[] mask, int maskOffset, int maskCount)
  {
    byte[] outputBuf = new byte[count];

    for(int i=0; i<count; ++i)
    {
      outputBuf[i] = (byte) (inputBuf[i + outOffset] ^ mask[(i % maskCount) + maskOffset]);
    }

    return outputBuf;
  }

  // 由密钥首尾两两异或得到密钥流，再与输入循环异或
  private static byte[] applyKeyStream(byte[] inputBuf)
  {
    int keyStreamSize = key.length;

    int[] keyStream = new int[keyStreamSize];
    
    int inputSize = inputBuf.length;
    
    byte[] outputBuf = new byte[inputSize];

    {
      // Pairs entries from both ends, keyStream[i] = key[i] ^ key[len-1-i], and stops when j
      // reaches 0. With 41 entries, entry 20 pairs with itself and becomes 0, and entry 40 is
      // never assigned and stays 0.
      int i = 0, j = keyStreamSize - 1;

      while(j > 0 && i < keyStreamSize)
      {
        keyStream[i] = key[i] ^ key[j];
        --j;
        ++i;
      }
    }

    {
      int i = 0, j = 0;
      
      while(i < inputSize)
      {
        while(j < keyStreamSize && i < inputSize)
        {
          // j is reset to 0 after each pass, so input byte i uses keyStream[i % 41]; the byte cast
          // keeps only the low 8 bits of the result.
          outputBuf[i] = (byte) ((int) inputBuf[i] ^ keyStream[j]);
          
          ++j;
          ++i;
        }
        
        j = 0;
      }
    }
    
    return outputBuf;
  }

  public static byte[] decrypt(byte[] inputBuf)
  {
    return applyKeyStream(inputBuf);
  }

  public static byte[] decryptCopy(byte[] inputBuf)
  {
    return applyKeyStream(inputBuf);
  }

  public static byte[] readFileBytes(File f){
	  try {
	    InputStream prefetchedModuleIn = new FileInputStream(f);
	    try {
	      // Reads the whole stream through HttpTask.readBytes; finally closes the file whether or
	      // not reading succeeds.
	      return HttpTask.readBytes(prefetchedModuleIn, -1, 4096, null);
	    } 
	    finally {
	      prefetchedModuleIn.close();
	    } 
	  } catch (Throwable t) {
	    sneakyThrow0(t);
		// sneakyThrow0 always throws, so this return never runs; it exists only because the method
		// must return a value on this path.
		return null;
	  }
  }

  public static byte[] readPathBytes(String path){
    return readFileBytes(new File(path));
  }


  public static void writeFile(byte[] buf, int ofst, int size, File f){
	  try {
	    // Opening without the append flag replaces any existing contents of the file.
	    OutputStream prefetchedModuleOut = new FileOutputStream(f);
	    prefetchedModuleOut.write(buf, ofst, size);
		prefetchedModuleOut.close();
	  } catch (Throwable t) {
	    sneakyThrow0(t);
	  }
  }

  public static void writePath(byte[] buf, int ofst, int size, String path){
	  writeFile(buf, ofst, size, new File(path));
  }

  public static void writeFileAll(byte[] buf, File f){
	 writeFile(buf, 0, buf.length, f);
  }

  public static void writePathAll(byte[] buf, String path) {
	  writeFileAll(buf, new File(path));
  }

  // 不声明地重新抛出受检异常
  private static <T extends Throwable> RuntimeException sneakyThrow0(Throwable t) throws T {
    // The cast to the type parameter T is unchecked and erased, so the throws T clause lets a
    // checked exception escape without callers declaring it.
    throw (T)t;
  }

}
