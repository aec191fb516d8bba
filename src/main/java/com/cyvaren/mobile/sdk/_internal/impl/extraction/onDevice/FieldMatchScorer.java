/*
 * Scores how closely two lists of extracted fields agree, as a percentage. For each named field in
 * the first list, the injected FieldFinder looks up its counterpart in the second list by name.
 * fieldDistance then turns the pair's lowercased values into a 0-to-1 agreement using the injected
 * IdValidator's distance. score averages those agreements over every pair that was found.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.raltevo.android.vhbuildertools.sa.StringUtils;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldListScorer;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class FieldMatchScorer implements FieldListScorer {
    private static final int FALLBACK_SCORE = 50;
    /**
     * Fields with these names take the full distance penalty; any other name has its distance
     * scaled by 0.9, so a mismatch costs it less.
     */
    private static final Set<String> KNOWN_FIELD_NAMES = new HashSet<>(Arrays.asList(new String[]{"IDNumber", "License", "FirstName", "LastName", "DateOfBirth", "ExpirationDate", "IssueDate", "Address", "City", "State", "ZIP"}));
    private static final int ZERO_SCORE = 0;
    private final FieldFinder fieldFinder;
    final IdValidator similarity;

    @Inject
    FieldMatchScorer(FieldFinder fieldFinder, IdValidator idValidator) {
        this.fieldFinder = fieldFinder;
        this.similarity = idValidator;
    }

    // Average agreement of the fields found in both lists, as a percentage; 50 when nothing can be compared.
    @Override
    public double score(List<DataField> list, List<DataField> list2) {
        // A null or empty first list scores 0, and a null or empty second list against a non-empty
        // first scores 50.
        if (list != null && list.size() != 0) {
            if (list2 == null || list2.size() == 0) {
                return 50.0d;
            }
            double d = 0.0d;
            int i = 0;
            for (DataField dataField : list) {
                // Null fields, and fields whose name is null or empty, are skipped and count in
                // neither the sum nor the divisor.
                if (dataField != null && !StringUtils.isEmpty(dataField.getName())) {
                    DataField match = this.fieldFinder.find(dataField.getName(), list2);
                    if (match != null) {
                        i++;
                        d += fieldDistance(dataField, match);
                    }
                }
            }
            if (i > 0) {
                // Example: two matched pairs with agreements 1.0 and 0.75 give (1.75 / 2) * 100 =
                // 87.5.
                return (d / ((double) i)) * 100.0d;
            }
            return 50.0d;
        }
        return 0.0d;
    }

    private double fieldDistance(DataField dataField, DataField dataField2) {
        String normalizedValue = normalizedValue(dataField);
        String normalizedValue2 = normalizedValue(dataField2);
        double n = this.similarity.distance(normalizedValue, normalizedValue2);
        int max = Math.max(normalizedValue.length(), normalizedValue2.length());
        // Zero distance, or two empty values, counts as full agreement (1.0), and a distance equal
        // to the longer length counts as none (0.0). Otherwise, with a distance of 1 and a longer
        // length of 4, a known name gives 1 - 1/4 = 0.75 and any other name gives 1 - 0.9/4 =
        // 0.775.
        if (n != 0.0d && max != 0) {
            double d = (double) max;
            if (n != d) {
                return 1.0d - ((n * weightOf(dataField.getName())) / d);
            }
            return 0.0d;
        }
        return 1.0d;
    }

    private static double weightOf(String str) {
        return KNOWN_FIELD_NAMES.contains(str) ? 1.0d : 0.9d;
    }

    private static String normalizedValue(DataField dataField) {
        String object = dataField.getObject();
        return object == null ? "" : object.toLowerCase();
    }
}
