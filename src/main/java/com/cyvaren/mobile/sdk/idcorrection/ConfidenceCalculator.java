/*
 * Computes a confidence value for an extraction step: the host supplies two field lists from the
 * context, the scorer compares them, and the host stores the resulting number back into the same
 * context.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.ConfidenceScorer;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.List;

import javax.inject.Inject;

public class ConfidenceCalculator extends CancellableAction {
    private final ConfidenceHost host;
    private final ConfidenceScorer scorer;

    public interface ConfidenceHost {
        List<DataField> getSourceFields(ExtractionContext context);

        List<DataField> getTargetFields(ExtractionContext context);

        void setConfidence(ExtractionContext context, double d);
    }

    @Inject
    public ConfidenceCalculator(ConfidenceHost confidenceHost, ConfidenceScorer scorer) {
        this.host = confidenceHost;
        this.scorer = scorer;
    }

    @Override
    public void execute(ExtractionContext context) {
        // Both lists are fetched before scoring, and setConfidence is reached only after score
        // returns, so an exception from the scorer leaves the confidence unset.
        double b = this.scorer.score(this.host.getSourceFields(context), this.host.getTargetFields(context));
        this.host.setConfidence(context, b);
    }
}
