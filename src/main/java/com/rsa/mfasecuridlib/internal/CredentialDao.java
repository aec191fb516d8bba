package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Overloads share short names and differ only in parameter types, so callers must pick by
 * signature.
 */
public interface CredentialDao {
    long a(UserEntity user);

    List<Long> c(UserEntity... users);

    void b(UserEntity... users);

    int a(UserEntity... users);

    void b();

    UserEntity b(int id);

    UserEntity c(String host, String username);

    UserEntity a(String nickname);

    List<UserEntity> a();

    List<UserEntity> a(String host, String realm);

    UserEntity b(String host, String username);

    int a(int id);

    int c();
}
