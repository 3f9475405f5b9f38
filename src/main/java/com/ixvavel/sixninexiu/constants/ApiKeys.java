/*
 * Holds two shared string constants, an access key and a secret key.
 */
package com.ixvavel.sixninexiu.constants;

public class ApiKeys {
    public static final String accessKey = "YOUR_ACCESS_KEY";
    public static final String secretKey = "YOUR_SECRET_KEY";
}
