package co.melnoria.components.xparser;

/**
 * Replaces each token found between openToken and closeToken with what the handler returns for its
 * inner text. Open and close may be the same string, as in %NAME%.
 */
public class GenericTokenParser {

    private final String openToken;
    private final String closeToken;
    private final TokenHandler handler;

    public GenericTokenParser(String openToken, String closeToken, TokenHandler handler) {
        this.openToken = openToken;
        this.closeToken = closeToken;
        this.handler = handler;
    }

    /**
     * Tokens are read left to right and do not nest: a token ends at the first closeToken after its
     * openToken. A null result from the handler keeps the token as it was written, delimiters
     * included. An openToken with no closeToken after it, and all text outside tokens, is copied
     * unchanged. Example with "${" and "}" and a handler giving "Ann" for "user" and null for "x":
     * "Hi ${user} ${x} ${y" gives "Hi Ann ${x} ${y". A null or empty text is returned as it is.
     */
    public String parse(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int offset = 0;
        int start = text.indexOf(openToken, offset);
        while (start > -1) {
            int end = text.indexOf(closeToken, start + openToken.length());
            if (end == -1) {
                break;
            }
            builder.append(text, offset, start);
            String value = handler.handleToken(text.substring(start + openToken.length(), end));
            if (value == null) {
                builder.append(text, start, end + closeToken.length());
            } else {
                builder.append(value);
            }
            offset = end + closeToken.length();
            start = text.indexOf(openToken, offset);
        }
        builder.append(text, offset, text.length());
        return builder.toString();
    }

}
