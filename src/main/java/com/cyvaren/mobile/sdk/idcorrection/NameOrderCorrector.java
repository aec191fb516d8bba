/*
 * Reorders name fields on an extracted ID. When the host says the context applies and any name
 * field is present, it either realigns the swapped field set with the primary one, if a swapped
 * set exists and both read as similar, or rebuilds the primary set by joining last and first into
 * the last name and splitting the middle name. Any exception is caught and, like success, reported
 * to the host through reportResult.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.raltevo.android.vhbuildertools.sa.StringUtils;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector.OrderHost.OrderFieldTriple;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class NameOrderCorrector extends CancellableAction {
    /**
     * Compared with a strict greater-than, so a similarity of exactly 80 percent does not count as
     * a match.
     */
    private static final double SIMILARITY_THRESHOLD = 80.0d;
    private final OrderHost host;
    private final IdValidator stringMetrics;

    public interface OrderHost {

        public static abstract class OrderFieldTriple {
            public abstract DataField getFirstName();

            public abstract DataField getLastName();

            public abstract DataField getMiddleName();

            public abstract void setFirstName(DataField dataField);

            public abstract void setLastName(DataField dataField);

            public abstract void setMiddleName(DataField dataField);
        }

        OrderFieldTriple getFields(ExtractionContext context);

        OrderFieldTriple getSwappedFields(ExtractionContext context);

        boolean isApplicable(ExtractionContext context);

        void reportResult(ExtractionContext context, Exception exc);
    }

    @Inject
    public NameOrderCorrector(OrderHost orderHost, IdValidator stringMetrics) {
        this.host = orderHost;
        this.stringMetrics = stringMetrics;
    }

    @Override
    public void execute(ExtractionContext context) {
        Exception e;
        try {
            if (hasNameFields(context)) {
                reorderName(context);
            }
            e = null;
        } catch (Exception caught) {
            e = caught;
        }
        // reportResult runs on every call, with null after success or the caught exception, so the
        // host always learns the outcome.
        this.host.reportResult(context, e);
    }

    // Takes as many tokens from the list as the target field has words; a shorter result
    // is written over the start of the target's original characters
    private DataField mergeNameTokens(DataField target, DataField source, List<String> list) {
        String merged = "";
        String object = target.getObject();
        if (!StringUtils.isEmpty(object)) {
            int length = object.split(" ").length;
            // Each token is removed from the shared list, so successive calls consume it from the
            // front; if the list runs out, remove throws IndexOutOfBoundsException, which execute
            // catches and reports.
            while (length > 0) {
                merged = merged + list.remove(0) + " ";
                length--;
            }
        }
        String trimmed = merged.trim();
        char[] charArray = object.toCharArray();
        char[] charArray2 = trimmed.toCharArray();
        // A shorter result keeps the target's trailing characters, e.g. target "SMYTHE" with token
        // "SMITH" becomes "SMITHE"; an equal or longer result replaces the text outright.
        if (charArray2.length < charArray.length) {
            System.arraycopy(charArray2, 0, charArray, 0, trimmed.length());
            trimmed = new String(charArray);
        }
        // The new field keeps the target's name and location but takes its confidence from the
        // source field.
        return new DataField(target.getName(), trimmed, source.getConfidence(), target.getLocation());
    }

    private boolean isSimilar(String first, String second) {
        return similarityPercent(first, second) > SIMILARITY_THRESHOLD;
    }

    // Percentage of the first string's length not covered by the distance between the strings
    private double similarityPercent(String first, String second) {
        // Example: a 20-character first string at distance 3 gives (20 - 3) * 100 / 20 = 85, which
        // passes; distance 4 gives exactly 80 and fails. Strings from swapNameFields always hold
        // two joining spaces, so the length is never zero.
        double length = (double) first.length();
        return ((length - ((double) this.stringMetrics.editDistance(first, second))) * 100.0d) / length;
    }

    private boolean hasNameFields(ExtractionContext context) {
        // getFields is called before isApplicable is checked, and the triple counts as usable when
        // any one of its three fields is non-null.
        OrderFieldTriple fields = this.host.getFields(context);
        return this.host.isApplicable(context) && (fields.getFirstName() != null || fields.getMiddleName() != null || fields.getLastName() != null);
    }

    private void reorderName(ExtractionContext context) {
        // A swapped set with any non-null field takes the realignment path; otherwise the primary
        // fields are split and rejoined.
        if (hasSwappedFields(context)) {
            swapNameFields(context);
        } else {
            splitNameFields(context);
        }
    }

    private boolean hasSwappedFields(ExtractionContext context) {
        OrderFieldTriple swappedFields = this.host.getSwappedFields(context);
        return (swappedFields.getFirstName() == null && swappedFields.getMiddleName() == null && swappedFields.getLastName() == null) ? false : true;
    }

    private void swapNameFields(ExtractionContext context) {
        OrderFieldTriple fields = this.host.getFields(context);
        DataField firstName = fields.getFirstName();
        DataField middleName = fields.getMiddleName();
        DataField lastName = fields.getLastName();
        OrderFieldTriple swappedFields = this.host.getSwappedFields(context);
        DataField firstName2 = swappedFields.getFirstName();
        DataField middleName2 = swappedFields.getMiddleName();
        DataField lastName2 = swappedFields.getLastName();
        // Both full names are built in last, first, middle order, the same order in which the
        // merges below consume tokens.
        String swappedFullName = lastName2.getObject() + " " + firstName2.getObject() + " " + middleName2.getObject();
        String fullName = lastName.getObject() + " " + firstName.getObject() + " " + middleName.getObject();
        if (isSimilar(swappedFullName, fullName)) {
            // Tokens come from the primary fields' text, so each swapped field is refilled with as
            // many words as it held, e.g. "SMITH JOHN PAUL" into one-word fields gives SMITH, JOHN
            // and PAUL.
            List arrayList = new ArrayList(Arrays.asList(fullName.split(" ")));
            DataField mergeNameTokens = mergeNameTokens(lastName2, lastName, arrayList);
            DataField mergeNameTokens2 = mergeNameTokens(firstName2, firstName, arrayList);
            DataField mergeNameTokens3 = mergeNameTokens(middleName2, middleName, arrayList);
            swappedFields.setFirstName(mergeNameTokens2);
            swappedFields.setMiddleName(mergeNameTokens3);
            swappedFields.setLastName(mergeNameTokens);
            fields.setFirstName(mergeNameTokens2);
            fields.setMiddleName(mergeNameTokens3);
            fields.setLastName(mergeNameTokens);
        }
    }

    private void splitNameFields(ExtractionContext context) {
        OrderFieldTriple fields = this.host.getFields(context);
        DataField firstName = fields.getFirstName();
        DataField middleName = fields.getMiddleName();
        DataField lastName = fields.getLastName();
        // Example: last "GARCIA", first "LOPEZ", middle "ANA MARIA" become last "GARCIA LOPEZ",
        // first "ANA" and middle "MARIA".
        String lastNames = lastName.getObject() + " " + firstName.getObject();
        String[] middleParts = StringUtils.split(middleName.getObject(), " ");
        // Only the first two parts StringUtils.split returns from the middle name are used; further parts are
        // dropped, and missing parts give empty strings.
        String newFirst = middleParts.length > 0 ? middleParts[0] : "";
        String newMiddle = middleParts.length > 1 ? middleParts[1] : "";
        // Each new field keeps the confidence and location of the field that held that position
        // before, not of the field its text came from.
        DataField firstField = new DataField("FirstName", newFirst, firstName.getConfidence(), firstName.getLocation());
        DataField lastField = new DataField("LastName", lastNames, lastName.getConfidence(), lastName.getLocation());
        DataField middleField = new DataField("MiddleName", newMiddle, middleName.getConfidence(), middleName.getLocation());
        fields.setFirstName(firstField);
        fields.setMiddleName(middleField);
        fields.setLastName(lastField);
    }
}
