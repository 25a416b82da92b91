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
    boolean accept (Frame frame);


    /**
     * Tries to accept a frame.
     *
     * @param frame the data frame
     */
    boolean tryAccept (Frame frame);


    /**
     * Processes a frame.
     *
     * @param frame the data frame
     */
    void process (Frame frame);


    /**
     * Determines if a frame is acceptable.
     *
     * @param frame the data frame
     */
    boolean isAcceptable (Frame frame);


    /**
     * Flushes the sink.
     */
    void flush ();


    /**
     * Resets the sink.
     */
    void reset ();
}
