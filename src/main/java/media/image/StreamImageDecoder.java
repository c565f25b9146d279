/*
 * Glide decoder that turns an InputStream into a bitmap resource through the platform
 * ImageDecoder. The stream is read fully into a ByteBuffer, wrapped as an ImageDecoder source, and
 * handed to Glide's BitmapImageDecoderResourceDecoder, which decodes it at the requested width and
 * height.
 */
package media.image;

import android.graphics.ImageDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;

public final class StreamImageDecoder implements ResourceDecoder {
    private final BitmapImageDecoderResourceDecoder decoder = new BitmapImageDecoderResourceDecoder();

    /**
     * The source must be an InputStream; anything else fails the cast with a ClassCastException.
     */
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return this.decodeStream((InputStream)source, width, height, options);
    }

    public boolean handles(Object source, Options options) {
        return this.handlesStream((InputStream)source, options);
    }

    public Resource decodeStream(InputStream stream, int width, int height, Options options) throws IOException {
        ImageDecoder.Source imageSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(stream));
        return this.decoder.decode(imageSource, width, height, options);
    }

    /**
     * Accepts every stream without inspecting it.
     */
    public boolean handlesStream(InputStream stream, Options options) {
        return true;
    }
}
