package de.ixmelor.common.io.gnuplot;

import java.util.Vector;

/**
 * The rows of one gnuplot data block.
 */
public class GnuPlotDataBlock {

	private Vector rows = new Vector();

	public GnuPlotDataBlock() {
	}

	/**
	 * Adds a row.
	 * @param columns the values of the row's columns.
	 */
	public void add(String... columns) {
		this.rows.add(columns);
	}

	Vector getRows() {
		return this.rows;
	}
}
