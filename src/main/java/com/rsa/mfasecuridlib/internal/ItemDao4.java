package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface ItemDao4 {
	long insert(ServerPayload serverPayload);

	List<Long> insertAll(ServerPayload... serverPayload);

	void delete(ServerPayload... serverPayload);

	List<ServerPayload> getAll();

	ServerPayload findById(int code);

	public abstract int deleteById(int code);

	public abstract void deleteAll();
}
