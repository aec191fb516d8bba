package com.ts.common.internal.core.collection.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;

/**
 * OwnerDetails collector.
 */
public class OwnerDetailsCollector extends AbstractCollector {
    private static final String TAG10 = Logger.tagFor(OwnerDetailsCollector.class);
    /**
     * Set of discovered owner details.
     */
    private OwnerDetails collected = new OwnerDetails();
    /**
     * User contact ids (contacts).
     */
    private List<String> contactIds = new LinkedList<>();
    /**
     * Details obtained from provided parameters.
     */
    private OwnerDetails paramDetails;
    /**
     * Accounts manager.
     */
    private AccountManager accountManager;
    /**
     * Content resolver.
     */
    private ContentResolver contentResolver;
    /**
     * Diagnostic report.
     */
    private StringBuilder report;

    /**
     * Constructor.
     */
    @Inject
    public OwnerDetailsCollector(AccountManager theAccountManager, ContentResolver theResolver) {
        // Both dependencies are injected; the collector keeps no other state from construction.
        this.accountManager = theAccountManager;
        this.contentResolver = theResolver;
    }

    /**
     * An address extracted from a contact entry.
     */
    private static class Address extends HashMap<String, Object> {
        /**
         * Null parts become empty strings and the rest are trimmed. Type may be null, as for
         * addresses built from request params. Being a map, two addresses with equal fields are
         * equal, so the sets holding them drop duplicates.
         */
        public Address(String street, String city, String country, Integer type) {
            super(4);

            put("street", (street != null) ? street.trim() : "");
            put("city", (city != null) ? city.trim() : "");
            put("country", (country != null) ? country.trim() : "");
            put("type", type);
        }

        /**
         * Prepares a copy of this address that has all its fields hashed.
         *
         * @return the copy of the Address with hashed fields
         */
        public Address fingerprintForDeviceCollection() {
            // Returns a new instance and leaves this one as it was. The three text fields are
            // hashed; type is copied as it is.
            return new Address(normalizedHash((String) get("street")), normalizedHash((String) get("city")),
                normalizedHash((String) get("country")), (Integer) get("type"));
        }
    }

