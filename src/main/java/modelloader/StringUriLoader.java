package modelloader;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Loads data for {@link String}s by converting the Strings to {@link Uri}s and
 * delegating to the {@link ModelLoader} for those Uris.
 *
 * <p>If the {@link String} starts with a '/', it is treated as a file path.
 * Otherwise the String is parsed using 'Uri.parse()'. If the resultant
 * {@link Uri} is missing a scheme, the String is loaded as a file path.</p>
 *
 * @param <Data> The type of data that will be decoded.
 */
public class StringUriLoader<Data> implements ModelLoader<String, Data> {
    /**
     * Loader for the Uri form of the model; every string is routed through it.
     */
    private final ModelLoader<Uri, Data> delegate;

    public StringUriLoader(ModelLoader<Uri, Data> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData<Data> buildLoadData(String model, int width, int height,
                                    Options options) {
        // Returns null, so nothing is loaded, when the string is null or empty or when the
        // delegate does not handle the resulting Uri.
        Uri uri = parseUri(model);
        if (uri == null || !delegate.handles(uri)) {
            return null;
        }

        return delegate.buildLoadData(uri, width, height, options);
    }

    private static Uri parseUri(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }

        final Uri uri;
        // Absolute paths are loaded as files.
        if (model.charAt(0) == '/') {
            uri = fileUri(model);
        } else {
            Uri parsed = Uri.parse(model);
            if (parsed.getScheme() == null) {
                uri = fileUri(model);
            } else {
                uri = parsed;
            }
        }
        return uri;
    }

    private static Uri fileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    @Override
    public boolean handles(String model) {
        // Always true; an unusable string is turned away in buildLoadData by returning null.
        return true;
    }

    /**
     * Each factory wraps the loader the multi factory gives for Uri to the same data type, so
     * strings load only for the Uri schemes that loader handles.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<String, AssetFileDescriptor> {

        @Override
        public ModelLoader<String, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(
                    multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @SuppressWarnings("cast")
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(
                MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(
                    multiFactory.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Loads {@link java.io.InputStream}s from {@link String}s by delegating to the
     * loader registered for {@link android.net.Uri} to {@link java.io.InputStream}.
     */
    public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
