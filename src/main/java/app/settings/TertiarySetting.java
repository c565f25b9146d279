/*
 * Setting whose level starts at 3 instead of the default 0.
 */
package app.settings;

public class TertiarySetting extends BaseSetting {

    public TertiarySetting() {
        this.level = 3;
    }

}
