/*
 * Turns a finished word into a Token: a registered symbol gives its type, a leading digit gives
 * NUMERIC, and anything else gives IDENTIFIER.
 */
package com.rsa.sslj.asn1;

/**
 * Given a string representation, determine the token type.
 * 
 */
final class TokenResolver {

    static Token resolve(String repr) {
        Token.TokenType result = Token.TokenType.fromKeyword(repr);
        if (result == null) {
            result = defaultType(repr);
        }
        return result.createToken(repr);
    }

    private static Token.TokenType defaultType(String repr) {
        Token.TokenType result;
        // An empty word throws here, because charAt(0) needs a first character.
        if (Character.isDigit(repr.charAt(0))) {
            result = Token.TokenType.NUMERIC;
        }
        else {
            result = Token.TokenType.IDENTIFIER;
        }
        return result;
    }

}
