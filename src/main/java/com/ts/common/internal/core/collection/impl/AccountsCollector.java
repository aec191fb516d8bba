package com.ts.common.internal.core.collection.impl;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;
import com.raltevo.android.vhbuildertools.logging.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Collects the device's accounts: each account's type and a hash of its name, never the name.
 */
public class AccountsCollector extends AbstractCollector {
    private static final String TAG = Logger.tagFor(AccountsCollector.class);
    private final AccountManager accountManager;

    @Inject
    public AccountsCollector(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    private static class AccountEntry extends StrictJsonObject {
        AccountEntry(Account account) {
            put("type", account.type);
            put("name_hash", normalizedHash(account.name));
        }
    }

    @Override
    public String getSourceName() {
        return "accounts";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params) {
        List<AccountEntry> accounts = new LinkedList<>();
        try {
            for (Account account : accountManager.getAccounts()) {
                accounts.add(new AccountEntry(account));
            }
            request.putList(getSourceName(), accounts);
        } catch (Exception e) {
            Logger.logException(TAG, "Could not read accounts: " + e.getMessage(), e);
        }
        return true;
    }

    @Override
    public String toString() {
        return AccountsCollector.class.getSimpleName();
    }
}
