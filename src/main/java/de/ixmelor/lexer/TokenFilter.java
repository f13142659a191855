package de.ixmelor.lexer;

/**
 * Decides which tokens of a document are kept.
 */
public abstract class TokenFilter {

	/**
	 * Keeps the words: the tokens that hold a letter or a digit. The separators are dropped.
	 */
	public static final TokenFilter WORDFILTER = new TokenFilter() {
		@Override
		public boolean accept(String token) {
			for (int i=0; i<token.length(); i++)
				if (Character.isLetterOrDigit(token.charAt(i)))
					return true;
			return false;
		}
	};

	/**
	 * @return true if the token is kept.
	 */
	public abstract boolean accept(String token);
}
