package de.ixmelor.common.logging;

/**
 * Prints debug messages to System.out whose level is at most the level set.
 */
public class Debug {

	private static int level = 0;

	public static void setLevel(int level) {
		Debug.level = level;
	}

	public static void print(int level, String message) {
		if (level<=Debug.level)
			System.out.print(message);
	}

	public static void println(int level, String message) {
		if (level<=Debug.level)
			System.out.println(message);
	}
}
