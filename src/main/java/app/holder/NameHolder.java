/*
 * Mutable box holding one String name in a public field.
 */
package app.holder;

public class NameHolder {
	public String name;
	public NameHolder(String name) {
		this.name = name;
	}

}
