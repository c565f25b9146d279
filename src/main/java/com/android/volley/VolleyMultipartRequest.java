/*
 * Volley request that sends a multipart/form-data body. getBody writes each text parameter from
 * getParams, then each file part from getByteData, then the closing boundary, all into an
 * in-memory buffer. The boundary is fixed per request from the clock at construction, and
 * getBodyContentType reports the same value. Responses and errors go to the listeners given at
 * construction. Headers come from the supplied map when one was passed, otherwise from the base
 * request.
 */
package com.android.volley;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class VolleyMultipartRequest<T> extends Request<T> {
    /**
     * Part headers write a literal "--" rather than twoHyphens, so the two must stay equal.
     */
    private final String twoHyphens;
    private final String lineEnd;
    /**
     * For example, "apiclient-" followed by the millisecond clock; it is set once and used both in
     * the body and in the content type.
     */
    private final String boundary;
    protected final Response.Listener<T> mListener;
    private Response.ErrorListener mErrorListener;
    private Map<String, String> mHeaders;

    public VolleyMultipartRequest(String url, Map<String, String> headerMap, Response.Listener<T> mListener,
                                  Response.ErrorListener mErrorListener) {
        // This constructor always uses POST and keeps the given header map.
        super(Method.POST, url, mErrorListener);
        this.twoHyphens = "--";
        this.lineEnd = "\r\n";
        this.boundary = "apiclient-" + System.currentTimeMillis();
        this.mListener = mListener;
        this.mErrorListener = mErrorListener;
        this.mHeaders = headerMap;
    }

    public VolleyMultipartRequest(int method, String url, Response.Listener<T> mListener,
                                  Response.ErrorListener mErrorListener) {
        // No header map is kept here, so getHeaders falls back to the base request.
        super(method, url, mErrorListener);
        this.twoHyphens = "--";
        this.lineEnd = "\r\n";
        this.boundary = "apiclient-" + System.currentTimeMillis();
        this.mListener = mListener;
        this.mErrorListener = mErrorListener;
    }

    private void buildDataPart(DataOutputStream dataOutputStream,
                               VolleyMultipartRequest<T>.DataPart dataFile, String inputName) throws IOException {
        dataOutputStream.writeBytes("--" + this.boundary + this.lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" +
                inputName + "\"; filename=\"" + dataFile.getFileName() + "\"" + this.lineEnd);
        // A Content-Type line is written only when the type is non-blank.
        if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
            dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + this.lineEnd);
        }
        dataOutputStream.writeBytes(this.lineEnd);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(dataFile.getContent());
        // Copies the content in chunks of at most 1048576 bytes. For example, 2.5 MiB of content
        // copies as 1 MiB, 1 MiB, then 0.5 MiB. The next read asks for 0 bytes, returns 0, and
        // ends the loop. Empty content writes nothing.
        int bufferSize = Math.min(byteArrayInputStream.available(), 1048576);
        byte[] byteArray = new byte[bufferSize];
        int bytesRead = byteArrayInputStream.read(byteArray, 0, bufferSize);
        while (bytesRead > 0) {
            dataOutputStream.write(byteArray, 0, bufferSize);
            bufferSize = Math.min(byteArrayInputStream.available(), 1048576);
            bytesRead = byteArrayInputStream.read(byteArray, 0, bufferSize);
        }
        // The trailing CRLF ends the part before the next boundary line.
        dataOutputStream.writeBytes(this.lineEnd);
    }

    private void buildTextPart(DataOutputStream dataOutputStream, String parameterName,
                               String parameterValue) throws IOException {
        dataOutputStream.writeBytes("--" + this.boundary + this.lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" +
                parameterName + "\"" + this.lineEnd);
        // A blank line separates the part's headers from its value.
        dataOutputStream.writeBytes(this.lineEnd);
        // The value is encoded with the params encoding.
        dataOutputStream.write(parameterValue.getBytes(getParamsEncoding()));
        dataOutputStream.writeBytes(this.lineEnd);
    }

    private void dataParse(DataOutputStream dataOutputStream,
                           Map<String, VolleyMultipartRequest<T>.DataPart> dataFiles) throws IOException {
        // Each map key becomes the form field name, in the map's iteration order.
        for (Map.Entry<String, VolleyMultipartRequest<T>.DataPart> entry : dataFiles.entrySet()) {
            buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());
        }
    }

    private void textParse(DataOutputStream dataOutputStream, Map<String, String> params,
                           String paramsEncoding) throws IOException {
        // Values are encoded with the params encoding; headers and delimiters are written with
        // writeBytes.
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buildTextPart(dataOutputStream, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
        }
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        this.mErrorListener.onErrorResponse(volleyError);
    }

    @Override
    public void deliverResponse(T response) {
        // Delivers only when a listener exists and the request has not been cancelled.
        if (this.mListener != null && !isCanceled()) {
            this.mListener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            Map<String, String> params = getParams();
            // Text parts go before file parts; a null or empty map writes nothing.
            if (params != null && params.size() > 0) {
                textParse(dataOutputStream, params, getParamsEncoding());
            }
            Map<String, VolleyMultipartRequest<T>.DataPart> data = getByteData();
            if (data != null && data.size() > 0) {
                dataParse(dataOutputStream, data);
            }
            // Writes the closing "--boundary--" line, even when there are no parts.
            dataOutputStream.writeBytes(this.twoHyphens + this.boundary +
                    this.twoHyphens + this.lineEnd);
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ioException) {
            // Any write failure is printed, and the body is then null.
            ioException.printStackTrace();
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + this.boundary;
    }

    /**
     * Supplies no file parts by default; subclasses override it to add them.
     */
    protected Map<String, VolleyMultipartRequest<T>.DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A header map passed at construction is returned as-is, in place of the base headers.
        Map<String, String> headerMap = this.mHeaders;
        if (headerMap == null) {
            headerMap = super.getHeaders();
        }
        return headerMap;
    }

    /**
     * Inner class, so each part belongs to an enclosing request instance.
     */
    public class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart() {

        }

        /**
         * The type stays null, so no Content-Type line is written for this part.
         */
        public DataPart(String name, byte[] data) {
            this.fileName = name;
            this.content = data;
        }

        public DataPart(String fileName, byte[] data, String type) {
            this.fileName = fileName;
            this.content = data;
            this.type = type;
        }

        public byte[] getContent() {
            return this.content;
        }

        public String getFileName() {
            return this.fileName;
        }

        public String getType() {
            return this.type;
        }

        public void setContent(byte[] data) {
            this.content = data;
        }

        public void setFileName(String name) {
            this.fileName = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
