/*
 * Declares callbacks that receive the View for a click and for a long click.
 */
package app.spans2;

import android.view.View;

public interface ViewClickListener {
    void onClick(View v);

    void onLongClick(View v);
}
