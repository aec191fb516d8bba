/*
 * Turns schema text into Asn1Type definitions and registers each one, under its label, in a
 * TypeRegistry. The entry point, parse, builds a single-use parser around a TokenReader and reads
 * definitions of the form label ::= [tag] type until the tokens run out. Parsing is recursive
 * descent over one shared cursor, currentToken. The type parsers leave it on the last token they
 * consumed, while parseTagInfo and parseModifiers leave it on the first token after what they
 * read.
 */
package com.rsa.sslj.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses Schema Entrys, building their schema definitions.
 * 
 */
public final class SchemaParser {

    /**
     * Receives each finished definition and resolves type names; the constructor replaces this
     * default with the registry passed to parse.
     */
    private TypeRegistry schemaOptions = TypeRegistry.instance;
    private TokenReader tokenReader;
    /**
     * Null before the first token and after input ends; isCurrent treats null as matching nothing.
     */
    private Token currentToken;

    /**
     * Reads the token after a member's type: OPTIONAL adds 2 and DEFAULT adds 1 to behavior, and
     * each keyword is then skipped, so the cursor ends on whatever follows. For example, "id
     * INTEGER OPTIONAL," returns 2 with the cursor on the comma.
     */
    private int parseModifiers(int behavior) {
        requireToken();
        if (isCurrent(Token.TokenType.OPTIONAL)) {
            behavior |= 2;
            requireToken();
        }else if (isCurrent(Token.TokenType.DEFAULT)) {
            behavior |= 1;
            requireToken();
        }
        return behavior;
    }
    
    private void parseTypeDefinition() {
        expectToken(Token.TokenType.IDENTIFIER);
        String label = currentToken.text;
        requireToken();
        expectToken(Token.TokenType.ASSIGN);
        requireToken();
        // One-element array used as an out parameter, because parseTagInfo returns the tag and
        // also has to report whether IMPLICIT was given.
        boolean[] suppressTagOut = new boolean[1];
        int tagId = parseTagInfo(suppressTagOut);
        Asn1Type type = null;
        if (isCurrent(Token.TokenType.CONTAINER)) {
            type = parseSequenceType();
        } else if (isCurrent(Token.TokenType.PRIMITIVE)) {
            type = parsePrimitiveType();
        } else if (isCurrent(Token.TokenType.IDENTIFIER)) {
            type = parseNamedType();
        } else if (isCurrent(Token.TokenType.SEQUENCE_OF) ||
                isCurrent(Token.TokenType.SET_OF)) {
            type = parseContainerType();
        }
        if (type == null) {
            ParseErrorException.throwExpectedOneOf(
                    tokenReader.getLine(), currentToken, new Token.TokenType[] {
                        Token.TokenType.CONTAINER, Token.TokenType.PRIMITIVE,
                        Token.TokenType.IDENTIFIER });
        }
        type = applyModifiers(suppressTagOut[0], tagId, type);
        type = type.withLabel(label);
        // Registering right after each definition lets later definitions in the same input refer
        // to this label.
        schemaOptions.register(type);
    }

