package com.rsa.securidlib.models;

/** What the library tells about a stored token, without its seed. */
public interface ITokenMetadata {
    int getAlgorithm();

    long getBirthDate();

    String getDeviceBindingData();

    long getExpirationDate();

    int getInterval();

    long getLastTxTime();

    int getLength();

    int getMaxTxCount();

    int getMode();

    String getNickname();

    String getSerialNumber();

    int getTxCount();

    int getType();

    boolean isTokenAlive(long unixTime);

    boolean isTokenExpired(long unixTime);
}
