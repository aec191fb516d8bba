package com.rsa.sslj.asn1;

/**
 * Tokenizes a schema entry into words.
 * 
 */
final class Tokenizer {

    Tokenizer(StringBuffer tokenString) {
        // The buffer passed in is kept, not copied, and appendChar rewrites whitespace characters
        // in it.
        source = tokenString;
        token = new StringBuffer();
        skipIgnorable();
        // Empty input, or input holding only whitespace and comments, is rejected with line -1.
        if (!hasMore()) {
            throw new ParseErrorException(-1,
                    "Can not tokenize empty buffer.");
        }
    }
    
    private char currentChar() {
        return source.charAt(position);
    }

    private boolean atWhitespace() {
        return hasMore() && Character.isWhitespace(currentChar());
    }

    /**
     * "--" starts a comment that runs to the end of the line.
     */
    private boolean atComment() {
        return hasMore() && currentChar() == '-' && position + 1 < source.length()
                && source.charAt(position + 1) == '-';
    }

    /**
     * Callers must check hasMore first, because currentChar throws past the end. Only scanWord
     * uses this check; keyword symbols are matched character by character regardless of
     * delimiters.
     */
    private boolean atDelimiter() {
        return Character.isWhitespace(currentChar()) || currentChar() == ':'
                || currentChar() == '{' || currentChar() == '}'
                || currentChar() == ',' || currentChar() == '['
                || currentChar() == ']';
    }

    private boolean skipWhitespace() {
        boolean result = false;
        while (atWhitespace()) {
            position++;
            result = true;
        }
        return result;
    }
    private void skipComment() {
        if (atComment()) {
            // Steps over the first '-'. The loop then skips the second one and the rest of the
            // line, stopping on the newline so it still counts as whitespace and for lineNumber.
            position++;
            while (true) {
                position++;
                if (!hasMore() || currentChar() == '\n') {
                    break;
                }
            }
        }
    }

    private boolean skipIgnorable() {
        boolean result = false;
        // Loops because comments and whitespace may alternate. Returns true only if whitespace was
        // skipped.
        while (atWhitespace() || atComment()) {
            skipComment();
            result |= skipWhitespace();
        }
        return result;
    }

    /**
     * Only one mark may be active at a time. The token is copied so that lookahead appends leave
     * the saved one unchanged.
     */
    void setMark() {
        if (mark != -1) {
            throw new ParseErrorException(-1, "Can't mark twice");
        }
        mark = position;
        savedToken = token;
        token = new StringBuffer(token.toString());
    }

    void resetToMark() {
        if (mark == -1) {
            throw new ParseErrorException(-1, "Mark not set");
        }
        position = mark;
        mark = -1;
        token = savedToken;
        savedToken = null;
    }

    boolean hasMore() {
        return position < source.length();
    }

    void clearToken() {
        token.setLength(0);
        skipIgnorable();
    }

    boolean appendChar() {
        char useChar = currentChar();
        position++;
        if (skipIgnorable()) {
            // Whitespace was skipped: step back onto its last character
            // and turn it into a newline, so the next append keeps the
            // words of a multi-word token apart.
            position--;
            source.setCharAt(position, '\n');
        }
        token.append(useChar);
        return hasMore();
    }

    boolean scanWord() {
        while (hasMore() && !atDelimiter()) {
            if (!appendChar()) {
                break;
            }
        }
        return hasMore();
    }

    /**
     * trim drops the newline appendChar leaves at the end, and inner newlines become single
     * spaces. "OBJECT \t  IDENTIFIER" therefore reads as "OBJECT IDENTIFIER".
     */
    String getToken() {
        return token.toString().trim().replace('\n', ' ');
    }

    /**
     * Zero-based, and recounted from the start on every call.
     */
    int lineNumber() {
        int result = 0;
        for (int i = 0; i < position; i++) {
            if (source.charAt(i) == '\n') {
                result++;
            }
        }
        return result;
    }

    // Source is the tokens we are splitting up
    private final StringBuffer source;

    // Token is filled gradually by appending characters and
    // resolving whitespace to newline, then compressing to 
    // convert all newlines to whitespace
    private StringBuffer token;

    // Keeps track of the current position in the source
    private int position = 0;

    // Allows resetting source to an earlier position
    private int mark = -1;

    // Allows getting the token before setMark() was called
    private StringBuffer savedToken = null;

}
