/*
 * Reads a JPEG's frame size and comment from its header, and checks a WebP header for the VP8X
 * chunk with its animation flag. readJpegInfo starts at the SOI marker and walks the marker
 * segments one by one. It takes the size from an SOF0 to SOF3 segment and the text from a COM
 * segment, and returns them as a JpegInfo. Malformed input raises RuntimeException and read
 * failures surface as IOException. Streams are closed in finally blocks, where close errors are
 * only logged.
 */
package app.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class JpegUtils {

    /**
     * Encodes one byte per character; builds the tag compared in matchesAt.
     */
    public static byte[] asciiBytes(final String s) {
        try {
            final byte[] b = s.getBytes("ASCII");
            return b;
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII not found!", e);
        }
    }

    /**
     * Result holder. comment stays null, and width and height stay 0, when the scan ends before
     * those segments are found.
     */
    public static class JpegInfo {
        public final int width;
        public final int height;
        public final String format;
        public final char[] comment;

        public JpegInfo(final int width, final int height, final char[] comment, final String jpegstring) {
            this.width = width;
            this.height = height;
            this.comment = comment;
            this.format = jpegstring;
        }

        @Override
        public String toString() {
            // Example output: "jpeg 640x480 (hello)"; the parenthesized part appears only when a
            // comment was read.
            final StringBuffer sb = new StringBuffer();
            sb.append(format);
            sb.append(" ");
            sb.append(width);
            sb.append("x");
            sb.append(height);
            if(comment != null) {
                sb.append(" (");
                sb.append(comment);
                sb.append(")");
            }
            return sb.toString();
        }
    }

    public static final JpegInfo readJpegInfo(File file) throws IOException {
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            final byte s[] = new byte[2];
            // A file shorter than two bytes fails as an invalid JPEG rather than with an
            // IOException.
            if (stream.read(s, 0, 2) < 2) {
                throw new RuntimeException("Not a valid Jpeg file!");
            }
            // FF D8 is the JPEG start-of-image marker; anything else is rejected.
            if (s[0] == (byte) 0xff && s[1] == (byte) 0xd8) {
                int marker = 0;
                boolean sizefound = false;
                boolean commentfound = false;
                int width = 0;
                int height = 0;
                char[] comment = null;
                // Scan segments until the frame size and the comment are found or the scan starts
                while (marker != 0xda && (!sizefound || !commentfound)) {
                    // The outer loop ends at the start-of-scan marker 0xDA, after which image data
                    // follows, or once size and comment are both known. This inner loop skips
                    // bytes up to the next 0xFF and treats end of file as an invalid file. The
                    // line after it skips fill bytes, so marker holds the first byte that is not
                    // 0xFF.
                    while ((marker = stream.read()) != 0xff) {
                        if (marker == -1) {
                            throw new RuntimeException("Not a valid Jpeg file!");
                        }
                    }
                    while ((marker = stream.read()) == 0xff) ;

                    // The segment length is big-endian and counts its own two bytes; for example,
                    // bytes 0x00 0x11 give 17. At end of file read returns -1, which yields a
                    // negative length and the invalid-file error.
                    int length = stream.read();
                    length = length * 256 + stream.read();
                    if (length < 2) {
                        throw new RuntimeException("Not a valid Jpeg file!");
                    }

                    // SOF0 to SOF3 hold one precision byte, then height and width as two-byte
                    // big-endian values. These plus the length make 7 bytes, so a length of 17
                    // leaves 10 bytes to skip.
                    if (marker >= 0xc0 && marker <= 0xc3) {
                        stream.read();
                        height = stream.read();
                        height = height * 256 + stream.read();
                        width = stream.read();
                        width = width * 256 + stream.read();
                        for (int i = 0; i < length - 7; i++) {
                            stream.read();
                        }
                        sizefound = true;
                    } else if (marker == 0xfe) {
                        // The COM payload is copied into chars, one char per byte.
                        commentfound = true;
                        comment = new char[length - 2];
                        for (int i = 0; i < length - 2; i++) {
                            comment[i] = (char) stream.read();
                        }
                    } else {
                        // Other segments are skipped by their payload length.
                        for (int i = 0; i < length - 2; i++) {
                            stream.read();
                        }
                    }
                }
                return new JpegInfo(width, height, comment, "jpeg");
            } else {
                throw new RuntimeException("Not a valid Jpeg file!");
            }
        } finally {
            // A failed close is logged, not thrown, so it cannot replace the result or an
            // exception already in flight.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch(IOException e) {
                LogUtils.logException(e);
            }
        }

    }

    private static final byte vp8xTag[] = asciiBytes("VP8X");

    /**
     * Compares tag against data starting at offset. Returns false for null arrays or when the tag
     * would run past the end; a 4-byte tag at offset 12 needs at least 16 bytes.
     */
    private static boolean matchesAt(final byte data[], final int offset, final byte tag[]) {
        if ((tag == null) || (data == null)) {
            return false;
        }
        if (tag.length + offset > data.length) {
            return false;
        }
        for (int i = 0; i < tag.length; i++) {
            if (data[i + offset] != tag[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWebpHeader(final byte s[], final int offset) {
        // Reads byte offset plus 20 directly, so the array must hold at least offset plus 21
        // bytes. Returns true only when VP8X sits at offset 12 and bit 0x02 of the flags byte, the
        // VP8X animation flag, is set; a still WebP gives false.
        boolean isVp8x = matchesAt(s, offset + 12, vp8xTag);
        boolean isAnimation = (s[offset + 20] & 2) == 2;
        if(isVp8x && isAnimation) {
            return true;
        }

        return false;
    }

    /**
     * Tests the file's first 34 bytes as a header at offset 0.
     */
    public static final boolean isWebp(File file) throws IOException {
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            final byte s[] = new byte[34];
            stream.read(s, 0, 34);
            return isWebpHeader(s, 0);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch(IOException e) {
                LogUtils.logException(e);
            }
        }
    }

}
