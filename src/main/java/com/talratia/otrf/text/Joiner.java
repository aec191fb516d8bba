/*
 * Joins the string forms of parts with a fixed separator. join feeds an iterator to appendTo,
 * which writes the first part bare and each later part after the separator. useForNull wraps a
 * joiner so that null parts become a given text.
 */
package com.talratia.otrf.text;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class Joiner
{
    private final String separator;

    /**
     * Copies only the separator; the subclass made by useForNull uses this copy.
     */
    private Joiner(Joiner joiner)
    {
        this.separator = joiner.separator;
    }

    public static Joiner pipeJoiner() {
        return on("|");
    }

    public static Joiner on(String separator)
    {
        return new Joiner(separator);
    }

    private Joiner(String separator)
    {
        this.separator = Preconditions.checkNotNull(separator);
    }

    CharSequence toCharSequence(Object part)
    {
        Preconditions.checkNotNull(part);

        // CharSequences pass through unchanged and other objects use toString. Without useForNull,
        // null parts rest on the Preconditions.checkNotNull call.
        return part instanceof CharSequence ? (CharSequence)part : part.toString();
    }

    public final String join(Iterable<?> parts)
    {
        Iterator<?> iterator = parts.iterator();
        return appendTo(new StringBuilder(), iterator).toString();
    }

    public final String join(Object[] parts)
    {
        return join(Arrays.asList(parts));
    }

    public final StringBuilder appendTo(StringBuilder builder, Iterator<?> parts)
    {
        try
        {
            Preconditions.checkNotNull(builder);
            // Appending through the Appendable interface, whose append may throw IOException
            Appendable appendable = builder;
            // An empty iterator leaves the builder untouched, so joining no parts gives an empty
            // string.
            if (parts.hasNext())
            {
                appendable.append(toCharSequence(parts.next()));
                while (parts.hasNext())
                {
                    appendable.append(this.separator);
                    appendable.append(toCharSequence(parts.next()));
                }
            }
            return builder;
        }
        catch (IOException impossible)
        {
            // StringBuilder.append never throws IOException, so this branch is not expected to
            // run.
            throw new AssertionError(impossible);
        }
    }

    public static Delimiter delimiter(String s)
    {
        return new Delimiter(s);
    }

    public Joiner useForNull(String nullText)
    {
        Preconditions.checkNotNull(nullText);
        Joiner that = this;
        return new Joiner(this)
        {
            @Override
            public final Joiner useForNull(String nullText)
            {
                // A joiner made by useForNull cannot be given a second null text.
                throw new UnsupportedOperationException("already specified useForNull");
            }

            @Override
            final CharSequence toCharSequence(Object part)
            {
                // that is the joiner useForNull was called on, so non-null parts still go through
                // its conversion.
                return part == null ? nullText : that.toCharSequence(part);
            }
        };
    }

    public static final class Delimiter
    {
        private Delimiter(String delimiter)
        {
            Preconditions.checkNotNull(delimiter);
        }
    }
}
