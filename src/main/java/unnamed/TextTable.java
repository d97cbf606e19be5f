/*
 * Reads /texts.txt once, on the first get, into a list of lines split on newline with carriage
 * returns dropped, and returns the line at a zero-based id.
 */
package unnamed;

import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The program's texts, one a line of the UTF-8 resource /texts.txt.
 */
public final class TextTable {

    private static Vector lines;

    public static String get(int id) {
        if (lines == null) {
            lines = new Vector();
            try {
                InputStreamReader in = new InputStreamReader(
                        TextTable.class.getResourceAsStream("/texts.txt"), "UTF-8");
                StringBuffer line = new StringBuffer();
                for (int c = in.read(); c != -1; c = in.read()) {
                    if (c == '\n') {
                        lines.addElement(line.toString());
                        line.setLength(0);
                    } else if (c != '\r') {
                        line.append((char) c);
                    }
                }
                // The text after the last newline is added too, so a trailing newline yields an
                // empty final entry.
                lines.addElement(line.toString());
                in.close();
            } catch (Exception e) {
                // Texts read so far stay.
            }
        }
        // An id past the lines read throws ArrayIndexOutOfBoundsException; after a failed read
        // lines stays non-null, so the file is never read again.
        return (String) lines.elementAt(id);
    }
}
