package de.ixmelor.common.io;

/**
 * The folders the programs read their named files from and write them to.
 * Each one is a Java system property ("ixmelor.inputDataPath",
 * "ixmelor.outputDataPath"), the working folder by default.
 */
public class FileContext {

	public FileContext() {
	}

	public String getInputDataPath() {
		return System.getProperty("ixmelor.inputDataPath", ".");
	}

	public String getOutputDataPath() {
		return System.getProperty("ixmelor.outputDataPath", ".");
	}
}
