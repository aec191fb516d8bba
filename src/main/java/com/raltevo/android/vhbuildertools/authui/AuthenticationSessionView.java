/*
 * Provides the shared session behavior for authenticator UIs drawn over a container view, with
 * subclasses supplying the input step. startSession records the mode, description and parameters,
 * and the mode later titles subclass dialogs or can be switched to Registration.
 * promiseRecoveryForError logs the error, then either resolves at once with the default recovery
 * or shows a non-cancelable list of recoveries and resolves when a row is tapped. The dialog field
 * holds the latest dialog from any of these paths, so endSession can dismiss it.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIAuthenticatorSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AuthenticationSessionView<T extends InputResponseType> implements UIAuthenticatorSession<T> {
    private static final String TAG = "com.raltevo.android.vhbuildertools.e6.a";

    /**
     * Null until startSession runs; subclasses call name() on it for dialog titles, so
     * startSession must come first.
     */
    protected AuthenticatorSessionMode sessionMode;
    protected AuthenticatorDescription description;
    protected Map<String, Object> sessionParams;
    protected ViewGroup container;
    /**
     * Latest dialog for this session, set by setDialog, by the recovery dialog builder or by
     * subclasses; each new one replaces the previous reference.
     */
    protected AlertDialog dialog;

    public AuthenticationSessionView(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void changeSessionModeToRegistrationAfterExpiration() {
        Log.d(TAG, "changing session mode to reg: " + getClass().getSimpleName());
        // Only the stored mode changes; a dialog already on screen keeps its old title, while
        // dialogs built later are titled Registration.
        this.sessionMode = AuthenticatorSessionMode.Registration;
    }

    @Override
    public void endSession() {
        Log.d(TAG, "ending session: " + getClass().getSimpleName());
        // The null check covers sessions that never showed a dialog, and isShowing skips one that
        // is already closed, for example by a row tap.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected AuthenticatorSessionMode getSessionMode() {
        return sessionMode;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    protected void showToast(String msg) {
        Toast.makeText(getContainer().getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public com.raltevo.android.vhbuildertools.async.Promise<AuthenticationErrorRecovery, Void> promiseRecoveryForError(final AuthenticationError error, final List<AuthenticationErrorRecovery> possibleRecoveries, AuthenticationErrorRecovery defaultRecovery) {
        Log.e(TAG, "error occurred: " + error);
        Log.e(TAG, "error occurred data: " + (error.getData() != null ? error.getData().toString() : "{}"));

        return buildRecoveryDialog(error, possibleRecoveries, defaultRecovery);
    }

    @Override
    public void startSession(AuthenticatorDescription description, AuthenticatorSessionMode mode, PolicyAction action, Map<String, Object> sessionParams) {
        this.sessionMode = mode;
        this.description = description;
        this.sessionParams = sessionParams;

        if (mode == AuthenticatorSessionMode.Authentication) {
            Log.d(TAG, "starting auth session: " + getClass().getSimpleName());
        } else {
            Log.d(TAG, "starting reg session: " + getClass().getSimpleName());
        }

    }

    private com.raltevo.android.vhbuildertools.async.Promise<AuthenticationErrorRecovery, Void> buildRecoveryDialog(final AuthenticationError error, final List<AuthenticationErrorRecovery> possibleRecoveries, AuthenticationErrorRecovery defaultRecovery) {
        com.raltevo.android.vhbuildertools.async.Promise<AuthenticationErrorRecovery, Void> promise = new com.raltevo.android.vhbuildertools.async.Promise<>();

        // Internal errors skip both shortcuts below, so they always reach the choice dialog
        // whatever the default recovery is.
        if (error.getErrorCode() != AuthenticationErrorCode.Internal) {

            if (defaultRecovery == AuthenticationErrorRecovery.Fail) {
                Log.e(TAG, String.format("Authenticator failed with default recovery fail. Reason: '%s'.\nJSON: %s",
                        error.getMessage(), error.getData() != null ? error.getData().toString() : "{}"));
                // Resolves with Fail at once and shows no dialog, so the dialog field keeps its
                // previous value.
                promise.resolve(defaultRecovery);
                return promise;
            }

            if (defaultRecovery == AuthenticationErrorRecovery.RetryAuthenticator) {
                Log.i(TAG, String.format("Authenticator failed with default recovery retry. Reason: '%s'.\nJSON: %s",
                        error.getMessage(), error.getData() != null ? error.getData().toString() : "{}"));
                promise.resolve(defaultRecovery);
                // The toast comes after resolving and does not hold up the retry; subclasses can
                // override showToast to silence it.
                showToast(error.getMessage() + "\nRetrying authenticator");
                return promise;
            }
        }

        final List<Pair<String, AuthenticationErrorRecovery>> options = new ArrayList<>();
        Pair<String, AuthenticationErrorRecovery> updateDesc = null;
        Pair<String, AuthenticationErrorRecovery> changeDesc = null;

        for (AuthenticationErrorRecovery possible : possibleRecoveries) {
            // The default recovery is marked with a leading asterisk. Example: an Internal error
            // with default Fail and possible recoveries RetryAuthenticator, Fail,
            // SelectAuthenticator yields the rows RetryAuthenticator, *Fail, SelectAuthenticator,
            // where the last one is held back by the switch and appended after the loop.
            String prefix = possible == defaultRecovery ? "*" : "";
            String name = prefix + possible.name();
            switch (possible) {
                case SelectAuthenticator:
                    updateDesc = new Pair<>(name, possible);
                    break;
                case ChangeAuthenticator:
                    changeDesc = new Pair<>(name, possible);
                    break;
                default:
                    options.add(new Pair<>(name, possible));
            }
        }

        // Only one authenticator switching option is offered; selecting is preferred over changing
        if (updateDesc != null) {
            // The switching option is appended after every other recovery, so it is always the
            // last row.
            options.add(updateDesc);
        } else if (changeDesc != null) {
            options.add(changeDesc);
        }

        final ListView listView = new ListView(getContainer().getContext());
        // Row positions map one to one onto options, which the click handler relies on to find the
        // tapped recovery.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; only new rows are inflated from the platform one-line
                // layout, whose text1 view shows the label.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContainer().getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                TextView text = convertView.findViewById(android.R.id.text1);
                text.setText(options.get(position).first);
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        String message;
        // Example: an Internal error gets the title Authentication failed: Internal, followed by
        // the error message on a second line; the two locked codes leave the code name out.
        switch (error.getErrorCode()) {
            case AuthenticatorLocked:
            case AllAuthenticatorsLocked:
                message = String.format("Authenticator locked!\n%s", error.getMessage());
                break;
            default:
                message = String.format("Authentication failed: %s\n%s", error.getErrorCode().name(), error.getMessage());
        }

        // Not cancelable, so back presses and outside taps cannot close it; it is stored in the
        // field so endSession can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this.getContainer().getContext()).setTitle(message).setView(listView).setCancelable(false).create();
        this.dialog = dialog;

        com.appdynamics.eumagent.runtime.b.F(listView, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resolves with the recovery at the tapped position, then dismisses the dialog;
                // the label and its asterisk are not passed on.
                promise.resolve(options.get(position).second);
                dialog.dismiss();
            }
        });

        dialog.show();

        // The promise is still pending here and settles only when a row is tapped.
        return promise;
    }
}
