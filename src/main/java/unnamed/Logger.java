package unnamed;

/**
 * Writes log lines with the class name. A logger of a level writes the messages at or above
 * it: DEBUG (1), WARN (3) and ERROR (5).
 */
public class Logger {

	public static final int DEBUG = 1;
	public static final int WARN = 3;
	public static final int ERROR = 5;

	private final String name;
	private final int level;

	private Logger(String name, int level) {
		this.name = name;
		this.level = level;
	}

	public static Logger getLogger(Class c, int level) {
		return new Logger(c.getName(), level);
	}

	public void error(String message) {
		write(ERROR, "ERROR", message);
	}

	public void error(String message, Throwable t) {
		if (write(ERROR, "ERROR", message + ": " + t)) {
			t.printStackTrace();
		}
	}

	public void warn(String message) {
		write(WARN, "WARN", message);
	}

	public void debug(String message) {
		write(DEBUG, "DEBUG", message);
	}

	private boolean write(int messageLevel, String label, String message) {
		if (messageLevel < level) {
			return false;
		}
		System.out.println(label + " " + name + ": " + message);
		return true;
	}
}