    /**
     * Collects an extensive list of addresses of this user's contacts.
     *
     * @param theResolver ContentResolver used
     */
    private void collectAddresses(ContentResolver theResolver) {
        // One query per contact id. An exception for one contact is logged and the loop goes on
        // with the next, keeping rows already added.
        for (String contactId : contactIds) {
            String region = ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY;
            String phone = ContactsContract.CommonDataKinds.StructuredPostal.TYPE;
            String contactIdField = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID;

            Cursor cursor = null;
            try {
                // A null projection returns all columns. The id is bound as a selection argument
                // rather than spliced into the SQL text.
                cursor = theResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                    contactIdField + " = ?", new String[]{contactId}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // An exception from any column read ends the remaining rows of this
                        // contact only.
                        Address address = new Address(
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)),
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)),
                            cursor.getString(cursor.getColumnIndex(region)),
                            cursor.getInt(cursor.getColumnIndex(phone))).fingerprintForDeviceCollection();

                        Logger.debug(TAG10, "Extracted address: " + address);
                        collected.addAddress(address);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG10, "Caught exception on address extraction", e);
            } finally {
                // Closed in finally so the cursor is released on the error path too.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * A phone.
     */
    private static class Phone extends HashMap<String, Object> {
        /**
         * Strips whitespace, '-' and '+' before storing; for example "+1 555-123-4567" becomes
         * "15551234567". A null number becomes an empty string.
         */
        public Phone(String number, int type) {
            super(2);

            put("number", (number != null) ? number.replaceAll("\\s|-|\\+", "") : "");
            put("type", type);
        }

        /**
         * A type of -1 marks a number with no known type.
         */
        public Phone(String number) {
            this(number, -1);
        }

        /**
         * Prepares a copy of this phone that has all its fields hashed.
         *
         * @return the copy of the Phone with hashed fields
         */
        public Phone fingerprintForDeviceCollection() {
            // Only the last 8 digits are hashed, so "15551234567" and "5551234567" both hash
            // "51234567" and compare equal.
            return new Phone(normalizedHash(normalizeNumber((String) get("number"))), ((Integer) get("type")));
        }
    }

    /**
     * Collects an extensive list of phones of this user's contacts.
     *
     * @param theResolver ContentResolver used
     */
    private void collectPhones(ContentResolver theResolver) {
        for (String contactId : contactIds) {
            String type = ContactsContract.CommonDataKinds.Phone.TYPE;
            String contactIdField = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

            Cursor cursor = null;
            try {
                cursor = theResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    contactIdField + " = ?", new String[]{contactId}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // "data1" holds the number for the Phone data kind. getColumnIndexOrThrow
                        // turns a missing column into an exception, which the catch below handles.
                        // Rows with a null number are skipped.
                        String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                        if (phoneNumber != null) {
                            Phone phone = new Phone(phoneNumber, cursor.getInt(cursor.getColumnIndex(type)))
                                .fingerprintForDeviceCollection();

                            Logger.debug(TAG10, "Extracted phone " + phone);
                            collected.addPhone(phone);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG10, "Caught exception on phones extraction", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Collects emails and then uses them to find selected phones, addresses and names of user's contacts.
     */
    private void collectEmailsAndContacts() {
        final String contactIdField = "contact_id";
        final String emailField = ContactsContract.CommonDataKinds.Email.DATA;

        List<Account> accountList = new ArrayList<>();
        // Only the names of accounts of these three types are used, as email values to match
        // against contact emails.
        accountList.addAll(Arrays.asList(accountManager.getAccountsByType("com.google")));
        accountList.addAll(Arrays.asList(accountManager.getAccountsByType("com.android.email")));
        accountList.addAll(Arrays.asList(accountManager.getAccountsByType("com.android.exchange")));
        Account[] accounts = accountList.toArray(new Account[accountList.size()]);
        report.append("Retrieved ").append(accounts.length).append(" accounts: ")
            .append(Arrays.toString(accounts)).append('\n');

        // With no accounts nothing is looked up, contactIds stays empty, and the lookup is tried
        // again on the next collect.
        if (accounts.length > 0) {
            String name = accounts[0].name;
            // If the first account has a null name, the whole lookup is skipped, even when later
            // accounts have names.
            if (name != null) {
                List<String> selection = new ArrayList<>();
                selection.add(name);
                Logger.debug(TAG10, "Located Account " + name);
                String where = emailField + " = ?";

                // Adds one "= ?" term per account, so placeholders and arguments always match in
                // number; three accounts give "data1 = ? or data1 = ? or data1 = ?".
                for (int counter = 1; counter < accounts.length; counter++) {
                    where += " or " + emailField + " = ?";
                    selection.add(accounts[counter].name);
                    Logger.debug(TAG10, "Located Account " + accounts[counter].name);
                }
                report.append("Where: ").append(where).append('\n');
                Logger.debug(TAG10, "Using query " + where);
                String[] parameters = selection.toArray(new String[selection.size()]);
                report.append("What: ").append(Arrays.toString(parameters)).append('\n');

                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null, where, parameters, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {

                            String contactIdValue = cursor.getString(cursor.getColumnIndex(contactIdField));
                            report.append("Located record with contact id ").append(contactIdValue).append("\n");
                            // The same contact id can be added more than once. Its phones and
                            // addresses are then queried again, but the sets drop the repeats.
                            if (contactIdValue != null) {
                                contactIds.add(contactIdValue);
                            }

                            String email = cursor.getString(cursor.getColumnIndex(emailField));
                            // Null emails and names are ignored by the add methods.
                            collected.addEmail(email);
                            String displayName = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                            collected.addName(displayName);

                            Logger.debug(TAG10, String.format("Extracted ID %s, Email: %s, Name: %s",
                                contactIdValue,
                                email,
                                displayName)
                            );

                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG10, "Caught exception trying to extract emails", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Phones and addresses are looked up only for contacts whose email matched an
                // account.
                if (!contactIds.isEmpty()) {
                    collectPhones(contentResolver);
                    collectAddresses(contentResolver);
                }
            }
        }
    }

    /**
     * Normalizes the specified number by taking only the last 8 significant digits.
     *
     * @param number phone number
     * @return the last 8 significant digits of the number if the number is longer than 8 or the
     * number unchanged otherwise
     */
    private static String normalizeNumber(String number) {
        // Keeps the last 8 characters: "15551234567" becomes "51234567". Numbers of 8 characters
        // or fewer, and null, are returned unchanged.
        if ((number != null) && (number.length() > 8)) {
            String normalized = number.substring(number.length() - 8);
            Logger.debug(TAG10, "Normalizing number " + number + " to " + normalized);
            return normalized;
        }
        Logger.info(TAG10, "Number " + number + " is shorter than 8, not normalizing");
        return number;
    }

    /**
     * Obtains details from provided parameters.
     *
     * @param params set of parameters
     */
    private void applyParams(Map<String, Object> params) {
        // With null params, paramDetails keeps its earlier value.
        if (params == null) {
            Logger.debug(TAG10, "No additional params!");
            return;
        }

        boolean nonEmptyCollect = false;
        OwnerDetails additional = new OwnerDetails();

        // Any one of the three keys is enough. Missing parts become empty strings, and the type is
        // null.
        if (params.containsKey("ADDR_CITY") ||
            params.containsKey("ADDR_COUNTRY") ||
            params.containsKey("ADDR_STREET")) {
            additional.addAddress(new Address(
                (String) params.get("ADDR_STREET"),
                (String) params.get("ADDR_CITY"),
                (String) params.get("ADDR_COUNTRY"), null
            ).fingerprintForDeviceCollection());

            nonEmptyCollect = true;
        }

        String first = (String) params.get("FIRST_NAME");
        String last = (String) params.get("LAST_NAME");
        // A name is added only when both parts are present, joined with a single space.
        if ((first != null) && (last != null)) {
            nonEmptyCollect = true;
            additional.addName(first.trim() + " " + last.trim());
        }

        String phone = (String) params.get("PHONE");
        if (phone != null) {
            nonEmptyCollect = true;
            // Uses the one-argument constructor, so the type is -1.
            additional.addPhone(new Phone(phone.trim()).fingerprintForDeviceCollection());
        }

        String email = (String) params.get("EMAIL");
        if (email != null) {
            nonEmptyCollect = true;
            additional.addEmail(email.trim());
        }

        // paramDetails is replaced only when at least one field was found; otherwise any earlier
        // value is kept.
        if (nonEmptyCollect) {
            paramDetails = additional;
        }
    }

    /**
     * Publishes collected owner details, together with those obtained from params, to the collection request.
     *
     * @param request request
     */
    private void publishFields(CollectionRequest request) {
        OwnerDetails given = (paramDetails != null) ? paramDetails : new OwnerDetails();
        // A category that never received a non-null value is still null and is passed on as null.
        request.putValue(getSourceName(), "possible_names", merged(collected.names, given.names));
        request.putValue(getSourceName(), "possible_emails", merged(collected.emails, given.emails));
        request.putValue(getSourceName(), "possible_addresses", merged(collected.addresses, given.addresses));
        request.putValue(getSourceName(), "possible_phone_numbers", merged(collected.phones, given.phones));
    }

    /**
     * Joins two sets of details; null when both are null.
     */
    private static <T> Set<T> merged(Set<T> found, Set<T> given) {
        if (given == null) {
            return found;
        }
        Set<T> all = new HashSet<>(given);
        if (found != null) {
            all.addAll(found);
        }
        return all;
    }

    @Override
    public String getSourceName() {
        return "owner_details";
    }

    /**
     * A non-null string-only Set.
     */
    private static class NonNullStringSet extends HashSet<String> {
        /**
         * Null is rejected with false instead of being stored.
         */
        @Override
        public boolean add(String string) {
            if (string != null) {
                return super.add(string);
            } else {
                return false;
            }
        }
    }

    /**
     * Each set is created on its first non-null add, so a category with no values stays null
     * rather than empty.
     */
    public static class OwnerDetails {
        /**
         * Possible user names, hashed. Some of these names might not actually belong to the user.
         */
        private Set<String> names;

        /**
         * Possible user addresses.
         */
        private Set<Address> addresses;

        /**
         * Possible user phones.
         */
        private Set<Phone> phones;

        /**
         * Possible user emails.
         */
        private Set<String> emails;

        /**
         * Adds new address to the set.
         *
         * @param address address
         */
        public void addAddress(Address address) {
            if (address != null) {
                if (addresses == null) {
                    addresses = new HashSet<>();
                }

                addresses.add(address);
            }
        }

        /**
         * Adds new email to the set.
         *
         * @param email email
         */
        public void addEmail(String email) {
            if (email != null) {
                if (emails == null) {
                    emails = new NonNullStringSet();
                }

                // Emails are stored as normalized hashes, never as plain text.
                emails.add(normalizedHash(email));
            }
        }

        /**
         * Adds new name to the set.
         *
         * @param name name
         */
        public void addName(String name) {
            if (name != null) {
                if (names == null) {
                    names = new NonNullStringSet();
                }

                name = normalizedHash(name);
                for (String n : names) {
                    if (n.equals(name)) {
                        return;
                    }
                }

                names.add(name);
            }
        }

        /**
         * Adds new phone to the set.
         *
         * @param phone phone
         */
        public void addPhone(Phone phone) {
            if (phone != null) {
                if (phones == null) {
                    phones = new HashSet<>();
                }

                phones.add(phone);
            }
        }
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params) {
        try {
            report = new StringBuilder();
            // The report is rebuilt on every call. Contacts are queried only while no ids are
            // known, so later calls add params and republish the details gathered earlier.
            if (contactIds.isEmpty()) {
                collectEmailsAndContacts();
            }
            applyParams(params);

            publishFields(request);
        } catch (Exception e) {
            Logger.error(TAG10, "Caught exception during contact information collection", e);
        }
        Logger.debug(TAG10, "Collection sourceCollectionComplete");
        return true;
    }

    @Override
    public String toString() {
        return OwnerDetailsCollector.class.getSimpleName();
    }
}
