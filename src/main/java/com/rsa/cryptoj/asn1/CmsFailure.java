package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

// CMS exception that keeps only the message of a wrapped cause.
public class CmsFailure extends CMSException
{
    private static final long serialVersionUID = -3331662132463292430L;

    public CmsFailure() { super (); }

    public CmsFailure(String message) { super (message); }

    /**
     * Only the message is passed to the superclass, so a null message stays null.
     */
    public CmsFailure(Throwable wrapped)
    {
        super(wrapped.getMessage());
    }
}
