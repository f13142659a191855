package de.ixmelor.common.io.gnuplot;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * A gnuplot data file: blocks of rows, the columns separated by a space and
 * the blocks by two blank lines.
 */
public class GnuPlotData {

	private Vector blocks = new Vector();

	public GnuPlotData() {
	}

	public void add(GnuPlotDataBlock block) {
		this.blocks.add(block);
	}

	/**
	 * Writes the data to the given file.
	 * @param filename
	 */
	public void save(String filename) {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(filename));
		} catch (IOException ioe) {
			throw new RuntimeException("I/O Exception during rw-opening of file "+filename, ioe);
		}
		for (int i=0; i<this.blocks.size(); i++) {
			if (i>0) {
				pw.println();
				pw.println();
			}
			Iterator rowIterator = ((GnuPlotDataBlock)this.blocks.get(i)).getRows().iterator();
			while (rowIterator.hasNext()) {
				pw.println(String.join(" ", (String[])rowIterator.next()));
			}
		}
		pw.close();
	}
}
