package com.rsa.cryptoj.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads ASN.1 type assignments ("Name ::= Type") and registers each type under its name. Types:
 * SEQUENCE / SET { components }, SEQUENCE OF / SET OF, CHOICE { alternatives }, the universal
 * types, ANY (DEFINED BY x), and references to types registered before. A component is
 * "identifier [tag] [IMPLICIT|EXPLICIT] Type [OPTIONAL | DEFAULT]" (no value after DEFAULT, as in
 * sslj's SchemaParser, which reads the same definitions text); a tag without a keyword
 * is explicit, and so is any tag of a CHOICE; "[n] IMPLICIT ANY" is a value of any type under tag [n]. Constraints in parentheses, named numbers and bits in braces, "..." extension
 * markers and "-- comments" are skipped.
 */
public final class DefinitionParser
{
    private final TypeRegistry registry;
    private final List<String> tokens = new ArrayList<String>();
    private final List<Integer> lines = new ArrayList<Integer>();
    private int position;

    private DefinitionParser(TypeRegistry registry, CharSequence text)
    {
        this.registry = registry;
        tokenize(text);
    }

    public static void parse(TypeRegistry registry, StringBuffer text)
    {
        new DefinitionParser(registry, text).parseAssignments();
    }

    private void tokenize(CharSequence text)
    {
        int line = 1;
        int i = 0;
        int n = text.length();
        while (i < n)
        {
            char c = text.charAt(i);
            if (c == '\n')
                line++;
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-')
            {
                while (i < n && text.charAt(i) != '\n')
                    i++;
                continue;
            }
            int start = i;
            if (Character.isLetterOrDigit(c))
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'
                    || text.charAt(i) == '-' && i + 1 < n && text.charAt(i + 1) != '-'))
                    i++;
            else if (c == ':' && i + 2 < n && text.charAt(i + 1) == ':' && text.charAt(i + 2) == '=')
                i += 3;
            else if (c == '.')
                while (i < n && text.charAt(i) == '.')
                    i++;
            else
                i++;
            tokens.add(text.subSequence(start, i).toString());
            lines.add(line);
        }
    }

    private Asn1Exception error(String message)
    {
        int line = lines.isEmpty() ? 0 : lines.get(Math.min(position, lines.size() - 1));
        return new Asn1Exception("ASN.1 definitions, line " + line + ": " + message);
    }

    private String peek()
    {
        return position < tokens.size() ? tokens.get(position) : null;
    }

    private boolean at(String token)
    {
        return token.equals(peek());
    }

    private String next()
    {
        String token = peek();
        if (token == null)
            throw error("Unexpected end of definitions.");
        position++;
        return token;
    }

    private void expect(String token)
    {
        String actual = next();
        if (!token.equals(actual))
            throw error("Expecting " + token + ", got " + actual);
    }

    private boolean accept(String token)
    {
        if (!at(token))
            return false;
        position++;
        return true;
    }

    /** Skips a balanced group that starts at the current token ("(" or "{"). */
    private void skipGroup(String open, String close)
    {
        int depth = 0;
        do
        {
            String token = next();
            if (token.equals(open))
                depth++;
            else if (token.equals(close))
                depth--;
        }
        while (depth > 0);
    }

    private void skipConstraints()
    {
        while (at("("))
            skipGroup("(", ")");
    }

    private void parseAssignments()
    {
        while (peek() != null)
        {
            String name = next();
            expect("::=");
            registry.register(parseType().withTypeReference(name));
        }
    }

    private Asn1Type parseType()
    {
        if (at("["))
        {
            next();
            int tagClass = Asn1Codec.CLASS_CONTEXT;
            if (accept("UNIVERSAL"))
                tagClass = Asn1Codec.CLASS_UNIVERSAL;
            else if (accept("APPLICATION"))
                tagClass = Asn1Codec.CLASS_APPLICATION;
            else if (accept("PRIVATE"))
                tagClass = Asn1Codec.CLASS_PRIVATE;
            int tag;
            try
            {
                tag = Asn1Codec.makeTag(tagClass, Integer.parseInt(next()));
            }
            catch (NumberFormatException e)
            {
                throw error("Invalid tag number.");
            }
            expect("]");
            boolean implicit = accept("IMPLICIT");
            if (!implicit)
                accept("EXPLICIT");
            Asn1Type type = parseType();
            return implicit ? type.withTag(tag) : type.withExplicitTag(tag);
        }
        Asn1Type type = parseUntaggedType();
        skipConstraints();
        return type;
    }

    private Asn1Type parseUntaggedType()
    {
        String word = next();
        if (word.equals("SEQUENCE") || word.equals("SET"))
        {
            boolean sequence = word.equals("SEQUENCE");
            if (accept("SIZE"))
                skipConstraints();
            if (accept("OF"))
            {
                Asn1Type component = parseType();
                return sequence ? (Asn1Type) new SequenceOfType(component) : new SetOfType(component);
            }
            Asn1Identifier[] components = parseComponents(true);
            return sequence ? (Asn1Type) new SequenceType(components) : new SetType(components);
        }
        if (word.equals("CHOICE"))
            return new ChoiceType(parseComponents(false));
        if (word.equals("OBJECT"))
        {
            expect("IDENTIFIER");
            return Asn1Class.INSTANCE;
        }
        if (word.equals("OCTET"))
        {
            expect("STRING");
            return OctetStringType.INSTANCE;
        }
        if (word.equals("BIT"))
        {
            expect("STRING");
            boolean namedBits = at("{");
            if (namedBits)
                skipGroup("{", "}");
            return BitStringValue.getInstance(namedBits);
        }
        if (word.equals("INTEGER") || word.equals("ENUMERATED"))
        {
            if (at("{"))
                skipGroup("{", "}");
            return word.equals("INTEGER") ? (Asn1Type) IntegerType.INSTANCE : AsnEnumerated.INSTANCE;
        }
        if (word.equals("ANY"))
        {
            if (accept("DEFINED"))
            {
                expect("BY");
                next();
            }
            return Asn1Universal.INSTANCE;
        }
        Asn1Type universal = universalType(word);
        if (universal != null)
            return universal;
        if (!Character.isUpperCase(word.charAt(0)))
            throw error("Expecting a type, got " + word);
        return registry.lookup(word);
    }

    /** The universal type with this name (BOOLEAN, NULL, RELATIVE-OID, the string and time types), or null. */
    public static Asn1Type universalType(String word)
    {
        if (word.equals("BOOLEAN"))
            return BooleanType.INSTANCE;
        if (word.equals("NULL"))
            return NullType.INSTANCE;
        if (word.equals("RELATIVE-OID"))
            return RelativeOidType.INSTANCE;
        if (word.equals("UTCTime"))
            return UtcTimeType.instance;
        if (word.equals("GeneralizedTime"))
            return GeneralizedTimeType.INSTANCE;
        CharacterStringType[] strings = { CharacterStringType.numericString,
            CharacterStringType.printableString, CharacterStringType.teletexString,
            CharacterStringType.videotexString, CharacterStringType.ia5String,
            CharacterStringType.graphicString, CharacterStringType.visibleString,
            CharacterStringType.generalString, CharacterStringType.universalString,
            CharacterStringType.bmpString, CharacterStringType.utf8String };
        for (int i = 0; i < strings.length; i++)
            if (strings[i].typeName.equals(word) || word.equals("T61String") && i == 2)
                return strings[i];
        return null;
    }

    /** "{" component {"," component} "}"; components of a CHOICE take no OPTIONAL or DEFAULT. */
    private Asn1Identifier[] parseComponents(boolean withFlags)
    {
        expect("{");
        List<Asn1Identifier> components = new ArrayList<Asn1Identifier>();
        do
        {
            if (accept("..."))
                continue;
            String name = next();
            if (!Character.isLowerCase(name.charAt(0)))
                throw error("Expecting a component identifier, got " + name);
            Asn1Type type = parseType();
            int flags = 0;
            if (withFlags && accept("OPTIONAL"))
                flags = Asn1Identifier.OPTIONAL;
            else if (withFlags && accept("DEFAULT"))
                flags = Asn1Identifier.DEFAULT;
            components.add(new Asn1Identifier(name, type, flags));
        }
        while (accept(","));
        expect("}");
        return components.toArray(new Asn1Identifier[components.size()]);
    }
}
