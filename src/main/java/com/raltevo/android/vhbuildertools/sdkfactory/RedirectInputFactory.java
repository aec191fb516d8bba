package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.RedirectInput;
import com.ts.mobile.sdk.RedirectResponseType;

/**
 * Implementation of RedirectInput.
 */
public class RedirectInputFactory extends RedirectInput {

    /**
     * Factory function to create a RedirectInputFactory instance.
     *
     * @param redirectResponse The redirect response type.
     *
     * @return RedirectInput instance
     */
    public static RedirectInput create(final RedirectResponseType redirectResponse) {
        // The factory class is itself the concrete subclass, so every instance returned is a
        // RedirectInputFactory holding only the response type.
        final RedirectInput redirectInput = new RedirectInputFactory();
        redirectInput.setRedirectResponse(redirectResponse);
        return redirectInput;
    }
}
