package unnamed;

/**
 * Holds a single float value
 */
public class ScalarValue {
    /**
     * The value
     */
    public float value;

    /**
     * @return a representation of this object
     */
    public String toString() {
        return Strings.get(27) + "=" + value + ")";
    }
}
