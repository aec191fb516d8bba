package com.rsa.mfasecuridlib.model;

import java.util.List;

/** The challenges a retrieval found and its status code (0 on success). */
public class MfaAuthChallengeStatus {
    private final List<AuthChallenge> authChallengeList;
    private final int status;

    public MfaAuthChallengeStatus(List<AuthChallenge> authChallengeList, int status) {
        this.authChallengeList = authChallengeList;
        this.status = status;
    }

    public List<AuthChallenge> getAuthChallengeList() {
        return authChallengeList;
    }

    public int getStatus() {
        return status;
    }
}
