package v.free.call.common.auth;

import v.free.call.base.cache.CacheHelper;

/**
 * The signed-in account. Sign-in itself is an outside service that is not part of this app; the
 * account's state is kept in the cache, and an account is active unless it was marked otherwise.
 */
public class AuthManager {

    public static final String ACTIVE_KEY = "sp_key_account_active";
    private static final AuthManager INSTANCE = new AuthManager();
    private final Account account = new Account();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public Account getAccount() {
        return account;
    }

    public static class Account {

        public boolean isActive() {
            return CacheHelper.getBoolean(ACTIVE_KEY, true);
        }
    }
}
