/*
 * Placeholder ad object; show receives an activity and its body performs no work.
 */
package app.ads;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public class AdStub {

    public void show(BaseActivity activity) {
    }

}