    /**
     * Expects the cursor on the token after ::= or after a member name; if that token is not '[',
     * nothing is consumed and -1 signals no tag. Otherwise it reads the bracketed class and number
     * plus an optional IMPLICIT or EXPLICIT, and leaves the cursor on the type that follows.
     * "[APPLICATION 3] IMPLICIT" gives makeTag(1, 3) with suppressTagOut[0] true, while "[5]"
     * gives makeTag(2, 5) tagged explicitly.
     */
    private int parseTagInfo(boolean[] suppressTagOut) {
        int tagType;
        String tagName;

        if (isCurrent(Token.TokenType.BEGIN_TAG)) {
            requireToken();
            // tag class: 3 private, 1 application, 0 universal, 2 context-specific
            if (isCurrent(Token.TokenType.PRIVATE)) {
                tagType = 3;
                requireToken();
            } else if (isCurrent(Token.TokenType.APPLICATION)) {
                tagType = 1;
                requireToken();
            } else if (isCurrent(Token.TokenType.UNIVERSAL)) {
                tagType = 0;
                requireToken();
            } else {
                tagType = 2;
            }
            expectToken(Token.TokenType.NUMERIC);
            tagName = currentToken.text;
            requireToken();
            expectToken(Token.TokenType.END_TAG);
            requireToken();
            // Integer.parseInt throws NumberFormatException, not ParseErrorException, if the
            // numeric token's text is not a plain integer.
            tagType = Asn1Utils.makeTag(tagType, Integer.parseInt(tagName));
            if ((suppressTagOut[0] = isCurrent(Token.TokenType.IMPLICIT))) {
                requireToken();
            }
            // EXPLICIT only needs to be skipped, because explicit tagging is what applyModifiers
            // uses whenever IMPLICIT is absent.
            if (!suppressTagOut[0]) {
                if (isCurrent(Token.TokenType.EXPLICIT)) {
                    requireToken();
                }
            }
            return tagType;
        }
        // no tag given
        return -1;
    }

    private void expectToken(Token.TokenType type) {
        if (!isCurrent(type)) {
            throw new ParseErrorException(tokenReader.getLine(),
                    "Expecting token: " + type.keyword +
                    "  got token: " + currentToken.type.keyword);
        }
    }

    /**
     * A tagId of -1 leaves the type untagged; IMPLICIT selects withTag and anything else selects
     * withExplicitTag.
     */
    private Asn1Type applyModifiers(boolean suppressTag, int tagId,
            Asn1Type result) {
        if (tagId != -1) {
            if (suppressTag) {
                result = result.withTag(tagId);
            } else {
                result = result.withExplicitTag(tagId);
            }
        }
        return result;
    }

    private void parseTypeDefinitions() {
        // Uses advance rather than requireToken because running out of tokens between definitions
        // is the normal end of input.
        while (advance()) {
            if (isCurrent(Token.TokenType.IDENTIFIER)) {
                parseTypeDefinition();
            } else {
                throw new ParseErrorException(tokenReader.getLine(),
                        "Expected only type definitions.");
            }
        }
    }

    public static void parse(TypeRegistry typeRegistry, StringBuffer all) {
        new SchemaParser(typeRegistry, all).parseTypeDefinitions();
    }

    private boolean isCurrent(Token.TokenType type) {
        return currentToken != null && currentToken.type == type;
    }

    private SchemaParser(TypeRegistry typeRegistry, StringBuffer schemaEntry) {
        this.tokenReader = new TokenReader(schemaEntry);
        schemaOptions = typeRegistry;
    }

    /**
     * Entered on a SEQUENCE OF or SET OF token whose text names the collection. The element type
     * may itself be a collection, so "SEQUENCE OF SET OF INTEGER" recurses once. The cursor ends
     * on the element type's last token.
     */
    private Asn1Type parseContainerType() {
        Asn1Type contained = null;
        String containerName = currentToken.text;
        requireToken();
        if (isCurrent(Token.TokenType.CONTAINER)) {
            contained = parseSequenceType();
        } else if (isCurrent(Token.TokenType.PRIMITIVE)) {
            contained = parsePrimitiveType();
        } else if (isCurrent(Token.TokenType.IDENTIFIER)) {
            contained = parseNamedType();
        } else if (isCurrent(Token.TokenType.SEQUENCE_OF) ||
                isCurrent(Token.TokenType.SET_OF)) {
            contained = parseContainerType();
        }
        if (contained == null) {
            ParseErrorException.throwExpectedOneOf(
                    tokenReader.getLine(), currentToken, new Token.TokenType[] {
                        Token.TokenType.CONTAINER, Token.TokenType.PRIMITIVE,
                        Token.TokenType.IDENTIFIER });
        }
        Asn1Type result = TypeFactory.createCollectionOf(containerName,
                contained);
        if (result == null) {
            throw new ParseErrorException(tokenReader.getLine(),
                    "Invalid container: " + containerName);
        }
        return result;
    }
    
