package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;

import java.util.List;

/** What the field stages of an ID extraction share: the ID's type and region, its fields, the result and error. */
public class ExtractionContext {
    private String idType;
    private IdRegion region;
    private List<DataField> dataFields;
    private List<DataField> extractionResult;
    private Exception error;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public IdRegion getRegion() {
        return region;
    }

    public void setRegion(IdRegion region) {
        this.region = region;
    }

    public boolean isRegion(IdRegion region) {
        return this.region == region;
    }

    public List<DataField> getDataFields() {
        return dataFields;
    }

    public void setDataFields(List<DataField> dataFields) {
        this.dataFields = dataFields;
    }

    public List<DataField> getExtractionResult() {
        return extractionResult;
    }

    public void setExtractionResult(List<DataField> extractionResult) {
        this.extractionResult = extractionResult;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
