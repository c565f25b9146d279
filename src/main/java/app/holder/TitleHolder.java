/*
 * Mutable box holding one String title in a public field.
 */
package app.holder;

public class TitleHolder {
	public String title;
	public TitleHolder(String title) {
		this.title = title;
	}

}
