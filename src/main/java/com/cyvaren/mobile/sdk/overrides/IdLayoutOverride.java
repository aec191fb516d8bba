package com.cyvaren.mobile.sdk.overrides;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdLayout;

/** The ID layout as the app overrides it, around the SDK's own. */
public class IdLayoutOverride implements IdLayout {
    private final IdLayout layout;

    public IdLayoutOverride(IdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void process(String projectName, String classId, Document document, VrsImage image) {
        layout.process(projectName, classId, document, image);
    }
}
