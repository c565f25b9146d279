package decoder;

import java.io.File;

import decoder.b_2;

import image.options.i_2;
import image.options.k_2;

import v3.v_2;

/**
 * Creates resources for files.
 */
public class FileResourceDecoder implements k_2 {
    /**
     * Accepts every file, because handlesFile always returns true.
     */
    @Override
    public boolean b(Object file, i_2 options) {
        return handlesFile((File) file, options);
    }

    @Override
    public v_2 a(Object file, int width, int height, i_2 options) {
        return decodeFile((File) file, width, height, options);
    }

    /**
     * Width, height and options are ignored. The file is only wrapped in b_2.
     */
    public v_2 decodeFile(File file, int width, int height, i_2 options) {
        return new b_2(file);
    }

    public boolean handlesFile(File file, i_2 options) {
        return true;
    }
}
