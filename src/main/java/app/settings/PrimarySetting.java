/*
 * Setting whose level starts at 6 instead of the default 0.
 */
package app.settings;

public class PrimarySetting extends BaseSetting {

    public PrimarySetting() {
        this.level = 6;
    }

}
