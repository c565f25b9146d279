/*
 * Callback interface with two no-argument methods, onFinished and execute, for implementers.
 */
package app.work;

public interface FinishCallback {

	public void onFinished();
	public void execute();
}
