/*
 * Casts an untyped object to MediaParser.InputReader; any other type throws ClassCastException.
 */
package media.reader;

import android.media.MediaParser.InputReader;

public abstract class InputReaderCast {
    public static InputReader asInputReader(Object reader) {
        return (InputReader) reader;
    }
}
