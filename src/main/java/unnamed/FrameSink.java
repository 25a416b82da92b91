package unnamed;

/**
 * A receiver of frames.
 *
 */
public interface FrameSink {

    /**
     * Accepts a frame.
     *
     * @param frame the data frame
     */
    boolean accept (Settings frame);


    /**
     * Tries to accept a frame.
     *
     * @param frame the data frame
     */
    boolean tryAccept (Settings frame);


    /**
     * Processes a frame.
     *
     * @param frame the data frame
     */
    void process (Settings frame);


    /**
     * Determines if a frame is acceptable.
     *
     * @param frame the data frame
     */
    boolean isAcceptable (Settings frame);


    /**
     * Flushes the sink.
     */
    void flush ();


    /**
     * Resets the sink.
     */
    void reset ();
}
