package unnamed;

import java.io.IOException;

/**
 * Decoder for block-framed data.
 *
 */
public class FrameDecoder extends Decoder {

    private static final Logger log = Logger.getLogger(FrameDecoder.class, 4);

    /**
     * Creates a new instance of frame decoder.
     */
    public FrameDecoder () {
    }


    /**
     * Allocates the block buffer and prepares the decoder for the given frame.
     *
     * @param frame  the frame to decode
     */
    public boolean prepare (final Frame frame) {
        buffer = new StreamBuffer(bufferSize);
        return super.prepare(frame);
    }


    /**
     * Decodes block data.
     *
     * @throws IOException if the input cannot be read.
     */
    public void decodeBlocks ()
            throws IOException {
        final byte[]  data = buffer.data;

        while (input.available() > 0) {
            switch (state) {
                case STATE_NONE:
                    if (stopped) {
                        return;
                    }

                    if (input.available() < 2) {
                        // Not enough data yet.
                        break;
                    }

                    if (input.read() == 0xa0) {
                        if (input.read() == 0xa2) {
                            state = STATE_BLOCKLENBEGIN;
                            ++blockCount;
                        } else {
                            --score;
                        }
                    } else {
                        --score;
                    }
                    break;

                case STATE_BLOCKLENBEGIN:
                    if (input.available() < 2) {
                        // Not enough data yet.
                        break;
                    }

                    chunkLength = 256 * input.read();
                    chunkLength += input.read();

                    if (chunkLength >= 1023) {
                        // Invalid block size.
                        --score;
                        state = STATE_NONE;
                        break;
                    }

                    state = STATE_BLOCKDATA;
                    buffer.length = chunkLength;
                    // Fall to next section.

                case STATE_BLOCKDATA:
                    if (input.available() <= chunkLength) {
                        // Not enough data yet.
                        break;
                    }

                    if (input.read (data, 0, chunkLength) != chunkLength) {
                        score -= 2;
                        state = STATE_NONE;
                        break;
                    }

                    state = STATE_BLOCKCHECKSUM;
                    // Fall to next section.

                case STATE_BLOCKCHECKSUM:
                    if (input.available() < 2) {
                        // Not enough data yet.
                        break;
                    }

                    expectedSum = input.read();
                    expectedSum = expectedSum * 256 + input.read();

                    if (computeChecksum (buffer) != expectedSum) {
                        score -= 10;
                        state = STATE_NONE;
                        break;
                    }
                    state = STATE_BLOCKLENEND; // checksum okay so far
                    // Fall to next section.

                case STATE_BLOCKLENEND:
                    if (input.available() < 2) {
                        // Not enough data yet.
                        break;
                    }

                    if (input.read() == 0xb0) {
                        if (input.read() == 0xb3) {
                            // Complete block passed.
                            ++score;
                            buffer.submit (buffer);
                            state = STATE_NONE;
                        } else {
                            state = STATE_NONE;
                            --score;
                        }
                    } else {
                        state = STATE_NONE;
                        --score;
                    }
                    break;
            }
        }

        if (blockCount > 0) {
            // At least one block header was seen.
            certainty = 100;
        }
    }


    /**
     * Computes the checksum for the data buffer.
     *
     * @param source  buffer containing the data
     * @return checksum computed from the buffer argument.
     */
    public long computeChecksum (final StreamBuffer source) {
        long sum = 0;

        for (int i = 0; i < source.length; ++i) {
            sum += (long) source.valueAt (i);
        }

        // Sum masked to 15 bits.
        return (sum & 0x7fffL);
    }


    private static final int   STATE_NONE = 0;
    private static final int   STATE_BLOCKLENBEGIN = 2;
    private static final int   STATE_BLOCKDATA = 3;
    private static final int   STATE_BLOCKCHECKSUM = 4;
    private static final int   STATE_BLOCKLENEND = 5;


    private int                state;
    private int                chunkLength;
    private int                expectedSum;
    private StreamBuffer       buffer;
    private int                blockCount;
}
