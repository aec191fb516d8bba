package com.soltefen.mobile.http2;

import java.util.Map;

/**
 * CookieHttpClient passes only non-empty cookie maps and non-null challenge keys.
 */
public interface CookieStore {

	/**
	 * Saves cookies parsed from the Set-Cookie headers of a server response.
	 * @param cookies cookie names mapped to their values
	 * @param isPersistentCookie the persistence flag given with the cookies
	 */
	void saveCookies(Map<String, String> cookies, boolean isPersistentCookie);

	/**
	 * Saves the challenge key extracted from a server response.
	 * @param challengeKey the extracted challenge key
	 */
	void saveChallengeKey(String challengeKey);
}
