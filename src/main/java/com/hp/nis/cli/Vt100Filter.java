package com.hp.nis.cli;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a CLI reply up to and including the first match of a term pattern, dropping VT100
 * escape sequences. Whatever came after the match in the same read is discarded.
 */
public class Vt100Filter implements CliFilterIF {

    private static final Pattern VT100_ESCAPE =
            Pattern.compile("\u001b(\\[[0-9;?]*[A-Za-z]|[()][A-Za-z0-9]|[A-Za-z0-9=<>])");

    public String filterStream(InputStream source, int bufferSize, Pattern[] termPattern,
            String startOfPrompt, int timeout) {
        String reply = readUntil(source, bufferSize, termPattern, timeout, VT100_ESCAPE);
        if (reply != null && startOfPrompt != null) {
            int prompt = reply.lastIndexOf(startOfPrompt);
            if (prompt >= 0) {
                reply = reply.substring(0, prompt);
            }
        }
        return reply;
    }

    /**
     * Reads until one of the term patterns is found, the timeout passes or the stream ends, and
     * returns the text up to the end of the first match (all of it when none matched), with the
     * matches of strip removed when strip is not null; null when nothing came.
     */
    static String readUntil(InputStream source, int bufferSize, Pattern[] termPattern,
            int timeout, Pattern strip) {
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[bufferSize];
        long start = System.currentTimeMillis();
        int end = -1;
        try {
            while (end < 0 && System.currentTimeMillis() - start < timeout) {
                int bytes = source.read(buffer, 0, bufferSize);
                if (bytes < 0) {
                    break;
                }
                text.append(new String(buffer, 0, bytes, "ISO-8859-1"));
                if (strip != null) {
                    String clean = strip.matcher(text).replaceAll("");
                    text.setLength(0);
                    text.append(clean);
                }
                end = firstMatchEnd(text, termPattern);
            }
        } catch (IOException e) {
            // a read timeout or a closed connection ends the reply
        }
        if (end < 0 && text.length() == 0) {
            return null;
        }
        return end < 0 ? text.toString() : text.substring(0, end);
    }

    /**
     * The length of the shortest start of the text in which one of the patterns is found, or
     * -1 when none is found in the whole text.
     */
    private static int firstMatchEnd(CharSequence text, Pattern[] termPattern) {
        int end = -1;
        for (Pattern p : termPattern) {
            Matcher m = p.matcher(text);
            if (!m.find()) {
                continue;
            }
            int low = 0;
            int high = m.end();
            while (low < high) {
                int mid = (low + high) / 2;
                if (m.reset().region(0, mid).find()) {
                    high = mid;
                } else {
                    low = mid + 1;
                }
            }
            if (end < 0 || high < end) {
                end = high;
            }
        }
        return end;
    }
}
