/*
 * Mutable float wrapper whose toString prints a localized label, then the value.
 */
package unnamed;

public class ValueHolder
{
	public float value;

	public String toString()
	{
		return Strings.get(27) + "=" + this.value + ")";
	}
}
