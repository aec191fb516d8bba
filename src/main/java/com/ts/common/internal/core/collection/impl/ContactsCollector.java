package com.ts.common.internal.core.collection.impl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Map;

import javax.inject.Inject;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;

/**
 * Contacts collector.
 */
public class ContactsCollector extends AbstractCollector {
    private static final String TAG13 = Logger.tagFor(ContactsCollector.class);

    private ContentResolver resolver;

    @Inject
    public ContactsCollector(ContentResolver resolver) {
        this.resolver = resolver;
    }

    private static final String[] lookupColumns = {ContactsContract.Contacts.LOOKUP_KEY};

    /**
     * Counts number of contacts for this user.
     *
     * @return user contacts number
     */
    private Integer countContacts() {
        // Stays null when the query returns no cursor or throws, which keeps "unknown" apart from
        // a count of zero.
        Integer count = null;

        Cursor cursor = null;
        try {
            // Only the row count is read from the result.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            } else {
                Logger.warning(TAG13, "Contacts query failed, cursor is null");
            }
        } catch (Exception e) {
            Logger.error(TAG13, "Caught exception when trying to access contacts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public String getSourceName() {
        return "contacts";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params) {
        Logger.debug(TAG13, "Collecting contacts info");
        // Published even when the count is null.
        request.putValue(getSourceName(), "contacts_count", countContacts());

        Logger.debug(TAG13, "Collection sourceCollectionComplete");
        return true;
    }

    @Override
    public String toString() {
        return ContactsCollector.class.getSimpleName();
    }
}
