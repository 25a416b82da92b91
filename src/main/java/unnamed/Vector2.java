package unnamed;

/**
 * A two-dimensional vector.
 */
public class Vector2 {

	public float x;
	public float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
