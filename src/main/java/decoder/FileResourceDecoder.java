/*
 * Glide decoder that accepts any input and wraps a File in a FileResource without reading it; the
 * generic overrides cast their Object input to File.
 */
package decoder;

import java.io.File;

import com.bumptech.glide.load.resource.file.FileResource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

/**
 * Creates resources for files.
 */
public class FileResourceDecoder implements ResourceDecoder {
    @Override
    public boolean handles(Object file, Options options) {
        // The cast runs before delegation, so a non-File input throws ClassCastException.
        return handlesFile((File) file, options);
    }

    @Override
    public Resource decode(Object file, int width, int height, Options options) {
        return decodeFile((File) file, width, height, options);
    }

    /**
     * Width, height and options are ignored. The file is only wrapped in FileResource.
     */
    public Resource decodeFile(File file, int width, int height, Options options) {
        return new FileResource(file);
    }

    public boolean handlesFile(File file, Options options) {
        return true;
    }
}
