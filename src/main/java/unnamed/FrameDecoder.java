package unnamed;

import java.io.IOException;

/**
 * Decoder for block-framed data.
 *
 */
public class FrameDecoder extends BaseParser {

    private static final Logger log = Logger.getLogger(FrameDecoder.class, 4);

    /**
     * Creates a new instance of frame decoder.
     */
    public FrameDecoder () {
    }


    /**
     * Allocates the block buffer and prepares the decoder for the given settings.
     *
     * @param settings  the receiver settings
     */
    public boolean init (final Settings settings) {
        buffer = new PacketParser(handler);
        return super.init(settings);
    }


    /**
     * Decodes block data.
     *
     * @throws IOException if the input cannot be read.
     */
    public void parseData ()
            throws IOException {
        final byte[]  data = buffer.buffer;

        parse:
        while (in.available() > 0) {
            switch (state) {
                case STATE_NONE:
                    if (stopRequested) {
                        return;
                    }

                    if (in.available() < 2) {
                        // Not enough data yet.
                        break parse;
                    }

                    if (in.read() == 0xa0) {
                        if (in.read() == 0xa2) {
                            state = STATE_BLOCKLENBEGIN;
                            ++blockCount;
                        } else {
                            --linkQuality;
                        }
                    } else {
                        --linkQuality;
                    }
                    break;

                case STATE_BLOCKLENBEGIN:
                    if (in.available() < 2) {
                        // Not enough data yet.
                        break parse;
                    }

                    chunkLength = 256 * in.read();
                    chunkLength += in.read();

                    if (chunkLength >= 1023) {
                        // Invalid block size.
                        --linkQuality;
                        state = STATE_NONE;
                        break;
                    }

                    state = STATE_BLOCKDATA;
                    buffer.offset = chunkLength;
                    // Fall to next section.

                case STATE_BLOCKDATA:
                    if (in.available() <= chunkLength) {
                        // Not enough data yet.
                        break parse;
                    }

                    if (in.read (data, 0, chunkLength) != chunkLength) {
                        linkQuality -= 2;
                        state = STATE_NONE;
                        break;
                    }

                    state = STATE_BLOCKCHECKSUM;
                    // Fall to next section.

                case STATE_BLOCKCHECKSUM:
                    if (in.available() < 2) {
                        // Not enough data yet.
                        break parse;
                    }

                    expectedSum = in.read();
                    expectedSum = expectedSum * 256 + in.read();

                    if (computeChecksum (buffer) != expectedSum) {
                        linkQuality -= 10;
                        state = STATE_NONE;
                        break;
                    }
                    state = STATE_BLOCKLENEND; // checksum okay so far
                    // Fall to next section.

                case STATE_BLOCKLENEND:
                    if (in.available() < 2) {
                        // Not enough data yet.
                        break parse;
                    }

                    if (in.read() == 0xb0) {
                        if (in.read() == 0xb3) {
                            // Complete block passed.
                            ++linkQuality;
                            buffer.parseRecord (buffer);
                            state = STATE_NONE;
                        } else {
                            state = STATE_NONE;
                            --linkQuality;
                        }
                    } else {
                        state = STATE_NONE;
                        --linkQuality;
                    }
                    break;
            }
        }

        if (blockCount > 0) {
            // At least one block header was seen.
            lifeSign = 100;
        }
    }


    /**
     * Computes the checksum for the data buffer.
     *
     * @param source  buffer containing the data
     * @return checksum computed from the buffer argument.
     */
    public long computeChecksum (final PacketParser source) {
        long sum = 0;

        for (int i = 0; i < source.offset; ++i) {
            sum += source.readUnsignedByte (i);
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
    private PacketParser       buffer;
    private int                blockCount;
}
