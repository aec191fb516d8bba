/*
 * Drives a FIDO UAF client app through an implicit intent and returns its answer to the registered
 * promise. onCreate checks the FIDO_CLIENT permission and copies the "fidoBundle" extras into the
 * intent. It then fires the intent without waiting for a completion status, or starts it for a
 * result otherwise. onActivityResult checks UAFIntentType and errorCode, then stores the parsed
 * JSON in result or rejects the promise. It always finishes, so the base class's onDestroy
 * resolves any stored result.
 */
package com.ts.sdkhost.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.raltevo.android.vhbuildertools.content.ContextPermissions;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * FIDO Alliance UAF client side
 */
public class FidoCommActivity extends FidoBaseActivity {
    private static final String TAG = Logger.getTag(FidoCommActivity.class);
    private static final int FIDO_REQUEST_CODE = 9131;

    /**
     * Action, MIME type and CATEGORY_DEFAULT must together match the client's intent filter; the
     * default category is also what MATCH_DEFAULT_ONLY requires in isFidoAvailable.
     */
    private static Intent createFidoIntent() {
        Intent i = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
        i.setType("application/fido.uaf_client+json");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        return i;
    }

    private String extractResult(String intentType, Bundle extras) {
        switch (intentType) {
            case "DISCOVER_RESULT":
                return extras.getString("discoveryData");
            case "UAF_OPERATION_RESULT":
                return extras.getString("message");
            default:
                return "";
        }
    }

    /**
     * For a UAF result, the message is a JSON object whose uafProtocolMessage field is itself a
     * JSON array encoded as a string, so {"uafProtocolMessage":"[{...}]"} parses to a one-element
     * array. Failures are logged and rethrown to the caller's catch.
     */
    private JSONArray parseMessages(String intentType, String result) throws JSONException {
        String dataName = "";
        switch (intentType) {
            case "DISCOVER_RESULT":
                dataName = "availableAuthenticators";
                break;
            case "UAF_OPERATION_RESULT":
                dataName = "uafProtocolMessage";
                break;
            default:
                break;
        }

        try {
            JSONObject json_data = new JSONObject(result);
            return new JSONArray(json_data.getString(dataName));
        }
        catch (Exception e) {
            Logger.error(TAG, "Error creating JSON data array ", e);
            throw e;
        }
    }

    public static boolean isFidoAvailable(Context context) {
        return context.getPackageManager().resolveActivity(createFidoIntent(),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (data == null) {
                reportError(AuthenticationErrorCode.UserCanceled, "FIDO returned no result data");
                return;
            }
            String intentType = data.getExtras().getString("UAFIntentType");
            Logger.info(TAG,"_fido intentType: " + intentType);
            // A null type passes this check; with error code 0 it then fails in extractResult's
            // switch with a NullPointerException, which the catch below reports as Internal.
            if (intentType != null &&
                    !intentType.equals("UAF_OPERATION_RESULT") &&
                    !intentType.equals("DISCOVER_RESULT")) {
                throw new Exception("Unexpected UAFIntentType "+intentType);
            }
            // check errorCode
            short errorCode = data.getExtras().getShort("errorCode");
            switch (errorCode) {
                case 0:
                    String result  = extractResult(intentType, data.getExtras());
                    Logger.info(TAG,"_fido result: " + result);

                    // Discovery data is stored whole as one object with no message count check;
                    // the return still runs the finally block.
                    if (intentType.equals("DISCOVER_RESULT")) {
                        this.result = new JSONObject(result);
                        return;
                    }

                    JSONArray messages = parseMessages(intentType, result);
                    // Exactly one protocol message is accepted; zero or several become an Internal
                    // error carrying the count.
                    if (messages.length() != 1) {
                        throw new Exception("Unexpected number of messages in response: " + messages.length());
                    }
                    JSONObject message = messages.getJSONObject(0);

                    Logger.info(TAG, "uafProtocolMessage: " + message.toString());
                    this.result = message;
                    break;
                // Code 3 is the only value mapped to UserCanceled; any other nonzero code is
                // thrown and reported as Internal with the number in the message.
                case 3:
                    reportError(AuthenticationErrorCode.UserCanceled, "FIDO returned user cancel indication");
                    break;
                default:
                    throw new Exception("FIDO error code: " + errorCode);
            }
        } catch (Exception e) {
            // result is set only as the last step of the success path, so it is still null here
            // and onDestroy does not also resolve.
            reportError(AuthenticationErrorCode.Internal, e.getMessage());
        } finally {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ContextPermissions.checkSelfPermission(this, "org.fidoalliance.uaf.permissions.FIDO_CLIENT") != PackageManager.PERMISSION_GRANTED) {
            Logger.warning(TAG, "No org.fidoalliance.uaf.permissions.FIDO_CLIENT permission!");
            reportError(AuthenticationErrorCode.Internal, "No org.fidoalliance.uaf.permissions.FIDO_CLIENT permission");
            return;
        }

        Intent fidoIntent = createFidoIntent();
        result = null; // indicate we are fully asynchronous on onActivityResult() only

        Bundle bundle = getIntent().getBundleExtra("fidoBundle");
        fidoIntent.putExtras(bundle);

        // The bundle must carry UAFIntentType, since switching on a null String throws
        // NullPointerException.
        String uafIntentType = fidoIntent.getStringExtra("UAFIntentType");
        switch (uafIntentType) {
            // Fired without waiting for a result; the empty object set here is resolved by
            // onDestroy once the activity is destroyed.
            case "UAF_OPERATION_COMPLETION_STATUS": // this one does not need response
                startActivity(fidoIntent);
                result = new JSONObject();
                finish();
                break;
            default:
                startActivityForResult(fidoIntent, FIDO_REQUEST_CODE);
                break;
        }

    }
}
