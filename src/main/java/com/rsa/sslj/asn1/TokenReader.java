/*
 * Splits schema text into Tokens by growing a word one character at a time and comparing it with
 * every registered symbol. nextToken returns as soon as the word equals a symbol that no longer
 * symbol extends. When a longer symbol is still possible, it looks ahead using a mark and reset.
 * Words that match no symbol are handed to readTypeToken, to be resolved as identifiers or
 * numbers.
 */
package com.rsa.sslj.asn1;

import java.util.Iterator;

/**
 * Reads tokens from a schema entry.
 * 
 */
final class TokenReader {

    private static final int NO_MATCH = 0;
    private static final int PARTIAL_MATCH = 1;
    private static final int PREFIX_MATCH = 2;
    private static final int EXACT_MATCH = 3;

    TokenReader(StringBuffer schemaEntry) {
        this.tokenizer = new Tokenizer(schemaEntry);
    }

    private Token readTypeToken() {
        tokenizer.scanWord();
        return TokenResolver.resolve(tokenizer.getToken());
    }

    /**
     * Lookahead after a prefix match. It returns true if reading on reaches another full symbol,
     * as when "BIT STRING" continues to "BIT STRING {}", and false once no symbol can match. The
     * finally block returns the tokenizer to the mark on every exit.
     */
    private boolean hasNextTypeWord() {
        tokenizer.setMark();
        try {
            while (tokenizer.hasMore()) {
                tokenizer.appendChar();
                int matchType = classifyWord();
                if (matchType == NO_MATCH) {
                    return false;
                } else if (matchType == PREFIX_MATCH
                        || matchType == EXACT_MATCH) {
                    return true;
                }
            }
            return false;
        } finally {
            tokenizer.resetToMark();
        }
    }
    
    /**
     * Classifies the current word against all symbols. NO_MATCH means none starts with it,
     * PARTIAL_MATCH means some do but none equals it, EXACT_MATCH means one equals it and no
     * longer one shares it, and PREFIX_MATCH means one equals it and a longer one also starts with
     * it. For example, "BIT STRING" gives PREFIX_MATCH.
     */
    private int classifyWord() {
        int status = NO_MATCH;
        String word = tokenizer.getToken();
        Iterator prefixedTypeNames = Token.TokenType.keywordIterator();
        int wordLength = word.length();
        
        while (prefixedTypeNames.hasNext()) {
            String tokenName = (String)prefixedTypeNames.next();
            if (tokenName.startsWith(word)) {
                if (tokenName.length() == wordLength) {
                    switch (status) {
                        case NO_MATCH:
                            status = EXACT_MATCH;
                            break;
                        case PARTIAL_MATCH:
                            status = PREFIX_MATCH;
                            break;
                    }
                } else {
                    switch (status) {
                        case NO_MATCH:
                            status = PARTIAL_MATCH;
                            break;
                        case EXACT_MATCH:
                        case PREFIX_MATCH:
                            status = PREFIX_MATCH;
                            break;
                    }
                }
            }
        }
        return status;
    }

    int getLine() {
        return tokenizer.lineNumber();
    }

    /**
     * @return the next Token, or null if there are no more tokens
     */
    Token nextToken() {
        Token result;
        tokenizer.clearToken();
        if (!tokenizer.hasMore()) {
            result = null;
        } else {
            while (tokenizer.hasMore()) {
                tokenizer.appendChar();
                int matchType = classifyWord();
                switch (matchType) {
                    case NO_MATCH:
                        return readTypeToken();
                    case PREFIX_MATCH:
                        if (!hasNextTypeWord()) {
                            return TokenResolver.resolve(tokenizer.getToken());
                        }
                        break;
                    default:
                        // Covers PARTIAL_MATCH, which keeps reading, and EXACT_MATCH, which
                        // returns without looking at the next character.
                        if (matchType == EXACT_MATCH) {
                            return TokenResolver.resolve(tokenizer.getToken());
                        }
                        break;
                }
            }
            // Input ended while the word was still a partial match; the word is resolved as an
            // identifier or a number.
            result = TokenResolver.resolve(tokenizer.getToken());
        }
        return result;
    }

    private Tokenizer tokenizer;

}
