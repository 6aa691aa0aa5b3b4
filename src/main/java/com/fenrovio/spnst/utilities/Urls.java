/*
 * Holds the API base URL as a mutable, non-final static string.
 */
package com.fenrovio.spnst.utilities;

public class Urls {


    public static String HTTPS_API_BASE_URL = "https://api.service.example";

}
