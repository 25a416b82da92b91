package unnamed;

/**
 * The status that ParserListener.onUpdate reports.
 */
public class LocationStatus {
}
