/*
 * Mutable box holding one int in a public field set at construction.
 */
package app.holder;

public class IntHolder {

	public int value;
	public IntHolder(int value) {
		this.value = value;
	}
}
