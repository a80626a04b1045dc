/*
 * Static string helpers with no instance state. They cover empty checks, signed integer parsing
 * with radix prefixes, splitting text into trimmed parts and numeric arrays, joining and repeating
 * strings, UTF-8 conversion, reading a whole file, and parsing socket addresses, date-time text,
 * dotted IPv4 strings and braced hex ids. parseInt and parseLong read the sign and prefix, then
 * hand the rest to one of the per-radix digit loops. The array parsers first run splitAndTrim,
 * then feed each part to those parsers. Two shared static fields exist: FIELD_SEPERACTOR_DEFS
 * drives the date-field splitting, and charsetUTF8 is used by every UTF-8 conversion.
 */
package com.netease.nusdk.base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static, so the class is used only through its name.
 */
public class StringHelper {
    
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
    
    public static boolean isEmptyContent(String str) {
        // Unlike isEmpty, this also counts whitespace-only text such as "  \t" as empty, because
        // trim removes it first.
        return str == null || str.trim().isEmpty();
    }
    
    /**
     * Holds seven rows, one per slot of the value array in parseYYYYMMDDHHmmSSAsCalendar. For each
     * field, the candidates are tried in row order, and the first one found anywhere after the
     * current offset ends the field, even if a later candidate sits closer. So "1-2/3" ends field
     * 0 at '/', which makes the field "1-2" and fails.
     */
    public static final char[][] FIELD_SEPERACTOR_DEFS = {
            { '/', '-' }, // yyyy - split by / or -
            { '/', '-' }, // MM - split by / or -
            { ' ', '\t' }, // dd - split by space or tab
            { ':', '-' }, // HH - split by : or -
            { ':', '-' }, // mm - split by : or -
            { '.' }, // SS - split by .
            {} // ms - the end
    };
    
