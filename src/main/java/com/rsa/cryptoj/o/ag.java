package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Asn1Type;
import com.rsa.cryptoj.asn1.CharacterStringType;
import com.rsa.cryptoj.asn1.DefinitionParser;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** A character string type: content in a charset, written in segments of the base type. */
public class ag extends aw {

    static final Charset b = Charset.forName("US-ASCII");

    /** The UTF8String type. */
    static final ag o = new ag(-1, 12, 4, null, Charset.forName("UTF-8"), "UTF8String");

    /** The charset of the content. */
    final Charset p;

    /** The name of the base string type. */
    final String q;

    ag(int explicitTag, int tag, int baseTag, String name, Charset charset, String baseName) {
        super(explicitTag, tag, universal(name, baseName), name);
        this.p = charset;
        this.q = baseName;
    }

    /** The universal type the name (GeneralizedTime, UTCTime) or the base name gives. */
    private static Asn1Type universal(String name, String baseName) {
        Asn1Type type = name == null ? null : DefinitionParser.universalType(name);
        if (type == null) {
            type = DefinitionParser.universalType(baseName);
        }
        return type != null ? type : CharacterStringType.visibleString;
    }

    @Override
    c a(int explicitTag, int tag, String name) {
        return new ag(explicitTag, tag, f(), name, p, q);
    }

    @Override
    d a(Object content) {
        if (content instanceof String) {
            return c((String) content);
        }
        if (content instanceof byte[]) {
            return a((byte[]) content);
        }
        if (content instanceof ByteBuffer) {
            ByteBuffer buffer = ((ByteBuffer) content).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return a(bytes);
        }
        return super.a(content);
    }

    /** A value of this type with this text. */
    d c(String content) {
        return a(content.getBytes(p));
    }
}
