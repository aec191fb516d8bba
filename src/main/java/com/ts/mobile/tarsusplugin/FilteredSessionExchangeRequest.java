package com.ts.mobile.tarsusplugin;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * This interface represents a delegated message exchange request in the mobile SDK.
 */
public interface FilteredSessionExchangeRequest {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "FilteredSessionExchangeRequest";

    /**
     * @return  the method of the request
     */
    public String getMethod();

    /**
     * Adds an HTTP header to the request message object
     *
     * @param header - the header to add as { name: <name>, value: <value> }
     */
    public void addHeader(JSONObject header);

    /**
     * Gets the request body data as JSON
     *
     * @return  the request body data as JSON
     */
    public JSONObject getBody();

    /**
     * Gets the complete header list
     *
     * @return   the list of headers {['name':'<some-name>','value':'<some-value>']}
     */
    public List<JSONObject> getHeaders();

}
