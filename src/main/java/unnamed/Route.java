package unnamed;

/**
 * A route from a routing node to another.
 */
public class Route {
}
