package de.ixmelor.document.deprecated;

import de.ixmelor.lexer.TokenFilter;

import java.util.List;
import java.util.Vector;

/**
 * A document as a list of tokens: its words and the separators between them.
 */
public class Document {

	private List<String> token = new Vector<String>();

	public Document() {
	}

	public void setToken(List<String> token) {
		this.token = token;
	}

	/**
	 * @return the tokens that the filter keeps, in order.
	 */
	public List<String> getToken(TokenFilter filter) {
		List<String> result = new Vector<String>();
		for (String t : this.token)
			if (filter.accept(t))
				result.add(t);
		return result;
	}
}
