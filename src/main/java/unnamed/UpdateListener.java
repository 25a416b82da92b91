/*
 * No-argument callback that implementers run when notified of an update.
 */
package unnamed;

public abstract interface UpdateListener
{
	public abstract void onUpdate();
}
