/*
 * Ties the extractor listener to CheckExtractorResponse results for check extraction.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.extraction.IExtractorListener;

public interface ICheckExtractorListener extends IExtractorListener<CheckExtractorResponse> {
}
