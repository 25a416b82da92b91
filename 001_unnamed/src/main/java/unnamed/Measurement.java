package unnamed;

public class Measurement {
	public float value;

	public String toString() {
		StringBuffer t = new StringBuffer();
		t.append(StringTable.get(27)).append("=").append(value)
				.append(")");
		return t.toString();
	}
}
