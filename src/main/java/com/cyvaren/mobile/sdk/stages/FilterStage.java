package com.cyvaren.mobile.sdk.stages;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;

/** The rules on the fields read: the country from the nationality, an Aadhar card's city, a Slovak ID's MRZ lines, the separators in tax and ID numbers, a US licence number from the ID number, and the fields read as nothing. */
public class FilterStage extends ResultCompositeImpl {
    public FilterStage(IdExtractionResult deriveCountry, IdExtractionResult removeAadharCity, IdExtractionResult svkMrzField, IdExtractionResult stripCpf, IdExtractionResult stripIdNumber, IdExtractionResult stripLicense, IdExtractionResult stripRfc, IdExtractionResult copyIdToLicense, IdExtractionResult filterFields) {
        add(deriveCountry);
        add(removeAadharCity);
        add(svkMrzField);
        add(stripCpf);
        add(stripIdNumber);
        add(stripLicense);
        add(stripRfc);
        add(copyIdToLicense);
        add(filterFields);
    }
}