    /**
     * Entered on a CONTAINER token; TypeFactory builds the type from that keyword and the parsed
     * members, and the cursor ends on the closing brace.
     */
    private Asn1Type parseSequenceType() {
        String typeName = currentToken.text;
        requireToken();
        Tag[] members = parseMembers();
        Asn1Type result = TypeFactory.createType(typeName, members);
        if (result == null) {
            throw new ParseErrorException(tokenReader.getLine(),
                    "Invalid container: " + typeName);
        }
        return result;
    }

    private Asn1Type parsePrimitiveType() {
        expectToken(Token.TokenType.PRIMITIVE);
        String primitiveName = currentToken.text;
        Asn1Type result = PrimitiveTypes.findPrimitive(primitiveName);
        if (result == null) {
            throw new ParseErrorException(tokenReader.getLine(),
                    "Invalid primitive: " + primitiveName);
        }
        return result;
    }

    private Asn1Type parseNamedType() {
        expectToken(Token.TokenType.IDENTIFIER);
        String typeName = currentToken.text;
        // Resolved against the registry as it stands at this point; the cursor stays on the name.
        return schemaOptions.getType(typeName);
    }

    /**
     * Requires at least one member, because a '}' right after '{' fails parseMember's IDENTIFIER
     * check. Each parseMember returns with the cursor on the token after the member, so a comma
     * continues the loop and anything else must be '}'.
     */
    private Tag[] parseMembers() {
        List result = new ArrayList();
        expectToken(Token.TokenType.BEGIN_BLOCK);
        do {
            requireToken();
            Tag member = parseMember();
            result.add(member);
        } while (isCurrent(Token.TokenType.SEPARATOR));
        expectToken(Token.TokenType.END_BLOCK);
        return (Tag[])result.toArray(new Tag[result.size()]);
    }

    private Tag parseMember() {
        expectToken(Token.TokenType.IDENTIFIER);
        String memberName = currentToken.text;
        boolean[] suppressTagOut = new boolean[1];
        requireToken();
        int tagId = parseTagInfo(suppressTagOut);
        Asn1Type memberType = null;
        if (isCurrent(Token.TokenType.CONTAINER)) {
            memberType = parseSequenceType();
        } else if (isCurrent(Token.TokenType.IDENTIFIER)) {
            String componentName = currentToken.text;
            memberType = schemaOptions.getType(componentName);
        } else if (isCurrent(Token.TokenType.PRIMITIVE)) {
            String primitiveName = currentToken.text;
            memberType = PrimitiveTypes.findPrimitive(primitiveName);
        } else if (isCurrent(Token.TokenType.SEQUENCE_OF) ||
                isCurrent(Token.TokenType.SET_OF)) {
            memberType = parseContainerType();
        } else {
            ParseErrorException.throwExpectedOneOf(tokenReader.getLine(),
                    currentToken, new Token.TokenType[] {
            Token.TokenType.IDENTIFIER, Token.TokenType.SEQUENCE_OF,
            Token.TokenType.SET_OF }
            );
        }
        // Called while the cursor is still on the type's last token; parseModifiers advances past
        // it.
        int behavior = parseModifiers(0);
        memberType = applyModifiers(suppressTagOut[0], tagId, memberType);
        Tag result = new Tag(memberName, memberType, behavior);
        return result;
    }

    /**
     * Used wherever the grammar needs another token, so truncated input is reported together with
     * its line number.
     */
    private void requireToken() {
        if (!advance()) {
            throw new ParseErrorException(tokenReader.getLine(),
                    "Unexpected end of tokens.");
        }
    }

    private boolean advance() {
        currentToken = tokenReader.nextToken();
        return null != currentToken;
    }

}
