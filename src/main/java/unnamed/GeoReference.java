package unnamed;

/**
 * The reference point of positions given as offsets from it (GeoProjection3D.projectRelative).
 */
public class GeoReference extends GeoPoint {
}
