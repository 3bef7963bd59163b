/*
 * Builds a token by joining four strings in a fixed order with no separators and hashing the
 * result with Md5Util; changing the order or adding a separator changes every token.
 */
package com.quanolor.utils;

/**
 * Makes the session token that a station with a city needs in its stream URL. The token is the MD5
 * of the given parts (password, seed, registration hash id, salt), a null part left out.
 */
public class SessionTokenFetcher {

    /**
     * For example, password "p", seed "s", hashId "h" and no salt hash the string "psh". Only
     * password and salt are skipped when null; seed and hashId are always appended.
     */
    public static String fetchToken(String password, String seed, String hashId, String salt) throws Exception {
        StringBuilder source = new StringBuilder();
        if (password != null) source.append(password);
        source.append(seed).append(hashId);
        if (salt != null) source.append(salt);
        String token = Md5Util.md5(source.toString());
        // A null from Md5Util.md5 becomes a checked Exception instead of being returned.
        if (token == null) {
            throw new Exception("MD5 is not available");
        }
        return token;
    }
}
