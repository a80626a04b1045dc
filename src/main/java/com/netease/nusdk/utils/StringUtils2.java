/*
 * Static text helpers. They parse signed integers with an optional 0x prefix and split delimited
 * strings into trimmed parts or numeric arrays. Other helpers convert between bytes and strings in
 * the platform default charset, read files, parse host:port addresses, and turn a 64-bit id into
 * and out of a braced two-half hex form. The split-to-number methods run split and then parseInt
 * or parseLong on each part, optionally replacing failures with a default. Nothing here holds
 * mutable state.
 */
package com.netease.nusdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;

public final class StringUtils2
{
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Reads hex digits from index i to the end, four bits per digit, with no sign or prefix
     * handling: "1f" gives 31. Only the last eight digits survive in the int, and earlier ones
     * shift out. An empty body (i equal to the length) throws.
     */
    public static int parseHex(String str, int i)
    {
        int result = 0;
        int length = str.length();

        if (length == i)
        {
            throw new NumberFormatException("empty hex body");
        }

        while (i < length)
        {
            char ch = str.charAt(i++);

            if (ch >= '0' && ch <= '9')
            {
                result = (result << 4) | (ch - '0');
            }
            else if (ch >= 'a' && ch <= 'f')
            {
                result = (result << 4) | (ch - 'a' + 10);
            }
            else if (ch >= 'A' && ch <= 'F')
            {
                result = (result << 4) | (ch - 'A' + 10);
            }
            else
            {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }

        return result;
    }

    /**
     * Accumulates decimal digits from index i with no overflow check, so values past
     * Integer.MAX_VALUE wrap; any non-digit, including a sign or a space, throws.
     */
    public static int parseDec(String str, int i)
    {
        int result = 0;
        int length = str.length();

        if (length == i)
        {
            throw new NumberFormatException("empty dec body");
        }

        while (i < length)
        {
            char ch = str.charAt(i++);

            if (ch >= '0' && ch <= '9')
            {
                result = (result * 10) + (ch - '0');
            }
            else
            {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }

        return result;
    }

    /**
     * Strips one leading sign, then chooses hex or decimal. The 0x test looks at the start of the
     * whole string, so only unsigned forms reach parseHex: "0x1A" gives 26 and "-42" gives -42,
     * while "-0x1A" goes to parseDec and throws on 'x'.
     */
    public static int parseInt(String str)
    {
        int sign = 1;
        int pos = 0;

        if (str == null)
        {
            throw new NumberFormatException("null");
        }

        if (str.length() == 0)
        {
            throw new NumberFormatException("empty");
        }

        if (str.charAt(pos) == '-')
        {
            sign = -1;
            ++pos;
        }
        else if (str.charAt(pos) == '+')
        {
            ++pos;
        }

        if (str.startsWith("0x") || str.startsWith("0X"))
        {
            return sign * parseHex(str, pos + 2);
        }

        return sign * parseDec(str, pos);
    }

    /**
     * 64-bit form of parseHex; sixteen digits fit, so "ffffffffffffffff" gives -1.
     */
    public static long parseHexLong(String str, int i)
    {
        long result = 0;
        int length = str.length();

        if (length == i)
        {
            throw new NumberFormatException("empty hex body");
        }

        while (i < length)
        {
            char ch = str.charAt(i++);

            if (ch >= '0' && ch <= '9')
            {
                result = (result << 4) | (ch - '0');
            }
            else if (ch >= 'a' && ch <= 'f')
            {
                result = (result << 4) | (ch - 'a' + 10);
            }
            else if (ch >= 'A' && ch <= 'F')
            {
                result = (result << 4) | (ch - 'A' + 10);
            }
            else
            {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }

        return result;
    }

    /**
     * 64-bit form of parseDec; values past Long.MAX_VALUE wrap.
     */
    public static long parseDecLong(String str, int i)
    {
        long result = 0;
        int length = str.length();

        if (length == i)
        {
            throw new NumberFormatException("empty dec body");
        }

        while (i < length)
        {
            char ch = str.charAt(i++);

            if (ch >= '0' && ch <= '9')
            {
                result = (result * 10) + (ch - '0');
            }
            else
            {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }

        return result;
    }

    /**
     * Same sign and prefix rules as parseInt, using the 64-bit digit parsers.
     */
    public static long parseLong(String str)
    {
        long sign = 1;
        int pos = 0;

        if (str == null)
        {
            throw new NumberFormatException("null");
        }

        if (str.length() == 0)
        {
            throw new NumberFormatException("empty");
        }

        if (str.charAt(pos) == '-')
        {
            sign = -1;
            ++pos;
        }
        else if (str.charAt(pos) == '+')
        {
            ++pos;
        }

        if (str.startsWith("0x") || str.startsWith("0X"))
        {
            return sign * parseHexLong(str, pos + 2);
        }

        return sign * parseDecLong(str, pos);
    }

    /**
     * Reads one char at a time through a buffer no larger than the file, but at least one byte.
     * Any failure, including an unknown charset, returns null instead of throwing.
     */
    public static String readFile(File file, String charset, int bufferSize)
    {
        InputStream fis = null;
        Reader in = null;
        try
        {
            // The file length is clamped to at least 1 and at most bufferSize: 10 for a 10-byte
            // file with bufferSize 8192. A bufferSize of 0 or less makes BufferedInputStream
            // throw, which ends in null.
            fis = new BufferedInputStream(new FileInputStream(file), (int) Math.min(Math.max(file.length(), 1), bufferSize));
            in = new InputStreamReader(fis, charset);
            StringBuffer sb = new StringBuffer();
            for (;;)
            {
                int i = in.read();
                if (i == -1)
                {
                    return sb.toString();
                }
                sb.append((char) i);
            }
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // Closing the reader also closes the stream beneath it; the separate close of fis
            // covers the case where the reader was never built, such as an unknown charset name.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * The identity test lets a null str match a null element, which equals alone cannot do; a null
     * array gives false.
     */
    public static boolean contains(String[] array, String str)
    {
        if (array == null)
        {
            return false;
        }

        for (String element : array)
        {
            if (element == str || (element != null && element.equals(str)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same matching as contains, but compared without regard to case.
     */
    public static boolean containsIgnoreCase(String[] array, String str)
    {
        if (array == null)
        {
            return false;
        }

        for (String element : array)
        {
            if (element == str || (element != null && element.equalsIgnoreCase(str)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits on a regular expression and trims each part. String.split drops trailing empty parts
     * but keeps inner ones: "a, b,,c," split on "," gives ["a", "b", "", "c"]. Null input gives
     * null.
     */
    public static String[] split(String str, String regex)
    {
        if (null == str)
        {
            return null;
        }

        String[] parts = str.split(regex);
        for (int i = 0; i < parts.length; ++i)
        {
            if (parts[i] != null)
            {
                parts[i] = parts[i].trim();
            }
        }

        return parts;
    }

    /**
     * Each trimmed part goes through parseInt. Failures, including empty parts, become
     * defaultValue when ignoreErrors is set and are rethrown otherwise. "1, x,0x10" with true and
     * -1 gives [1, -1, 16].
     */
    public static int[] splitToInts(String str, String regex, boolean ignoreErrors, int defaultValue)
    {
        String[] parts = split(str, regex);
        if (parts == null)
        {
            return null;
        }

        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; ++i)
        {
            try
            {
                ints[i] = parseInt(parts[i]);
            }
            catch (RuntimeException na)
            {
                if (ignoreErrors)
                {
                    ints[i] = defaultValue;
                }
                else
                {
                    throw na;
                }
            }
        }

        return ints;
    }

    /**
     * Boxed form of splitToInts with the same error handling.
     */
    public static Integer[] splitToIntegers(String str, String regex, boolean ignoreErrors, int defaultValue)
    {
        String[] parts = split(str, regex);
        if (parts == null)
        {
            return null;
        }

        Integer[] ints = new Integer[parts.length];
        for (int i = 0; i < parts.length; ++i)
        {
            try
            {
                ints[i] = parseInt(parts[i]);
            }
            catch (RuntimeException na)
            {
                if (ignoreErrors)
                {
                    ints[i] = defaultValue;
                }
                else
                {
                    throw na;
                }
            }
        }

        return ints;
    }

    /**
     * Uses parseLong per part, with the same error handling as splitToInts.
     */
    public static long[] splitToLongs(String str, //
            String regex, //
            boolean ignoreErrors, //
            long defaultValue //
            )
    {
        String[] parts = split(str, regex);
        if (parts == null)
        {
            return null;
        }

        long[] ints = new long[parts.length];
        for (int i = 0; i < parts.length; ++i)
        {
            try
            {
                ints[i] = parseLong(parts[i]);
            }
            catch (RuntimeException na)
            {
                if (ignoreErrors)
                {
                    ints[i] = defaultValue;
                }
                else
                {
                    throw na;
                }
            }
        }

        return ints;
    }

    /**
     * Errors are not ignored, so any unparseable part throws and the 0 default is never used.
     */
    public static long[] splitToLongsDefault(String str, String regex)
    {
        return splitToLongs(str, regex, false, 0);
    }

    /**
     * Boxed form of splitToLongs with the same error handling.
     */
    public static Long[] splitToLongObjects(String str, //
            String regex, //
            boolean ignoreErrors, //
            long defaultValue //
            )
    {
        String[] parts = split(str, regex);
        if (parts == null)
        {
            return null;
        }

        Long[] longs = new Long[parts.length];
        for (int i = 0; i < parts.length; ++i)
        {
            try
            {
                longs[i] = parseLong(parts[i]);
            }
            catch (RuntimeException na)
            {
                if (ignoreErrors)
                {
                    longs[i] = defaultValue;
                }
                else
                {
                    throw na;
                }
            }
        }

        return longs;
    }

    /**
     * Decodes with the platform default charset; null gives null.
     */
    public static String bytesToString(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }

        return new String(bytes, 0, bytes.length);
    }

    public static String bytesToString(byte[] bytes, int offset, int len)
    {
        if (bytes == null)
        {
            return null;
        }

        return new String(bytes, offset, len);
    }

    /**
     * Encodes the chars from start to start + len in the platform default charset; a range outside
     * the string throws.
     */
    public static byte[] stringToBytes(String s, int start, int len)
    {
        if (s == null)
        {
            return null;
        }

        return s.substring(start, start + len).getBytes();
    }

    /**
     * Encodes with the platform default charset; ByteWriter.writeString takes its length-prefixed
     * bytes from here.
     */
    public static byte[] getBytes2(String s)
    {
        if (s == null)
        {
            return null;
        }

        return s.getBytes();
    }

    /**
     * Expects exactly one colon. "host:8080" builds an address for the host, and ":8080" gives the
     * wildcard address on port 8080. An IPv6 literal, a missing port ("host:" splits into one
     * part), or a bad or out-of-range port gives null.
     */
    public static InetSocketAddress parseSocketAddress(String vnodeAddress)
    {
        if (vnodeAddress == null)
        {
            return null;
        }

        String[] parts = vnodeAddress.split(":");
        if (parts == null || parts.length != 2 || parts[0] == null || parts[1] == null)
        {
            return null;
        }

        try
        {
            if (parts[0] == null || parts[0].length() == 0)
            {
                return new InetSocketAddress(Integer.parseInt(parts[1].trim()));
            }
            else
            {
                return new InetSocketAddress(parts[0].trim(), Integer.parseInt(parts[1].trim()));
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static long parseUuid(String str)
    {
        if (str == null)
        {
            return 0;
        }

        // remove "{}-"
        str = str.replace("{", "");
        str = str.replace("}", "");
        str = str.replace("-", "");

        // Under 16 hex digits, one parseLong takes the whole string. Otherwise the first 16 digits
        // are parsed as two 8-digit halves, because Long.parseLong with radix 16 rejects values
        // above Long.MAX_VALUE. Each half is non-negative, so OR-ing them rebuilds any 64-bit
        // value: "FFFFFFFF-FFFFFFFF" gives -1. Digits past the sixteenth are ignored, and null
        // gives 0.
        if (str.length() < 16)
        {
            return Long.parseLong(str, 16);
        }
        else
        {
            long high = Long.parseLong(str.substring(0, 8), 16);
            long low = Long.parseLong(str.substring(8, 16), 16);
            return (high << 32) | low;
        }
    }

    public static String formatUuid(long uuid)
    {
        // The unsigned shift and Integer.toHexString, which prints an int as unsigned, keep
        // negative halves right; each half is zero-padded to 8 digits, so 0x1000000FFL gives
        // "{00000001-000000FF}".
        int high = (int) (uuid >>> 32);
        int low = (int) (uuid);

        String highStr = Integer.toHexString(high);
        String lowStr = Integer.toHexString(low);

        int highExtend = 8 - highStr.length();
        int lowExtend = 8 - lowStr.length();
        StringBuffer prefix = new StringBuffer();
        StringBuffer suffix = new StringBuffer();
        for (int i = 1; i <= highExtend; i++)
        {
            prefix.append("0");
        }
        for (int i = 1; i <= lowExtend; i++)
        {
            suffix.append("0");
        }

        highStr = prefix.append(highStr).toString();
        lowStr = suffix.append(lowStr).toString();

        String uuidStr = "{" + highStr + "-" + lowStr + "}";
        // A fixed locale keeps the upper-casing of A to F independent of the default locale.
        uuidStr = uuidStr.toUpperCase(Locale.ENGLISH);

        return new StringBuffer(uuidStr).toString();

    }

    public static String toLowerInvariant(String str)
    {
        // A fixed locale keeps the result independent of the default locale; null input throws.
        return str.toLowerCase(Locale.ENGLISH);
    }

    public static String readFileAsString(File path2Read)
    {
        try
        {
            // Decodes the bytes from XorCipher.readFileBytes with the platform default charset;
            // any exception is printed and null returned.
            byte[] bytes = XorCipher.readFileBytes(path2Read);
            return (new String(bytes));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two lowercase hex digits per byte; & 0xFF maps a negative byte into 0 to 255, so -1 gives
     * "ff" and 5 gives "05". A null array throws.
     */
    public static String toHexString(byte[] b)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i)
        {
            if (
                    (Integer.toHexString(b[i] & 0xFF)).length() == 1)
            {
                buffer.append("0");
                buffer.append(Integer.toHexString(b[i] & 0xFF));
            }
            else
            {
                buffer.append(Integer.toHexString(b[i] & 0xFF));
            }
        }
        return buffer.toString();
    }
}
