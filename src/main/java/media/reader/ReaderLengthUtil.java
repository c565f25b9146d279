/*
 * Returns the total input length reported by the given InputReader.
 */
package media.reader;

import android.media.MediaParser.InputReader;

public abstract class ReaderLengthUtil {
    public static long getLength(InputReader reader) {
        return reader.getLength();
    }
}