    /**
     * Parses from off to the end of val, with no prefix or sign. Each digit shifts the running
     * value left four bits and ORs in the digit, so "1A" gives 16 + 10 = 26. Digits past eight are
     * shifted out, so "FFFFFFFF" yields -1.
     */
    public static int parseHexInt(String val, int off) throws NumberFormatException {
        int len = val.length();
        // Throws only when off equals the length, for example "0x" with nothing after the prefix.
        if (len == off) {
            throw new NumberFormatException("empty hex body");
        }
        
        int result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            result <<= 4;
            
            if (ch >= '0' && ch <= '9') {
                result |= ch - '0';
            }
            else if (ch >= 'a' && ch <= 'f') {
                result |= ch - 'a' + 10;
            }
            else if (ch >= 'A' && ch <= 'F') {
                result |= ch - 'A' + 10;
            }
            else {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    /**
     * Converts a single hex character to its value 0-15 and rejects anything else.
     */
    public static int hexToInt(int ch) throws NumberFormatException {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }
        else if (ch >= 'a' && ch <= 'f') {
            return ch - 'a' + 10;
        }
        else if (ch >= 'A' && ch <= 'F') {
            return ch - 'A' + 10;
        }
        else {
            throw new NumberFormatException("bad hex number '" + ch + "'");
        }
    }
    
    /**
     * Multiplies by ten before adding each digit, so "305" gives 3, 30, 305. Overflow wraps
     * silently, and a sign character is rejected here because parseInt strips it beforehand.
     */
    public static int parseDecInt(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty dec body");
        }
        
        int result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            result *= 10;
            
            if (ch >= '0' && ch <= '9') {
                result += ch - '0';
            }
            else {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    public static int parseOctInt(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty oct body");
        }
        
        int result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            // Shifting by three bits is the same as multiplying by eight, so "17" gives 8 + 7 =
            // 15.
            result <<= 3;
            
            if (ch >= '0' && ch <= '7') {
                result += ch - '0';
            }
            else {
                throw new NumberFormatException("bad oct number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    public static int parseBinInt(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty bin body");
        }
        
        int result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            // Adds one bit per character, so "101" gives 5.
            result <<= 1;
            
            if (ch >= '0' && ch <= '1') {
                result |= ch - '0';
            }
            else {
                throw new NumberFormatException("bad bin number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    /**
     * Accepts an optional '+' or '-', then picks a radix from the prefix. '#' or 0x means hex, 0o
     * means octal, 0b means binary, and anything else is decimal. The sign is applied by
     * multiplying the unsigned result, so "-#1A" gives -26.
     */
    public static int parseInt(String val) throws NumberFormatException {
        if (val == null) {
            throw new NumberFormatException("null");
        }
        
        int len = val.length();
        if (len == 0) {
            throw new NumberFormatException("empty");
        }
        
        int idx = 0;
        char signChar = val.charAt(0);
        int sign = 1;
        
        if (signChar == '-') {
            idx++;
            sign = -1;
        }
        else if (signChar == '+') {
            idx++;
        }
        
        // After a sign, idx can equal len, as in "-". Neither prefix branch then applies, and
        // parseDecInt throws "empty dec body".
        if (idx < len && val.charAt(idx) == '#') {
            return parseHexInt(val, idx + 1) * sign;
        }
        else if (idx + 1 < len && val.charAt(idx) == '0') {
            char ch = val.charAt(idx + 1);
            if (ch == 'x' || ch == 'X') {
                return parseHexInt(val, idx + 2) * sign;
            }
            else if (ch == 'o' || ch == 'O') {
                return parseOctInt(val, idx + 2) * sign;
            }
            else if (ch == 'b' || ch == 'B') {
                return parseBinInt(val, idx + 2) * sign;
            }
            
            // A leading zero with no letter does not mean octal. "012" skips the zero and parses
            // "12" as decimal 12.
            return parseDecInt(val, idx + 1) * sign;
        }
        else {
            return parseDecInt(val, idx) * sign;
        }
    }
    
    /**
     * The 64-bit twin of parseHexInt. It holds up to sixteen hex digits before the high ones are
     * shifted out.
     */
    public static long parseHexLong(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty hex body");
        }
        
        long result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            result <<= 4;
            
            if (ch >= '0' && ch <= '9') {
                result |= ch - '0';
            }
            else if (ch >= 'a' && ch <= 'f') {
                result |= ch - 'a' + 10;
            }
            else if (ch >= 'A' && ch <= 'F') {
                result |= ch - 'A' + 10;
            }
            else {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    public static long parseDecLong(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty dec body");
        }
        
        long result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            result *= 10;
            
            if (ch >= '0' && ch <= '9') {
                result += ch - '0';
            }
            else {
                throw new NumberFormatException("bad hex number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    public static long parseOctLong(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty oct body");
        }
        
        long result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            result <<= 3;
            
            if (ch >= '0' && ch <= '7') {
                result |= ch - '0';
            }
            else {
                throw new NumberFormatException("bad oct number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    public static long parseBinLong(String val, int off) throws NumberFormatException {
        int len = val.length();
        if (len == off) {
            throw new NumberFormatException("empty bin body");
        }
        
        long result = 0;
        for (; off < len; off++) {
            char ch = val.charAt(off);
            
            result <<= 1;
            
            if (ch >= '0' && ch <= '1') {
                result |= ch - '0';
            }
            else {
                throw new NumberFormatException("bad bin number '" + ch + "'");
            }
        }
        
        return result;
    }
    
    /**
     * Follows the same prefix and sign rules as parseInt, but dispatches to the long parsers, so
     * the same input gives the same value with a 64-bit range.
     */
    public static long parseLong(String val) throws NumberFormatException {
        if (val == null) {
            throw new NumberFormatException("null");
        }
        
        int len = val.length();
        if (len == 0) {
            throw new NumberFormatException("empty");
        }
        
        int idx = 0;
        char signChar = val.charAt(0);
        int sign = 1;
        
        if (signChar == '-') {
            idx++;
            sign = -1;
        }
        else if (signChar == '+') {
            idx++;
        }
        
        if (idx < len && val.charAt(idx) == '#') {
            return parseHexLong(val, idx + 1) * sign;
        }
        else if (idx + 1 < len && val.charAt(idx) == '0') {
            char ch = val.charAt(idx + 1);
            if (ch == 'x' || ch == 'X') {
                return parseHexLong(val, idx + 2) * sign;
            }
            else if (ch == 'o' || ch == 'O') {
                return parseOctLong(val, idx + 2) * sign;
            }
            else if (ch == 'b' || ch == 'B') {
                return parseBinLong(val, idx + 2) * sign;
            }
            
            return parseDecLong(val, idx + 1) * sign;
        }
        else {
            return parseDecLong(val, idx) * sign;
        }
    }
    
    /**
     * Returns the whole file decoded with charset, or null on any failure, including an unknown
     * charset name. The buffer size is min(file length, maxBuffer), but at least one byte for a
     * zero-length file. maxBuffer <= 0 gives a size that BufferedInputStream rejects, so the
     * result is null.
     */
    public static String readFileAsString(File f, String charset, int maxBuffer) {
        InputStream fis = null;
        Reader reader = null;
        try {
            fis = new FileInputStream(f);
            fis = new BufferedInputStream(fis, (int) Math.min(Math.max(f.length(), 1), maxBuffer));
            
            reader = new InputStreamReader(fis, charset);
            
            StringBuffer sb = new StringBuffer();
            int ch;
            // The reader returns one decoded UTF-16 unit per call and -1 at end of stream. Each
            // unit is appended as is.
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
            
            return sb.toString();
        }
        catch (Exception e) {
            return null;
        }
        finally {
            // The reader is closed first, and closing it also closes the stream it wraps. The
            // separate fis close still matters when the InputStreamReader constructor failed, for
            // example on an unknown charset, because reader is then still null.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e) {}
            }
            
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (Exception e) {}
            }
        }
    }
    
    /**
     * The identity test lets a null element match a null str, which equals alone could not do.
     */
    public static boolean containes(String[] strs, String str) {
        if (strs == null) {
            return false;
        }
        
        for (String s : strs) {
            if (s == str || (s != null && s.equals(str))) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Same as containes, but compares with equalsIgnoreCase, so "ABC" matches "abc".
     */
    public static boolean containesIgnoreCase(String[] strs, String str) {
        if (strs == null) {
            return false;
        }
        
        for (String s : strs) {
            if (s == str || (s != null && s.equalsIgnoreCase(str))) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * The source is trimmed before splitting, then each part is trimmed, so " 1 , 2 ,3 " with ","
     * gives ["1","2","3"]. An empty source yields one empty part. A source starting with a
     * separator yields a leading empty part, while split drops trailing empty parts.
     */
    public static String[] splitAndTrim(String source, String regex) {
        if (source == null) {
            return null;
        }
        
        String[] result = source.trim().split(regex);
        for (int i = 0; i < result.length; i++) {
            if (result[i] != null) {
                result[i] = result[i].trim();
            }
        }
        
        return result;
    }
    
    /**
     * Each trimmed part goes through parseInt, so prefixes apply per element. With ignoreError
     * true and errorValue -1, "1,#10,x" gives [1,16,-1]. With ignoreError false, the first failure
     * propagates and nothing is returned.
     */
    public static int[] parseStringAsIntArray(String source, String regex, boolean ignoreError, int errorValue) {
        String[] strings = splitAndTrim(source, regex);
        if (strings == null) {
            return null;
        }
        
        int[] result = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            try {
                result[i] = parseInt(strings[i]);
            }
            catch (RuntimeException e) {
                if (!ignoreError) {
                    throw e;
                }
                
                result[i] = errorValue;
            }
        }
        
        return result;
    }
    
    /**
     * This overload passes ignoreError false, so any bad element throws, and errorValue 0 is never
     * used.
     */
    public static int[] parseStringAsIntArray(String source, String regex) {
        return parseStringAsIntArray(source, regex, false, 0);
    }
    
    /**
     * Boxed variant of parseStringAsIntArray with the same splitting, parsing and error rules.
     * Every slot is filled, either with a parsed value or with errorValue.
     */
    public static Integer[] parseStringAsIntObjectArray(String source, String regex, boolean ignoreError,
            int errorValue) {
        String[] strings = splitAndTrim(source, regex);
        if (strings == null) {
            return null;
        }
        
        Integer[] result = new Integer[strings.length];
        for (int i = 0; i < strings.length; i++) {
            try {
                result[i] = parseInt(strings[i]);
            }
            catch (RuntimeException e) {
                if (!ignoreError) {
                    throw e;
                }
                
                result[i] = errorValue;
            }
        }
        
        return result;
    }
    
    public static Integer[] parseStringAsIntObjectArray(String source, String regex) {
        return parseStringAsIntObjectArray(source, regex, false, 0);
    }
    
    /**
     * Long variant using parseLong, so values beyond the int range survive, for example
     * "0x100000000" gives 4294967296.
     */
    public static long[] parseStringAsLongArray(String source, String regex, boolean ignoreError, long errorValue) {
        String[] strings = splitAndTrim(source, regex);
        if (strings == null) {
            return null;
        }
        
        long[] result = new long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            try {
                result[i] = parseLong(strings[i]);
            }
            catch (RuntimeException e) {
                if (!ignoreError) {
                    throw e;
                }
                
                result[i] = errorValue;
            }
        }
        
        return result;
    }
    
    public static long[] parseStringAsLongArray(String source, String regex) {
        return parseStringAsLongArray(source, regex, false, 0);
    }
    
    /**
     * Boxed long variant with the same rules as parseStringAsLongArray.
     */
    public static Long[] parseStringAsLongObjectArray(String source, String regex, boolean ignoreError, long errorValue) {
        String[] strings = splitAndTrim(source, regex);
        if (strings == null) {
            return null;
        }
        
        Long[] result = new Long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            try {
                result[i] = parseLong(strings[i]);
            }
            catch (RuntimeException e) {
                if (!ignoreError) {
                    throw e;
                }
                
                result[i] = errorValue;
            }
        }
        
        return result;
    }
    
    public static Long[] parseStringAsLongObjectArray(String source, String regex) {
        return parseStringAsLongObjectArray(source, regex, false, 0);
    }
    
    /**
     * Repeats n count times with no separator. A count of zero or less gives "".
     */
    public static String generateString(String n, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(n);
        }
        
        return sb.toString();
    }
    
    /**
     * The separator goes only between copies, so ("?", ",", 3) gives "?,?,?" and a count of 1
     * gives "?" alone.
     */
    public static String generateString(String n, String sep, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(n);
            if (i < count - 1) {
                sb.append(sep);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Appends to the caller's buffer and returns nothing. A null or empty list leaves the buffer
     * untouched. With addLastSep true, ["a","b"] and ";" append "a;b;", and with false they append
     * "a;b".
     */
    public static void appendStrings(StringBuffer sb, String[] list, String sep, boolean addLastSep) {
        if (list == null || list.length == 0) {
            return;
        }
        
        for (int i = 0; i < list.length; i++) {
            sb.append(list[i]);
            if (i < list.length - 1 || addLastSep) {
                sb.append(sep);
            }
        }
    }
    
    public static void appendStrings(StringBuffer sb, String[] list, String sep) {
        appendStrings(sb, list, sep, false);
    }
    
    /**
     * A null or empty list gives "" without allocating a buffer. Otherwise the joining is
     * delegated to appendStrings.
     */
    public static String combineString(String[] list, String sep, boolean addLastSep) {
        if (list == null || list.length == 0) {
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        appendStrings(sb, list, sep, addLastSep);
        return sb.toString();
    }
    
    public static String combineString(String[] list, String sep) {
        return combineString(list, sep, false);
    }
    
    /**
     * The List version keeps its own index counter to find the last element while iterating with
     * for-each. Its output matches the array version.
     */
    public static void appendStrings(StringBuffer sb, List<String> list, String sep, boolean addLastSep) {
        if (list == null || list.size() == 0) {
            return;
        }
        
        int idx = 0;
        for (String s : list) {
            sb.append(s);
            if (idx < list.size() - 1 || addLastSep) {
                sb.append(sep);
            }
            
            idx++;
        }
    }
    
    public static void appendStrings(StringBuffer sb, List<String> list, String sep) {
        appendStrings(sb, list, sep, false);
    }
    
    /**
     * List counterpart of the array combineString, with the same empty and separator rules.
     */
    public static String combineString(List<String> list, String sep, boolean addLastSep) {
        if (list == null || list.size() == 0) {
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        appendStrings(sb, list, sep, addLastSep);
        return sb.toString();
    }
    
    public static String combineString(List<String> list, String sep) {
        return combineString(list, sep, false);
    }
    
    /**
     * This shared instance is used by each UTF-8 conversion below, so lookups by name are not
     * repeated.
     */
    public static Charset charsetUTF8 = Charset.forName("UTF-8");
    
    public static String newStringUTF8(byte[] data) {
        if (data == null) {
            return null;
        }
        
        return new String(data, charsetUTF8);
    }
    
    /**
     * Here off and length count bytes in data, not characters.
     */
    public static String newStringUTF8(byte[] data, int off, int length) {
        if (data == null) {
            return null;
        }
        
        return new String(data, off, length, charsetUTF8);
    }
    
    /**
     * Here off and length count characters of str. Only that substring is encoded, so the byte
     * array can be longer than length when there are multi-byte characters.
     */
    public static byte[] getBytesUTF8(String str, int off, int length) {
        if (str == null) {
            return null;
        }
        
        return str.substring(off, off+length).getBytes(charsetUTF8);
    }
    
    public static byte[] getBytesUTF8(String str) {
        if (str == null) {
            return null;
        }
        
        return str.getBytes(charsetUTF8);
    }
    
    /**
     * Returns null rather than throwing for any input that is not exactly "host:port". A value
     * with more colons, or one like "host:" where split drops the empty trailing part, yields
     * null.
     */
    public static InetSocketAddress parseSocketAddress(String address) {
        if (address == null) {
            return null;
        }
        
        String[] addr = address.split(":");
        if (addr == null || addr.length != 2 || addr[0] == null || addr[1] == null) {
            return null;
        }
        
        try {
            InetSocketAddress inetAddr;
            // An empty host, as in ":8080", selects the port-only constructor, which builds a
            // wildcard address.
            if (addr[0] == null || addr[0].isEmpty()) {
                inetAddr = new InetSocketAddress(Integer.parseInt(addr[1].trim()));
            }
            else {
                inetAddr = new InetSocketAddress(addr[0].trim(), Integer.parseInt(addr[1].trim()));
            }
            
            return inetAddr;
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Reads up to seven numeric fields, from year to milliseconds, and stops when the input runs
     * out. Fields that are never reached keep their defaults. For "12-3-4 5:6", the fields are 12,
     * 3, 4, 5 and 6, seconds and milliseconds stay 0, and the last field runs to the end because
     * no ':' or '-' follows it.
     */
    public static Calendar parseYYYYMMDDHHmmSSAsCalendar(String str) throws IllegalArgumentException {
        // The defaults are month 1 and day 1, so a year-only input gives the first day of that
        // year. Every value is narrowed to short.
        short[] val = { 0, 1, 1, 0, 0, 0, 0 };
        
        int offset = 0;
        int length = str.length();
        
        for (int i = 0; i < FIELD_SEPERACTOR_DEFS.length && offset < length; i++) {
            int sepIndex = -1;
            for (int j = 0; j < FIELD_SEPERACTOR_DEFS[i].length; j++) {
                sepIndex = str.indexOf(FIELD_SEPERACTOR_DEFS[i][j], offset);
                if (sepIndex >= 0) {
                    break;
                }
            }
            // If no separator is found, the field runs to the end of the string. This is how the
            // last supplied field is taken.
            if (sepIndex < 0) {
                sepIndex = length;
            }
            
            String fieldStr = str.substring(offset, sepIndex).trim();
            try {
                val[i] = (short) Integer.parseInt(fieldStr);
                // Skips exactly one separator character. Fields are still trimmed, so extra spaces
                // around numbers are accepted.
                offset = sepIndex + 1;
            }
            catch (NumberFormatException e) {
                // offset still points at the start of the failing field here, because it is
                // advanced only after a successful parse.
                throw new IllegalArgumentException("bad field '" + fieldStr + "' at " + offset);
            }
        }
        
        // Starts from the current time in the default time zone, then overwrites every field.
        // Calendar is lenient by default, so a value such as month 13 rolls into the next year
        // instead of failing.
        Calendar c = Calendar.getInstance();
        // The month is stored from 1 in the text, so it is lowered by one to fit Calendar's
        // zero-based months.
        c.set(val[0], val[1] - 1, val[2], val[3], val[4], val[5]);
        c.set(Calendar.MILLISECOND, val[6]);
        
        return c;
    }
    
    /**
     * The Timestamp gets the Calendar's epoch milliseconds, so the text is read in the default
     * time zone.
     */
    public static Timestamp parseYYYYMMDDHHmmSSAsTimestamp(String str) throws IllegalArgumentException {
        Calendar cal = parseYYYYMMDDHHmmSSAsCalendar(str);
        return new Timestamp(cal.getTimeInMillis());
    }
    
    /**
     * Needs exactly four dot-separated parts. They are packed from high byte to low, so parts 1,
     * 2, 3, 4 give 0x01020304, which is 16909060. The long result keeps large first parts
     * positive.
     */
    public static long parseIPv4(String ip) throws IllegalArgumentException {
        if (ip == null) {
            throw new IllegalArgumentException("null");
        }
        
        String[] arg = ip.trim().split("\\.");
        if (arg == null || arg.length != 4) {
            throw new IllegalArgumentException("bad IPv4 address");
        }
        
        long lip;
        try {
            lip = Long.parseLong(arg[0]) << 24 | Long.parseLong(arg[1]) << 16 | Long.parseLong(arg[2]) << 8
                    | Long.parseLong(arg[3]);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("bad IPv4 address", e);
        }
        
        return lip;
    }
    
    /**
     * Writes the high 32 bits and the low 32 bits as eight lowercase hex digits each, so
     * 0x100000002 becomes "{00000001-00000002}". The unsigned shift keeps a negative id from
     * filling the high half with sign bits.
     */
    public static String formatAppId(long appId) {
        return String.format("{%08x-%08x}", appId >>> 32, appId & 0xFFFFFFFFL);
    }
    
    /**
     * Reverses formatAppId. Braces are optional and stripped one at a time. A single '-' splits
     * the text into a high and a low half, and text without a dash is read as one hex number.
     * Malformed input gives null instead of throwing.
     */
    public static Long parseAppId(String id) {
        if (id == null) {
            return null;
        }
        
        String s = id.trim();
        
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        if (s.endsWith("}")) {
            s = s.substring(0, s.length() - 1);
        }
        
        if (s.contains("-")) {
            String[] str = s.split("\\-");
            // Requires exactly two halves. "a-b-c" is rejected, and so is a lone "-", which split
            // turns into an empty array.
            if (str.length != 2) {
                return null;
            }
            
            try {
            // The first half is shifted into the upper 32 bits, and the second half is ORed into
            // the lower bits, which rebuilds the id written by formatAppId.
            long l = StringHelper.parseHexLong(str[0], 0) << 32;
            return l | StringHelper.parseHexLong(str[1], 0);
            }
            catch (Exception e) {
            return null;
            }
        }
        else {
            try {
            return StringHelper.parseHexLong(s, 0);
            }
            catch (Exception e) {
            return null;
            }
        }
    }
    
}
