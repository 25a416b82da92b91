package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream specialization for reading zip file entries
 */
class ZipEntryStream extends InputStream {
    private final ZipArchive file;
    private InputStream source;

    private byte[] buffer;
    private int bufferPos;
    private int bufferLimit;
    private int bufferSize;

    private int streamOffset;
    private int lastRead;

    int entryCount;
    int centralDirSize;

    /**
     * Creates new ZipEntryStream
     * @param file the archive to read
     * @param bufSize size of the read buffer
     */
    ZipEntryStream(ZipArchive file, int bufSize) throws IOException {
        this.file = file;
        this.bufferSize = bufSize;
        this.reset();
    }

    /**
     * Closes the stream
     */
    public void close() {
        try {
            if (source != null) {
                source.close();
            }
            source = null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Resets the stream
     */
    public void reset() throws IOException {
        if (source != null) {
            close();
        }

        source = ZipArchive.getConnection(file).openInputStream();
        buffer = new byte[bufferSize];
        bufferPos = bufferLimit = bufferSize;
        streamOffset = -bufferSize;
    }

    /**
     * Reads a single byte
     * @return read byte
     * @exception IOException if an eof occurs
     */
    public int read() {
        try {
            if (bufferPos >= bufferLimit) {
                if (!fillBuffer()) {
                    throw new IOException("eof or error");
                }
            }
            return buffer[bufferPos++] & 0xff;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Reads data into a byte array
     * @param data the byte array
     * @return number of bytes read
     * @exception IOException on read errors
     */
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }


    /**
     * Reads data into a byte array
     * @param data the byte array
     * @param offset the offset into data to copy to
     * @param count the number of bytes to read
     * @return number of bytes read
     * @exception IOException on read errors
     */
    public int read(byte[] data, int offset, int count) throws IOException {
        int done = count;

        while (done > 0 && (bufferPos < bufferLimit || fillBuffer())) {
            lastRead = bufferLimit - bufferPos;

            if (done < lastRead) {
                lastRead = done;
            }

            System.arraycopy(buffer, bufferPos, data, offset, lastRead);
            offset += lastRead;
            done -= lastRead;
            bufferPos += lastRead;
        }

        // nothing read: the end of the entry data
        return (done == count && count > 0) ? -1 : count - done;
    }


    /**
     * Reads a short as intel byte order
     * @return read short value
     */
    int readUnsignedShort() {
        return (read() | (read() << 8));
    }

    /**
     * Reads an integer as intel byte order
     * @return read integer value
     */
    int readInt() {
        return  (read() | (read() << 8) | (read() << 16) | (read() << 24));
    }

    /**
     * Read a long integer as intel byte order
     * @return read long value
     */
    long readLong() {
        return (read() | (read() << 8) | (read() << 16) | ((long) read() << 24) |
                ((long) read() << 32) | ((long) read() << 40) |
                ((long) read() << 48) | ((long) read() << 56));
    }

    /**
     * Skips bytes without reading them
     * @return amount of skipped bytes
     */
    int skipBytes(int n) {
        bufferPos += n;

        return n;
    }


    /**
     * @return relative offset in stream
     */
    int position() {
        return streamOffset + bufferPos;
    }

    /**
     * Search for end of central directory and sets entrycount and central dir size accordingly,
     * then positions the stream at the central directory
     * Also does some basic header checks
     * @return true if end of directory was found
     */
    boolean findEndOfCentralDirectory() throws IOException {
        int posMarker = 0;

        if (position() > 0) {
            this.reset();
        }

        // local file header signature
        if (this.readInt() == 0x04034b50) {
            this.skipBytes((int) ZipArchive.getConnection(this.file).fileSize() - 22 - 4);

            // end of central directory signature
            if (this.readInt() == 0x06054b50) {
                this.skipBytes(6);
                this.entryCount = this.readUnsignedShort();
                this.centralDirSize = this.readInt();

                posMarker = this.readInt();

                this.reset();
                this.skipBytes(posMarker);
            }
        }

        return posMarker > 0;
    }

    private boolean fillBuffer() throws IOException {
        source.skip(bufferPos - bufferLimit);
        this.lastRead = source.read(buffer, 0, bufferLimit);

        if (lastRead <= 0) {
            return false;
        } else {
            if (lastRead < bufferLimit) {
                bufferLimit = lastRead;
            }

            streamOffset += bufferPos;
            bufferPos = 0;

            return true;
        }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
