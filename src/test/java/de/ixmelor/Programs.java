package de.ixmelor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a program's main in a JVM of its own, the way its users start it.
 */
public class Programs {

	/**
	 * @return a new folder holding a copy of the files in examples/.
	 */
	public static File examples(File folder) throws Exception {
		// The folder must exist and hold none of these names, since Files.copy without options
		// refuses to overwrite.
		for (File f : new File("examples").listFiles())
			Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
		return folder;
	}

	public static Process start(File dir, String mainClass, String... args) throws Exception {
		// Under Surefire the test class path is in its own property; outside it, java.class.path
		// is used.
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home")+"/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), mainClass));
		command.addAll(Arrays.asList(args));
		// Errors are merged into the one stream so they appear in the returned text in order.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
	}

	/**
	 * @return what the program printed before it ended.
	 */
	public static String run(File dir, String mainClass, String... args) throws Exception {
		Process p = start(dir, mainClass, args);
		// All output is read before waitFor, so the program cannot block on a full pipe while the
		// test waits on it.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/**
	 * @return the lines the program printed up to the first that contains until; the program is ended then.
	 */
	public static String runUntil(String until, File dir, String mainClass, String... args) throws Exception {
		Process p = start(dir, mainClass, args);
		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer out = new StringBuffer();
		String line;
		while ((line = br.readLine())!=null) {
			out.append(line).append("\n");
			if (line.contains(until))
				break;
		}
		// The program may still be running after the matched line, so it is ended forcibly.
		p.destroyForcibly();
		return out.toString();
	}
}
