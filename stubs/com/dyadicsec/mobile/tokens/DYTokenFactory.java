package com.dyadicsec.mobile.tokens;

import com.dyadicsec.mobile.DYMobile;
import com.dyadicsec.mobile.DYStatus;
import com.dyadicsec.mobile.credentials.DYNonBlockingCredentials;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Dyadic token store: it holds no tokens and cannot create one ("unavailable").
 */
public class DYTokenFactory {
    public List<? extends DYToken> listTokens() {
        return Collections.emptyList();
    }

    public DYCreateTokenResult createToken(String userName, String displayName, DYNonBlockingCredentials credentials, Map<String, String> parameters) {
        return new DYCreateTokenResult(DYMobile.getInstance().init(null, null), null);
    }

    public static class DYCreateTokenResult {
        private final DYStatus status;
        private final DYToken token;

        public DYCreateTokenResult(DYStatus status, DYToken token) {
            this.status = status;
            this.token = token;
        }

        public DYStatus getStatus() {
            return status;
        }

        public DYToken getToken() {
            return token;
        }
    }
}
