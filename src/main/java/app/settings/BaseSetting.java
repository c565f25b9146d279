/*
 * Plain mutable holder for a setting: owner, enabled flag, title, subtitle, level and count.
 */
package app.settings;

public abstract class BaseSetting {

    public ImageSize owner;
    public boolean enabled;
    public String title;
    public String subtitle;
    public int level;
    public int count;

}
