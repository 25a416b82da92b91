/*
 * Holds one float value, which toString prints after the label for Strings entry 27.
 */
package unnamed;

public class Measurement {
	public float value;

	public String toString() {
		StringBuffer t = new StringBuffer();
		t.append(Strings.get(27)).append("=").append(value)
				.append(")");
		return t.toString();
	}
}
