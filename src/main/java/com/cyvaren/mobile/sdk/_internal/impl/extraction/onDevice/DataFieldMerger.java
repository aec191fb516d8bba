package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.raltevo.android.vhbuildertools.sa.StringUtils;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DataFieldMerger implements DocumentSource {
    @Inject
    public DataFieldMerger() {
    }

    @Override
    public List<DataField> merge(List<DataField> list, List<DataField> list2) {
        // Works on a copy of the first list. A null first list starts empty, and a null second
        // list returns the copy unmerged.
        return mergeSafely(addAllSafely(new ArrayList<>(), list), list2);
    }

    private List<DataField> addAllSafely(List<DataField> list, List<DataField> list2) {
        try {
            list.addAll(list2);
        } catch (NullPointerException unused) {
        }
        return list;
    }

    private List<DataField> mergeSafely(List<DataField> list, List<DataField> list2) {
        try {
            return mergeLists(list, list2);
        } catch (NullPointerException unused) {
            return list;
        }
    }

    private List<DataField> mergeLists(List<DataField> list, List<DataField> list2) {
        for (int i = 0; i < list.size(); i++) {
            DataField dataField = list.get(i);
            // Each second-list entry merges into at most one first-list entry. The caller's second
            // list is changed, because matched entries are removed from it.
            for (DataField next : list2) {
                if (sameName(dataField, next)) {
                    list.set(i, mergeFields(dataField, next));
                    list2.remove(next);
                    // Stops iterating right after the removal, which keeps the for-each from
                    // hitting a concurrent modification.
                    break;
                }
            }
        }
        // Unmatched second-list entries go after the first list's entries. A null element partway
        // stops the merge and returns what was merged so far.
        list.addAll(list2);
        return list;
    }

    private boolean sameName(DataField dataField, DataField dataField2) {
        String name = dataField.getName();
        String name2 = dataField2.getName();
        // If the first name is null or empty, the pair matches only when the same holds for the
        // second; otherwise the check is a case-sensitive equals.
        if (StringUtils.isEmpty(name)) {
            return StringUtils.isEmpty(name2);
        }
        return name.equals(name2);
    }

    private DataField mergeFields(DataField dataField, DataField dataField2) {
        String name = dataField.getName();
        // The first field's name is always kept, and its location is kept unless it is UNDEFINED.
        FieldLocation location = dataField.getLocation() != FieldLocation.UNDEFINED ? dataField.getLocation() : dataField2.getLocation();
        String object = dataField.getObject();
        if (object == null) {
            object = "";
        }
        String object2 = dataField2.getObject();
        if (object2 == null) {
            object2 = "";
        }
        double confidence = dataField.getConfidence();
        // The second value and its confidence win when their confidence is higher, on a tie when
        // the first value is null or empty, or when the first value is null or empty but not the second.
        if (dataField.getConfidence() < dataField2.getConfidence() || (dataField.getConfidence() == dataField2.getConfidence() && StringUtils.isEmpty(object)) || (StringUtils.isEmpty(object) && !StringUtils.isEmpty(object2))) {
            confidence = dataField2.getConfidence();
            object = object2;
        }
        return new DataField(name, object, confidence, location);
    }
}
