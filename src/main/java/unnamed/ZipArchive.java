package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A zip file, opened as a file connection, whose entry names are read from its central directory.
 */
public class ZipArchive {

	private final FileConnection connection;

	/**
	 * Opens a zip file.
	 * @param url the file's URL, file:///...
	 * @throws IOException if it cannot be opened
	 */
	public ZipArchive(String url) throws IOException {
		connection = (FileConnection) Connector.open(url, Connector.READ);
	}

	static FileConnection getConnection(ZipArchive archive) {
		return archive.connection;
	}

	/**
	 * Reads the names of the entries from the central directory.
	 * @return the entry names in the directory's order
	 * @throws IOException if the file is no zip file or cannot be read
	 */
	public String[] getEntryNames() throws IOException {
		ZipEntryStream in = new ZipEntryStream(this, 1024);
		try {
			if (!in.findEndOfCentralDirectory()) {
				throw new IOException("no zip file: " + connection.getURL());
			}
			String[] names = new String[in.entryCount];
			for (int i = 0; i < names.length; i++) {
				// central directory file header signature
				if (in.readInt() != 0x02014b50) {
					throw new IOException("broken central directory: " + connection.getURL());
				}
				in.skipBytes(24);
				int nameLength = in.readUnsignedShort();
				int extraLength = in.readUnsignedShort();
				int commentLength = in.readUnsignedShort();
				in.skipBytes(12);
				byte[] name = new byte[nameLength];
				in.read(name);
				names[i] = new String(name, Labels.getEncoding());
				in.skipBytes(extraLength + commentLength);
			}
			return names;
		} finally {
			in.close();
		}
	}

	public void close() throws IOException {
		connection.close();
	}
}
