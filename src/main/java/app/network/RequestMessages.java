/*
 * Callbacks through which a request supplies its toast message ids and its finish hook.
 */
package app.network;

import androidx.annotation.StringRes;

public interface RequestMessages {

    void onRequestFinished();


    @StringRes
    int getSuccessMessage();

    @StringRes
    int getErrorMessage();

}
