package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The program's texts, read from the resource /texts.txt: one text a line, its id, '=' and the text.
 */
public class Strings {

	private static Hashtable texts;

	private Strings() {
	}

	public static synchronized String get(int id) {
		if (texts == null) {
			texts = load();
		}
		String text = (String) texts.get(new Integer(id));
		return text == null ? "#" + id : text;
	}

	private static Hashtable load() {
		Hashtable table = new Hashtable();
		try {
			InputStream in = Strings.class.getResourceAsStream("/texts.txt");
			InputStreamReader reader = new InputStreamReader(in, Labels.getEncoding());
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = reader.read();
				if (ch == '\n' || ch == -1) {
					int split = line.toString().indexOf('=');
					if (split > 0) {
						table.put(new Integer(Integer.parseInt(line.toString().substring(0, split).trim())),
								line.toString().substring(split + 1));
					}
					line.setLength(0);
				} else if (ch != '\r') {
					line.append((char) ch);
				}
			} while (ch != -1);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return table;
	}
}
