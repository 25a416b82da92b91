package unnamed;

/**
 * A 3x3 transformation matrix, the identity when new.
 */
public class Matrix {

	public final float[] values = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

	public Matrix copy() {
		Matrix m = new Matrix();
		System.arraycopy(values, 0, m.values, 0, values.length);
		return m;
	}
}
