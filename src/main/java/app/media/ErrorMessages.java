/*
 * Turns a numeric media error code into the text shown to the user; the class holds only this
 * static lookup.
 */
package app.media;

/**
 * Text for the media error codes that the viewer, the peek dialog and the download job report.
 */
public final class ErrorMessages {

    /**
     * The constructor is private, so the class is used only through getMessage and never
     * instantiated.
     */
    private ErrorMessages() {
    }

    /**
     * Only the codes listed get their own text. Any other value, including gaps between them such
     * as 2 or 16, falls to the default, which echoes the number: 99 gives "Something went wrong
     * (error 99)".
     */
    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Couldn't load the album";
            case 1:
                return "Couldn't load the Gfycat video";
            case 6:
                return "Couldn't load the GIF";
            case 12:
                return "Couldn't load the Streamable video";
            case 14:
                return "The video couldn't be played";
            case 15:
                return "Couldn't load the image. Try opening the link";
            case 17:
                return "Couldn't decode the image";
            case 19:
                return "Couldn't read the video file";
            case 20:
                return "The video file is incomplete";
            case 22:
                return "The Gfycat video was removed or can't be found";
            case 32:
                return "No decoder on this device can play the video";
            case 33:
                return "The video decoder failed";
            case 34:
                return "The video source failed";
            case 35:
                return "Unexpected error while playing the video";
            case 36:
                return "This link can't be shown here. Try opening it";
            case 37:
                return "Couldn't load the image";
            case 38:
                return "Couldn't load part of the image";
            default:
                return "Something went wrong (error " + errorCode + ")";
        }
    }
}
