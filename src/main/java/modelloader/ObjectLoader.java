/*
 * Glide model loader that passes the model object through unchanged as its own data. It accepts
 * every model. Its fetcher hands the object straight back to the callback, and both the loader and
 * its factory are shared singletons. The key and the data class both come from the model itself.
 */
package modelloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.signature.ObjectKey;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.Priority;

/**
 * A non generic {@link ModelLoader} that always handles the current data type and
 * musters a {@link DataFetcher} that returns the Object.
 */
public class ObjectLoader implements ModelLoader<Object, Object> {
    /**
     * One shared, stateless instance; every factory build returns it.
     */
    private static final ObjectLoader INSTANCE = new ObjectLoader();

    public static ObjectLoader get() {
        return INSTANCE;
    }

    @Override
    public LoadData<Object> buildLoadData(Object model, int width, int height,
                                    Options options) {
        // Width, height and options are ignored: the key is the model, and the fetcher returns
        // that same model.
        return new LoadData<>(new ObjectKey(model), new ObjectFetcher(model));
    }

    @Override
    public boolean handles(Object model) {
        // Accepts every model, so wherever it is registered it matches any input.
        return true;
    }

    private static class ObjectFetcher implements DataFetcher<Object> {
        private final Object object;

        ObjectFetcher(Object object) {
            this.object = object;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Object> callback) {
            // Delivers the object at once on the calling thread; nothing is loaded or decoded.
            callback.onDataReady(object);
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<Object> getDataClass() {
            // The data class is the model's runtime class, so decoders are chosen per concrete
            // type.
            return (Class<Object>) object.getClass();
        }

        @Override
        public DataSource getDataSource() {
            // Reported as local data, since nothing is fetched from disk or network.
            return DataSource.LOCAL;
        }
    }

    public static class ObjectLoaderFactory implements ModelLoaderFactory<Object, Object> {
        private static final ObjectLoaderFactory INSTANCE = new ObjectLoaderFactory();

        public static ObjectLoaderFactory get() {
            return INSTANCE;
        }

        @Override
        public ModelLoader<Object, Object> build(MultiModelLoaderFactory multiFactory) {
            // Returns the singleton instead of building a new loader.
            return ObjectLoader.get();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
