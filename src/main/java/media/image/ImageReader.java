/*
 * Gives image decoding one way to read the header type, the orientation and the pixels from a file
 * descriptor, an input stream or a byte buffer. Each reader returns its source to the start before
 * every read, so the header calls and decodeBitmap can run repeatedly and in any order on one
 * source. Header parsing goes through Glide's ImageHeaderParserUtils with the supplied parser list
 * and array pool, and pixel decoding uses BitmapFactory with the caller's options. close matters
 * only for the stream reader, which owns a buffer.
 */
package media.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * An interface for reading image data from some underlying resource.
 */
interface ImageReader {
    /**
     * When options has inJustDecodeBounds set, BitmapFactory fills in the bounds and returns null
     * instead of a bitmap; it also returns null when the data cannot be decoded.
     */
    Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    int getOrientation() throws IOException;

    ImageHeaderParser.ImageType getImageType() throws IOException;

    void close();

    /**
     * Wraps the descriptor in a rewinder that seeks back to the start before each use; the
     * descriptor is not closed here.
     */
    public static final class FileDescriptorImageReader implements ImageReader {
        private final ArrayPool pool;
        private final ParcelFileDescriptorRewinder rewinder;
        private final List<ImageHeaderParser> parsers;

        FileDescriptorImageReader(ParcelFileDescriptor descriptor, List<ImageHeaderParser> parsers, ArrayPool pool) {
            this.pool = (ArrayPool)Preconditions.checkNotNull(pool);
            this.parsers = (List) Preconditions.checkNotNull(parsers);
            this.rewinder = new ParcelFileDescriptorRewinder(descriptor);
        }

        public int getOrientation() throws IOException {
            // The rewinder itself is passed, not a stream, so the utility can rewind the
            // descriptor on its own.
            return ImageHeaderParserUtils.getOrientation(this.parsers, this.rewinder, this.pool);
        }

        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeFileDescriptor(this.rewinder.rewindAndGet().getFileDescriptor(), null, options);
        }

        public void close() {
        }

        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(this.parsers, this.rewinder, this.pool);
        }
    }

    /**
     * InputStreamRewinder buffers the stream with a mark, so rewindAndGet resets it to the start;
     * close releases that buffer.
     */
    public static final class StreamImageReader implements ImageReader {
        private final InputStreamRewinder streamRewinder;
        private final ArrayPool pool;
        private final List<ImageHeaderParser> parsers;

        StreamImageReader(InputStream stream, List<ImageHeaderParser> parsers, ArrayPool pool) {
            this.pool = (ArrayPool)Preconditions.checkNotNull(pool);
            this.parsers = (List)Preconditions.checkNotNull(parsers);
            this.streamRewinder = new InputStreamRewinder(stream, pool);
        }

        public int getOrientation() throws IOException {
            // Rewinding first lets this work even after decodeBitmap or getImageType has consumed
            // the stream.
            return ImageHeaderParserUtils.getOrientation(this.parsers, this.streamRewinder.rewindAndGet(), this.pool);
        }

        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeStream(this.streamRewinder.rewindAndGet(), null, options);
        }

        public void close() {
            this.streamRewinder.cleanup();
        }

        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(this.parsers, this.streamRewinder.rewindAndGet(), this.pool);
        }
    }

    /**
     * Each read rewinds the buffer's position to zero. Nothing here holds a resource that must be
     * released, so close does nothing.
     */
    public static final class ByteBufferImageReader implements ImageReader {
        private final ByteBuffer byteBuffer;
        private final List<ImageHeaderParser> parsers;
        private final ArrayPool pool;

        ByteBufferImageReader(ByteBuffer byteBuffer, List<ImageHeaderParser> parsers, ArrayPool pool) {
            this.byteBuffer = byteBuffer;
            this.parsers = parsers;
            this.pool = pool;
        }

        private InputStream newStream() {
            // The stream reads from position zero of the shared buffer, and a decode leaves the
            // position advanced until the next rewind.
            return ByteBufferUtil.toStream(ByteBufferUtil.rewind(this.byteBuffer));
        }

        public int getOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(this.parsers, ByteBufferUtil.rewind(this.byteBuffer), this.pool);
        }

        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(this.newStream(), null, options);
        }

        public void close() {
        }

        public ImageHeaderParser.ImageType getImageType() throws IOException {
            // Type detection is called here without the array pool.
            return ImageHeaderParserUtils.getType(this.parsers, ByteBufferUtil.rewind(this.byteBuffer));
        }
    }

}
