/*
 * Unchecked parse error whose message ends with the source line. throwExpectedOneOf builds an
 * "Expected one of [...] got ..." message from token type keywords and always throws.
 */
package com.rsa.sslj.asn1;

public class ParseErrorException
		extends EngineRuntimeException
{
	public ParseErrorException(int lineNumber, String message)
	{
		super(message + " @ line " + lineNumber);
	}
	
	static void throwExpectedOneOf(int lineNumber, Token tok, Token.TokenType[] expected)
	{
		StringBuffer buf = new StringBuffer("Expected one of [");
		for (int i = 0; i < expected.length; i++)
		{
			buf.append(expected[i].keyword);
			if (i < expected.length - 1) {
				buf.append(", ");
			}
		}
		buf.append("]  got ").append(tok.type.keyword);
		
		throw new ParseErrorException(lineNumber, buf.toString());
	}
}
