/*
 * Glide model loaders for file, content and android.resource Uris. One ContentUriLoader class
 * serves all three cases. Each nested factory builds a loader that wraps that same factory, so the
 * factory also decides the fetcher: an asset file descriptor, a file descriptor or a stream, each
 * read through the ContentResolver. handles accepts a Uri only when its scheme is in the supported
 * set.
 */
package modelloader;

import android.content.ContentResolver;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.signature.ObjectKey;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads data for file, content and android.resource Uris through fetchers
 * that use a {@link ContentResolver}.
 */
public class ContentUriLoader implements ModelLoader<Uri, Object> {

    /**
     * Immutable set of accepted schemes, checked by membership in handles.
     */
    private static final Set SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(
                            ContentResolver.SCHEME_FILE,
                            ContentResolver.SCHEME_CONTENT,
                            ContentResolver.SCHEME_ANDROID_RESOURCE)
                    )
            );

    /**
     * Decides which DataFetcher each load uses; set once by the factory that builds this loader.
     */
    private final UriFetcherFactory uriFetcherFactory;

    public ContentUriLoader(UriFetcherFactory uriFetcherFactory) {
        this.uriFetcherFactory = uriFetcherFactory;
    }

    @Override
    public LoadData<Object> buildLoadData(Uri uri, int width, int height,
                                    Options options) {
        // Width, height and options play no part: the cache key is the Uri alone, and the fetcher
        // comes from the factory.
        return new LoadData<>(new ObjectKey(uri), uriFetcherFactory.build(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        // A Uri with no scheme yields null, which the set doesn't contain, so such Uris are
        // rejected; http Uris are rejected too.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * An interface for creating the {@link DataFetcher} for a Uri.
     */
    public interface UriFetcherFactory {
        DataFetcher build(Uri uri);
    }

    /**
     * Builds loaders whose fetchers open the Uri as an AssetFileDescriptor.
     */
    public static final class AssetUriFetcherFactory
            implements ModelLoaderFactory<Uri, Object>, UriFetcherFactory {
        private final ContentResolver contentResolver;

        public AssetUriFetcherFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher build(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, Object> build(MultiModelLoaderFactory multiFactory) {
            // The loader uses this factory as its fetcher source, so one instance fills both
            // roles.
            return new ContentUriLoader(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Builds loaders whose fetchers open the Uri as a file descriptor.
     */
    public static class ResourceUriFetcherFactory
            implements ModelLoaderFactory<Uri, Object>, UriFetcherFactory {
        private final ContentResolver contentResolver;

        public ResourceUriFetcherFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher build(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, Object> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Builds loaders whose fetchers open the Uri as an InputStream.
     */
    public static class ContentUriFetcherFactory
            implements ModelLoaderFactory<Uri, Object>, UriFetcherFactory {
        private final ContentResolver contentResolver;

        public ContentUriFetcherFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher build(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, Object> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
