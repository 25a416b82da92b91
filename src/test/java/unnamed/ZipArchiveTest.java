package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipArchiveTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void device() {
		TestDevice.start();
	}

	private static String url(File file) {
		return "file://" + file.getAbsolutePath();
	}

	@Test
	public void readsTheEntryNamesOfAZip() throws IOException {
		File file = folder.newFile("maps.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		String[] names = { "t4/1.d", "c/1.d", "readme.txt" };
		for (int i = 0; i < names.length; i++) {
			out.putNextEntry(new ZipEntry(names[i]));
			out.write(new byte[100 * i + 3]);
			out.closeEntry();
		}
		out.close();

		ZipArchive archive = new ZipArchive(url(file));
		assertArrayEquals(names, archive.getEntryNames());
		archive.close();
	}

	@Test
	public void theEntryStreamReadsAnUnsignedLongThenEndsWithMinusOne() throws IOException {
		File file = GpsReceiverTest.file(folder, new byte[] { 1, 2, 3, (byte) 0x80, 0, 0, 0, 0 });
		ZipArchive archive = new ZipArchive(url(file));
		ZipEntryStream in = new ZipEntryStream(archive, 1024);
		assertEquals(0x80030201L, in.readLong());
		assertEquals(-1, in.read(new byte[4]));
		in.close();
		archive.close();
	}

	@Test
	public void refusesAFileThatIsNoZip() throws IOException {
		File file = folder.newFile("notes.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("no zip at all, just some text".getBytes("UTF-8"));
		out.close();
		try {
			new ZipArchive(url(file)).getEntryNames();
			fail("a file that is no zip was read");
		} catch (IOException expected) {
		}
	}
}
