/*
 * Loads UTF-8 text resources line by line into one Hashtable, either keyed by line number or as
 * trimmed key:value pairs, and reads them back by key with a fallback. loadIndexed creates the
 * table, while loadProperties only adds to it, so an indexed load must come first. clear drops the
 * table and resets the line count. getString fails if it is called while no table exists.
 */
package com.game.items;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.enhance.MIDPHelper;

public class TextResource
{
    /**
     * Collects bytes up to LF into a 1024-byte buffer, dropping CR and LF; a longer line throws
     * and yields null. At end of stream null is returned, so a last line with no trailing LF is
     * never returned.
     */
    private static String readLine(InputStream is) {
        int idx = 0;
        byte[] lineBuf = new byte[1024];
        try {
            int ch;
            do {
                ch = is.read();
                byte b = (byte)ch;
                if (b != 13 && b != 10) {
                    lineBuf[idx] = b;
                    ++idx;
                }
                if (ch == 10) {
                    return new String(lineBuf, 0, idx, "UTF-8");
                }
            } while (ch != -1);
            return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    static String extractValue(String line, String prefix) {
        // Returns the text from the end of prefix to the next LF. For "a=b\n" with prefix "a=",
        // start is 2 and end is 3, giving "b". With no LF after the prefix, substring throws.
        int start = line.indexOf(prefix) + prefix.length();
        int end = line.indexOf(10, start);
        return line.substring(start, end);
    }

    public String getString(String key, String fallback) {
        Object val = entries.get(key);
        if (val != null) {
            return (String)val;
        }
        return fallback;
    }

    public void loadIndexed(String filename) {
        entries = new Hashtable();
        DataInputStream dis = new DataInputStream(MIDPHelper.d("".getClass(), filename));
        try {
            // 第一行不计入
            readLine(dis);
            while (true) {
                String line = readLine(dis);
                if (line == null) break;
                String value = line.substring(0, line.length());
                // Keys continue from the current lineCount, which only clear resets, so a second
                // load without clear appends keys after the first.
                entries.put("".concat(String.valueOf(String.valueOf(lineCount))), value);
                ++lineCount;
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                dis.close();
            }
            catch (Exception e) {
            }
        }
    }

    public void loadProperties(String filename) {
        DataInputStream dis = new DataInputStream(MIDPHelper.d("".getClass(), filename));
        try {
            while (true) {
                String line = readLine(dis);
                if (line == null) break;
                // Skips lines of two characters or fewer, lines starting with '/', and lines with
                // no colon. Splits at the first colon, so "hp: 10" gives key "hp" and value "10",
                // and a later duplicate key overwrites an earlier one.
                if (line.length() <= 2 || line.charAt(0) == '/') continue;
                int colon = line.indexOf(":");
                if (colon == -1) continue;
                String key = line.substring(0, colon);
                String val = line.substring(colon + 1, line.length());
                key = key.trim();
                val = val.trim();
                entries.put(key, val);
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                dis.close();
            }
            catch (Exception e) {
            }
        }
    }

    public void clear() {
        lineCount = 0;
        if (entries != null) {
            entries.clear();
            entries = null;
        }
    }

    public String getFirstString() {
        return getString("0", "");
    }

    public String[] getAllStrings() {
        String[] result = new String[lineCount];
        for (int i = 0; i < lineCount; ++i) {
            // Missing keys become a single space, unlike getFirstString, whose fallback is empty.
            result[i] = getString("".concat(String.valueOf(String.valueOf(i))), " ");
        }
        return result;
    }

    int lineCount = 0;
    private Hashtable entries = null;
}
