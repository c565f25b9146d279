// Stand-in for ExoPlayer's okhttp extension (com.google.android.exoplayer2:extension-okhttp), which
// the package registry does not serve. Only what the app calls is here: a Factory built from an
// OkHttp client, whose sources fetch the requested range of a URI through that client.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDataSource extends BaseDataSource {

    /** Makes one OkHttpDataSource per call, all sharing the given client. */
    public static final class Factory implements DataSource.Factory {
        private final Call.Factory callFactory;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            return new OkHttpDataSource(callFactory);
        }
    }

    private final Call.Factory callFactory;
    private DataSpec dataSpec;
    private Response response;
    private InputStream stream;
    /** Bytes still to read, or C.LENGTH_UNSET when the server gave no length. */
    private long bytesRemaining;
    private boolean opened;

    OkHttpDataSource(Call.Factory callFactory) {
        super(true);
        this.callFactory = callFactory;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        transferInitializing(dataSpec);

        // Unlike ExoPlayer's OkHttpDataSource, this stub ignores dataSpec.httpMethod and
        // dataSpec.httpBody, so every request it sends is a GET without a body.
        Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            builder.header("Range", range);
        }

        try {
            response = callFactory.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec,
                    com.google.android.exoplayer2.PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                    HttpDataSource.HttpDataSourceException.TYPE_OPEN);
        }
        ResponseBody body = response.body();
        int code = response.code();
        if (!response.isSuccessful() || body == null) {
            closeResponse();
            // A failing status gives a plain HttpDataSourceException with the code only in its
            // message, where ExoPlayer throws an InvalidResponseCodeException that carries the
            // response code, headers and body.
            throw new HttpDataSource.HttpDataSourceException("HTTP " + code + " for " + dataSpec.uri, dataSpec,
                    com.google.android.exoplayer2.PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                    HttpDataSource.HttpDataSourceException.TYPE_OPEN);
        }
        stream = body.byteStream();

        // A server that ignores the Range header answers 200 with the whole file: skip to the
        // requested position.
        if (code == 200 && dataSpec.position > 0) {
            long toSkip = dataSpec.position;
            while (toSkip > 0) {
                long skipped = stream.skip(toSkip);
                if (skipped <= 0) {
                    // If the body ends before the requested position, this stub stops skipping and
                    // still opens, whereas ExoPlayer's version fails the open with
                    // ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE.
                    if (stream.read() < 0) {
                        break;
                    }
                    skipped = 1;
                }
                toSkip -= skipped;
            }
        }

        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            long contentLength = body.contentLength();
            if (contentLength != -1 && code == 200) {
                contentLength -= dataSpec.position;
            }
            bytesRemaining = contentLength >= 0 ? contentLength : C.LENGTH_UNSET;
        }

        opened = true;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int toRead = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining);
        int read;
        try {
            read = stream.read(buffer, offset, toRead);
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException(e, dataSpec,
                    com.google.android.exoplayer2.PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                    HttpDataSource.HttpDataSourceException.TYPE_READ);
        }
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= read;
        }
        bytesTransferred(read);
        return read;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public Map<String, java.util.List<String>> getResponseHeaders() {
        return response == null ? java.util.Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void close() {
        if (opened) {
            opened = false;
            transferEnded();
        }
        closeResponse();
    }

    private void closeResponse() {
        if (response != null) {
            response.close();
            response = null;
        }
        stream = null;
    }
}
