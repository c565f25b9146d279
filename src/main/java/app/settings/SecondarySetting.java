/*
 * Setting that adds nothing, so its level starts at 0.
 */
package app.settings;

public class SecondarySetting extends BaseSetting {

}
