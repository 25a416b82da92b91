package unnamed;

/**
 * A satellite as a receiver reports it.
 */
public class Satellite {

	public int id;
	/** Degrees. */
	public float azimuth;
	public float elevation;
	public int signal;
	public int status;
}
