package unnamed;

/**
 * A position to go to.
 */
public class Waypoint extends GeoPoint {
}
