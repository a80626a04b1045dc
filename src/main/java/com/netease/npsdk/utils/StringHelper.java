/*
 * Static helpers that turn text into numbers, number arrays, socket addresses and hex forms and
 * back, and read files into strings. parseInt and parseLong strip one leading sign, choose hex
 * when the whole string starts with 0x or 0X, and hand the digits to the matching parseHex or
 * parseDec loop. The parseStringAs*Array methods split and trim a string with splitAndTrim and run
 * each piece through parseInt or parseLong. parseHexToLong and formatLongToHex convert between a
 * long and a braced "{HHHHHHHH-LLLLLLLL}" text form. The only state is one shared Charset field.
 */
package com.netease.npsdk.utils;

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

public class StringHelper {
	public static Charset  charsetUTF8 = Charset.forName("UTF-8");
	/**
	 * Reads every char from off to the end as a hex digit, shifting the total left four bits per
	 * digit, so "0x1F" from off 2 gives 1, then 16|15 = 31. There is no sign handling and no
	 * overflow check, so past eight digits the high bits are shifted out.
	 */
	public static int parseHexInt(String val, int off) throws NumberFormatException {
		int result;
		int len = val.length();
		// An empty body, with off at the end, is an error rather than zero.
		if (len == off) {
			throw new NumberFormatException("empty hex body");
		}
		result = 0;
		for (; off < len; ++off) {
			char ch = val.charAt(off);
			result <<= 4;
			if (ch >= '0' && ch <= '9') {
				result |= ch - '0';
			} else if (ch >= 'a' && ch <= 'f') {
				result |= ch - 'a' + 10; 
			} else if (ch >= 'A' && ch <= 'F') {
				result |= ch - 'A' + 10; 
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
		}
		return result;
	}
	
	/**
	 * Accumulates base-10 digits as result*10+digit, so "123" gives 1, 12, 123. Any non-digit,
	 * including a sign, throws, and values past int range wrap without an error.
	 */
	public static int parseDecInt(String val, int off) throws NumberFormatException {
		int result;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty dec body");
		}
		result = 0;
		for (; off < len; ++off) {
			char ch = val.charAt(off);
			result *= 10;
			if (ch >= '0' && ch <= '9') {
				result += ch - '0';
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
		}
		return result;
	}

	/**
	 * Accepts an optional single '-' or '+' followed by decimal digits, or a string that begins
	 * with 0x/0X followed by hex digits. The parsed magnitude is then multiplied by the sign.
	 */
	public static int parseInt(String val) throws NumberFormatException {
		if (val == null) {
			throw new NumberFormatException("null");
		}
		
		int len = val.length(), off = 0, sign = 1;
		if (len == 0) {
			throw new NumberFormatException("empty");
		}
		char signChar = val.charAt(0);
		if (signChar == '-') {
			++off;
			sign = -1;
		} else if (signChar == '+') {
			++off;
		}
		
		// The prefix test looks at the start of the whole string, not at off, so a hex body is
		// only recognized when no sign comes before it.
		if (val.startsWith("0x") || val.startsWith("0X")) {
			return parseHexInt(val, off + 2) * sign;
		} else {
			return parseDecInt(val, off) * sign;
		}
	}

	/**
	 * Same loop as parseHexInt but into a long, so up to sixteen digits fit before high bits are
	 * lost.
	 */
	public static long parseHexLong(String val, int off) throws NumberFormatException {
		long result;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty hex body");
		}
		result = 0;
		for (; off < len; ++off) {
			char ch = val.charAt(off);
			result <<= 4;
			if (ch >= '0' && ch <= '9') {
				result |= ch - '0';
			} else if (ch >= 'a' && ch <= 'f') {
				result |= ch - 'a' + 10; 
			} else if (ch >= 'A' && ch <= 'F') {
				result |= ch - 'A' + 10; 
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
		}
		return result;
	}
	
	/**
	 * Long counterpart of parseDecInt, with the same digits-only rule and no overflow check.
	 */
	public static long parseDecLong(String val, int off) throws NumberFormatException {
		long result;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty dec body");
		}
		result = 0;
		for (; off < len; ++off) {
			char ch = val.charAt(off);
			result *= 10;
			if (ch >= '0' && ch <= '9') {
				result += ch - '0';
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
		}
		return result;
	}
	
	/**
	 * Long counterpart of parseInt, with the same sign and 0x prefix rules.
	 */
	public static long parseLong(String val) throws NumberFormatException {
		if (val == null) {
			throw new NumberFormatException("null");
		}
		
		int len = val.length(), off = 0, sign = 1;
		if (len == 0) {
			throw new NumberFormatException("empty");
		}
		char signChar = val.charAt(0);
		if (signChar == '-') {
			++off;
			sign = -1;
		} else if (signChar == '+') {
			++off;
		}
		
		if (val.startsWith("0x") || val.startsWith("0X")) {
			return parseHexLong(val, off + 2) * sign;
		} else {
			return parseDecLong(val, off) * sign;
		}
	}
	
	/**
	 * Decodes the whole file with the named charset one char at a time. The stream buffer is sized
	 * to the smaller of the file length and maxBuffer. Any failure, such as an unknown charset or
	 * an unreadable file, yields null instead of an exception.
	 */
	public static String readFileAsString(File f, String charset, int maxBuffer) {
		InputStream fis = null;
		Reader reader = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(f), (int)Math.min(f.length(), maxBuffer));
			reader = new InputStreamReader(fis, charset);
			StringBuffer sb = new StringBuffer();
			int ch = 0;
			while ((ch = reader.read()) != -1) {
				sb.append((char)ch);
			}
			return sb.toString();
		} catch (Exception ex) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ignored) {
			}
			
			// The stream is closed on its own because reader stays null when the charset is
			// rejected, which leaves only the stream open. Each close swallows its own error.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ignored) {
			}
		}
		
		return null;
	}
	
	/**
	 * Linear search. The s == str test lets a null str match a null element, and equals handles
	 * the non-null case. A null array contains nothing.
	 */
	public static boolean containes(String[] strs, String str) {
		if (strs == null) {
			return false;
		}
		
		for (String s : strs) {
			if (s == str || (s != null &&  s.equals(str))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same as containes but compares ignoring case.
	 */
	public static boolean containesIgnoreCase(String[] strs, String str) {
		if (strs == null) {
			return false;
		}
		
		for (String s : strs) {
			if (s == str || (s != null &&  s.equalsIgnoreCase(str))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Splits on a regular expression, so characters such as '.' or '|' need escaping, then trims
	 * each piece. String.split drops trailing empty pieces, but an empty source still yields one
	 * empty piece, which the parse methods then reject.
	 */
	public static String[] splitAndTrim(String source, String regex) {
		if (source == null) {
			return null;
		}
		
		String[] result = source.split(regex);
		for (int i = 0; i < result.length; ++i) {
			if (result[i] != null) {
				result[i] = result[i].trim();
			}
		}
		return result;
	}
	
	/**
	 * Each trimmed piece goes through parseInt. With ignoreError a failing piece becomes
	 * errorValue; otherwise the exception propagates. Example: "1, 0x10, x" split on "," with
	 * ignoreError true and errorValue -1 gives [1, 16, -1]. A null source returns null.
	 */
	public static int[] parseStringAsIntArray(String source, String regex, boolean ignoreError, int errorValue) {
		String[] strings = splitAndTrim(source, regex);
		if (strings == null) {
			return null;
		}
		
		int[] result = new int[strings.length];
		for (int i = 0; i < strings.length; ++i) {
			try {
				result[i] = parseInt(strings[i]);
			} catch (RuntimeException ex) {
				if (!ignoreError) {
					throw ex;
				} else {
					result[i] = errorValue;
				}
			}
		}
		return result;
	}
	
	/**
	 * Strict form: the first piece that fails to parse throws.
	 */
	public static int[] parseStringAsIntArray(String source, String regex) {
		return parseStringAsIntArray(source, regex, false, 0);
	}
	
	/**
	 * Boxed variant of parseStringAsIntArray with the same error handling.
	 */
	public static Integer[] parseStringAsIntObjectArray(String source, String regex, boolean ignoreError, int errorValue) {
		String[] strings = splitAndTrim(source, regex);
		if (strings == null) {
			return null;
		}
		
		Integer[] result = new Integer[strings.length];
		for (int i = 0; i < strings.length; ++i) {
			try {
				result[i] = parseInt(strings[i]);
			} catch (RuntimeException ex) {
				if (!ignoreError) {
					throw ex;
				} else {
					result[i] = errorValue;
				}
			}
		}
		return result;
	}
	
	public static Integer[] parseStringAsIntObjectArray(String source, String regex) {
		return parseStringAsIntObjectArray(source, regex, false, 0);
	}
	
	/**
	 * Long variant that parses each piece with parseLong and substitutes errorValue on failure
	 * when ignoreError is set.
	 */
	public static long[] parseStringAsLongArray(String source, String regex, boolean ignoreError, long errorValue) {
		String[] strings = splitAndTrim(source, regex);
		if (strings == null) {
			return null;
		}
		
		long[] result = new long[strings.length];
		for (int i = 0; i < strings.length; ++i) {
			try {
				result[i] = parseLong(strings[i]);
			} catch (RuntimeException ex) {
				if (!ignoreError) {
					throw ex;
				} else {
					result[i] = errorValue;
				}
			}
		}
		return result;
	}
	
	public static long[] parseStringAsLongArray(String source, String regex) {
		return parseStringAsLongArray(source, regex, false, 0);
	}
	
	/**
	 * Boxed long variant with the same rules.
	 */
	public static Long[] parseStringAsLongObjectArray(String source, String regex, boolean ignoreError, long errorValue) {
		String[] strings = splitAndTrim(source, regex);
		if (strings == null) {
			return null;
		}
		
		Long[] result = new Long[strings.length];
		for (int i = 0; i < strings.length; ++i) {
			try {
				result[i] = parseLong(strings[i]);
			} catch (RuntimeException ex) {
				if (!ignoreError) {
					throw ex;
				} else {
					result[i] = errorValue;
				}
			}
		}
		return result;
	}
	
	public static Long[] parseStringAsLongObjectArray(String source, String regex) {
		return parseStringAsLongObjectArray(source, regex, false, 0L);
	}
	
	/**
	 * Decodes the bytes with the platform default charset, not with charsetUTF8.
	 */
	public static String newStringUTF8(byte[] data) {
		if (data == null) {
			return null;
		}
		
		return new String(data, 0, data.length);
	}
	
	public static String newStringUTF8(byte[] data, int off, int length) {
		if (data == null) {
			return null;
		}
		return new String(data, off, length);
	}
	
	/**
	 * Takes length chars starting at off, so off+length must not exceed the string length, and
	 * encodes them with the platform default charset.
	 */
	public static byte[] getBytesUTF8(String str, int off, int length) {
		if (str == null) {
			return null;
		}
		return str.substring(off, off + length).getBytes();
	}
	
	public static byte[] getBytesUTF8(String str) {
		if (str == null) {
			return null;
		}
		return str.getBytes();
	}
	
	/**
	 * 拆分地址，格式为"xx.xx.xx.xx:dddd", 或者仅仅为端口
	 * @param address 字符串地址
	 * @return InetSocketAddress
	 */
	public static InetSocketAddress parseSocketAddress(String address) {
		// Only text that splits into exactly two parts on ':' is accepted. "host:port" builds an
		// address for that host, and an empty host such as ":8080" gives a wildcard address on
		// that port. A non-numeric port, a port outside 0-65535, or any other number of parts
		// yields null.
		if(address == null) return null;
		String[] addr = address.split(":");
		if (addr != null && addr.length == 2 && addr[0] != null && addr[1] != null) {
			InetSocketAddress inetAddr;
			try {
				if (addr[0] != null && addr[0].length() != 0) {
					inetAddr = new InetSocketAddress(addr[0].trim(), Integer.parseInt(addr[1].trim()));
				} else {
					inetAddr = new InetSocketAddress(Integer.parseInt(addr[1].trim()));
				}
				return inetAddr;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

    /**
     * Removes braces and dashes, so it reads the form that formatLongToHex writes. Fewer than 16
     * digits go straight to Long.parseLong. Otherwise the first 16 digits are parsed as two 32-bit
     * halves and anything after them is ignored. This lets a value with the top bit set, such as
     * FFFFFFFFFFFFFFFF, come back as a negative long instead of overflowing. Example:
     * "{00000001-00000002}" gives (1 << 32) | 2 = 4294967298. A null input yields 0.
     */
    public static long parseHexToLong(String hex){
        if(hex == null)
            return 0;
        String s = hex.replace("{", "").replace("}", "").replace("-", "");
        if(s.length() < 16){
            return Long.parseLong(s, 16);
        }
        long high = Long.parseLong(s.substring(0, 8), 16);
        long low = Long.parseLong(s.substring(8, 16), 16);
        return (high << 32) | low;
    }

    /**
     * Splits the long into its upper and lower 32 bits and renders each with Integer.toHexString,
     * which treats negatives as unsigned and so gives at most eight digits. Each half is
     * left-padded with zeros to eight digits, wrapped as "{HIGH-LOW}" and upper-cased, so
     * 4294967298 becomes "{00000001-00000002}".
     */
    public static String formatLongToHex(long input) {
        int hight = (int)(input >>> 32);
        int low = (int)input;
        String hight_String = Integer.toHexString(hight);
        String low_String = Integer.toHexString(low);

        int hight_needZero = 8 - hight_String.length();
        int low_needZero = 8 - low_String.length();

        StringBuffer hight_Buffer = new StringBuffer();
        StringBuffer low_Buffer = new StringBuffer();
        for(int i = 1; i <= hight_needZero; ++i) hight_Buffer.append("0");
        for(int i = 1; i <= low_needZero; ++i) low_Buffer.append("0");
        hight_Buffer.append(hight_String);
        low_Buffer.append(low_String);

        StringBuffer result = new StringBuffer("{" + hight_Buffer.toString() +"-" + low_Buffer.toString()+ "}");
        return result.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Locale.ENGLISH keeps the result the same under every device locale, where rules such as the
     * Turkish dotted and dotless i would change letters.
     */
    public static String toLowerCase(String str) {
        return str.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 读取文件转换成String.
     */
    public static String loadFileAsString(File file) {
        // Decodes the loaded bytes with the platform default charset. An IOException is printed
        // and turns into null.
        try {
            return new String(ByteArrayHelper.loadFileAsByteArray(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Masking with 0xFF turns each signed byte into 0-255 before formatting, and one-digit values
     * get a leading zero. Every byte therefore yields exactly two lower-case digits, so -1 gives
     * "ff" and 10 gives "0a".
     */
    public static String formatByteToHex(byte[] data) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {

            String tmp = Integer.toHexString(0xFF & data[i]); //Bitwise AND Operator，按位与
            if (tmp.length()==1)
            {
                sb.append("0");
                sb.append(Integer.toHexString(0xFF & data[i]));
            }
            else
            {
                sb.append(Integer.toHexString(0xFF & data[i]));
            }

        }
        return sb.toString();
    }
}
