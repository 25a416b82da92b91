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
        return Texts.get(27) + "=" + value + ")";
    }
}
