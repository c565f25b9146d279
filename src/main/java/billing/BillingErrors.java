/*
 * Maps an integer billing response code to a message for the user. Codes 0 to 3 put the code in
 * parentheses at the end of the message; 4, 5, 6 and 7 return fixed text. Codes 4 and 5 share one
 * message, and any other code throws a RuntimeException instead of returning a fallback.
 */
package billing;

public abstract class BillingErrors {

    public static String errorMessage(int responseCode) {
        // For example, errorMessage(3) returns "Could not get subscription details (3)", and
        // errorMessage(9) reaches the default branch and throws.
        switch (responseCode) {
            case 2:
                return "Failed to start subscription purchase (" + responseCode + ")";
            case 3:
                return "Could not get subscription details (" + responseCode + ")";
            case 0:
                return "Could not connect to Google Play (" + responseCode + ")";
            case 1:
                return "Error retrieving Sync Ultra information (" + responseCode + ")";
            case 6:
                return "Your subscription to Sync Ultra details from Google Play have failed to validate. This is usually due to cancelled or expired subscriptions." +
                    " Please check in Google Play as your subscription may still be active.";
            case 7:
                return "Your subscription to Sync Ultra could not be found. This may be due to Google Play failing to return your subscription or if you are " +
                    "using a different Google Account. Please check in Google Play as your subscription may still be active.";
            case 4:
            case 5:
                return "Error completing setup. Please check in Google Play as your subscription may still be active.";
            default:
                throw new RuntimeException("Unhandled error code" + responseCode);
        }
    }
}
