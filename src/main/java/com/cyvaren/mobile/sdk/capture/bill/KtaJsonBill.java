/*
 * Exposes a KTA bill result, held as a JSON string, through the Bill accessors. The constructor
 * rejects a null string, has the Dagger injector for the given context fill the helper field,
 * primes that helper with the JSON, and keeps the string for getRawData. Each field getter then
 * asks the helper for one fixed key, so the helper must be initialized before any getter runs.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.IJsonHolder;
import com.cyvaren.mobile.sdk.capture.model.Bill;
import com.cyvaren.mobile.sdk.capture.model.Field;

import javax.inject.Inject;
import javax.inject.Named;

public class KtaJsonBill extends Bill implements IJsonHolder {

    /**
     * The qualifier picks the helper bound under the KTA bill name; the field is null until the
     * constructor's injection call fills it.
     */
    @Inject
    @Named("_bill_extract_kta_")
    IJsonExactionHelper jsonExactionHelper;

    /**
     * Key names looked up in the JSON; each getter passes one of these to the helper, for example
     * getAmount uses AmountDue.
     */
    private final String NAME = "Name";
    private final String addressLine1 = "AddressLine1";
    private final String addressLine2 = "AddressLine2";
    private final String CITY = "City";
    private final String STATE = "State";
    private final String zip = "Zip";
    private final String accountNumber = "AccountNumber";
    private final String amountDue = "AmountDue";
    private final String dueDate = "DueDate";
    private final String phoneNumber = "PhoneNumber";
    private final String SOURCE = "Source";
    private final String billers = "Billers";

    /**
     * Holds the string exactly as passed in, and getRawData returns it unchanged.
     */
    private String json;

    /**
     * @param context the application context
     * @param json stores interpreted data.
     */
    public KtaJsonBill(Context context,String json) {
        // Checked before injection, so a null string fails fast with IllegalArgumentException and
        // no helper is requested.
        if (json == null) {
            throw new IllegalArgumentException("json cannot be null");
        }
        // Must run before the next line: only this call sets the helper field, and calling init on
        // it first would throw NullPointerException.
        Injector.getInjector(context).injectMembers(this);
        jsonExactionHelper.init(json);
        // Goes through setJson, so a subclass that overrides setJson also sees the constructor's
        // value.
        setJson(json);

    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getAccountNumber()
     */
    @Override
    public Field getAccountNumber() {
        return jsonExactionHelper.getString(accountNumber);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getAddressLine1()
     */
    @Override
    public Field getAddressLine1() {
        return jsonExactionHelper.getString(addressLine1);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getAddressLine2()
     */
    @Override
    public Field getAddressLine2() {
        return jsonExactionHelper.getString(addressLine2);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getAmount()
     */
    @Override
    public Field getAmount() {
        // The key is AmountDue, not Amount, so renaming either the constant or the JSON key breaks
        // this lookup.
        return jsonExactionHelper.getString(amountDue);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getBillers()
     */
    @Override
    public Field getBillers() {
        return jsonExactionHelper.getString(billers);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getCity()
     */
    @Override
    public Field getCity() {
        return jsonExactionHelper.getString(CITY);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getDueDate()
     */
    @Override
    public Field getDueDate() {
        return jsonExactionHelper.getString(dueDate);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getName()
     */
    @Override
    public Field getName() {
        return jsonExactionHelper.getString(NAME);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getPhoneNumber()
     */
    @Override
    public Field getPhoneNumber() {
        return jsonExactionHelper.getString(phoneNumber);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getRawData()
     */
    @Override
    public String getRawData() {
        // Returns the stored string, not something rebuilt from the helper.
        return json;
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getSource()
     */
    @Override
    public Field getSource() {
        return jsonExactionHelper.getString(SOURCE);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getState()
     */
    @Override
    public Field getState() {
        return jsonExactionHelper.getString(STATE);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk.capture.model.Bill#getZip()
     */
    @Override
    public Field getZip() {
        return jsonExactionHelper.getString(zip);
    }

    /* (non-Javadoc)
     * @see com.cyvaren.mobile.sdk._internal.IJsonHolder#setJson(java.lang.String)
     */
    @Override
    public void setJson(String json) {
        // Only replaces the stored string; the helper keeps the JSON given to init, so the field
        // getters still read the constructor's data after this call.
        this.json = json;
    }

}
