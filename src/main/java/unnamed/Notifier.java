/*
 * Single-method callback interface; implementers react when notifyChanged is called.
 */
package unnamed;

public interface Notifier {
	public void notifyChanged();
};
