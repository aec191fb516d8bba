/*
 * Defines the vocabulary of the schema language. Each TokenType constant registers its symbols in
 * a shared map, which TokenReader scans to match input and TokenResolver queries to classify a
 * finished word. A Token pairs a type with the text read for it.
 */
package com.rsa.sslj.asn1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A token in the structure of a schema file.
 * 
 */
final class Token {

    static final class TokenType {

        /**
         * Maps each symbol to its type. It must be declared before the constants, because their
         * constructors write to it during class initialization; if it were declared later it would
         * still be null at that point.
         */
        private static final Map BY_KEYWORD = new HashMap();

        static final TokenType OPTIONAL =
            createKeyword("OPTIONAL");
        static final TokenType DEFAULT =
            createKeyword("DEFAULT");
        static final TokenType EXPLICIT =
            createKeyword("EXPLICIT");
        static final TokenType IMPLICIT =
            createKeyword("IMPLICIT");
        static final TokenType PRIVATE =
            createKeyword("PRIVATE");
        static final TokenType APPLICATION =
            createKeyword("APPLICATION");
        static final TokenType UNIVERSAL =
            createKeyword("UNIVERSAL");
        static final TokenType ASSIGN =
            createWithSymbol("ASSIGN", "::=");
        static final TokenType BEGIN_BLOCK =
            createWithSymbol("BEGIN BLOCK", "{");
        static final TokenType SEPARATOR =
            createWithSymbol("SEPERATOR", ",");
        static final TokenType END_BLOCK =
            createWithSymbol("END BLOCK", "}");
        static final TokenType BEGIN_TAG =
            createWithSymbol("BEGIN TAG", "[");
        static final TokenType END_TAG =
            createWithSymbol("END TAG", "]");
        /**
         * Symbols come from PrimitiveTypes and TypeFactory when this class initializes, so every
         * name those classes list becomes a matchable symbol here.
         */
        static final TokenType PRIMITIVE =
            createWithSymbols("PRIMITIVE",PrimitiveTypes.getNames());
        static final TokenType CONTAINER =
            createWithSymbols("CONTAINER", TypeFactory.getTypeNames());
        static final TokenType SEQUENCE_OF =
            createKeyword("SEQUENCE OF");
        static final TokenType SET_OF =
            createKeyword("SET OF");
        /**
         * NUMERIC and IDENTIFIER have no symbols and never enter the map; TokenResolver assigns
         * them from the word's first character.
         */
        static final TokenType NUMERIC =
            createUnlisted("NUMERIC");
        static final TokenType IDENTIFIER =
            createUnlisted("IDENTIFIER");

        private static TokenType createKeyword(String keyword) {
            return createWithSymbol(keyword, keyword);
        }

        private static TokenType createUnlisted(String keyword) {
            return new TokenType(keyword, null);
        }

        private static TokenType createWithSymbol(String keyword,
                String symbol) {
            return createWithSymbols(keyword, new String[] { symbol });
        }

        private static TokenType createWithSymbols(String keyword,
                String[] symbols) {
            return new TokenType(keyword, symbols);
        }

        Token createToken(String text) {
            return new Token(this, text);
        }

        /**
         * Iterates symbols, not type names, so ASSIGN contributes "::=" rather than "ASSIGN".
         */
        static Iterator keywordIterator() {
            return BY_KEYWORD.keySet().iterator();
        }

        private TokenType(String keyword, String[] symbols) {
            this.keyword = keyword;
            this.symbols = symbols;
            // If two types share a symbol, the map keeps whichever type was constructed last.
            if (symbols != null) {
                for (int i = 0; i < symbols.length; i++) {
                    BY_KEYWORD.put(symbols[i], this);
                }
            }
        }

        static TokenType fromKeyword(String word) {
            return (TokenType)BY_KEYWORD.get(word);
        }

        /**
         * Display name used in parser error messages; for symbol types it differs from the text
         * actually matched.
         */
        final String keyword;
        final String[] symbols;

    }

    private Token(TokenType type, String text) {
        this.type = type;
        this.text = text;
    }

    final TokenType type;
    final String text;

}
