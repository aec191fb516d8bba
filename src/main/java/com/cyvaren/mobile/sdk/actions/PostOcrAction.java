package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk.idcorrection.NameFixer;
import com.cyvaren.mobile.sdk.sources.PostOcrSource;

/** After OCR: tidies the name fields read. */
public class PostOcrAction extends NameFixer {
    public PostOcrAction(PostOcrSource source) {
        super(source);
    }
}
