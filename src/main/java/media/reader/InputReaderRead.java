/*
 * Forwards a read of up to length bytes into buffer at offset to the InputReader and returns the
 * count it reports.
 */
package media.reader;

import android.media.MediaParser.InputReader;

import java.io.IOException;

public abstract class InputReaderRead {
    public static int read(InputReader reader, byte[] buffer, int offset,
        int length) throws IOException {
        return reader.read(buffer, offset, length);
    }
}
