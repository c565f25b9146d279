package image.options;

import java.io.IOException;

/**
 * An IOException that contains the status code of an HTTP response.
 */
public final class HttpException extends IOException {
    /**
     * Kept as a number apart from the message, which also holds it as text.
     */
    private final int statusCode;

    /**
     * Constructs a new Exception with the default message and a null cause.
     *
     * @param statusCode The status code of HTTP response.
     */
    public HttpException(int statusCode) {
        // Every instance built here carries this fixed text before the status code.
        this("Http request failed", statusCode);
    }

    /**
     * Constructs a new Exception with the given message and a null cause.
     *
     * @param message    The detail message; the status code is appended to it.
     * @param statusCode The status code of HTTP response.
     */
    public HttpException(String message, int statusCode) {
        // A null cause means no cause is recorded.
        this(message, statusCode, null);
    }

    /**
     * Constructs a new Exception with the given message and cause.
     *
     * @param message    The detail message; the status code is appended to it.
     * @param statusCode The status code of HTTP response.
     * @param cause      The cause (which is saved for later retrieval by the
     *                   {@link #getCause() getCause} method).  (A <tt>null</tt> value is
     *                   permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public HttpException(String message, int statusCode, Throwable cause) {
        // For example, message "Http request failed" and code 404 give "Http request failed,
        // status code: 404".
        super(message + ", status code: " + statusCode, cause);
        this.statusCode = statusCode;
    }

}
