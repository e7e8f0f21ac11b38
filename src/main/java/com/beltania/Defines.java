/*
 * Shared string constants: the server endpoint that Info hands to MainServerApi, and names that
 * Info mostly uses as form field keys.
 */
package com.beltania;

public class Defines {
    public static final String pathToSite = "http://jobs.example/Admin/get.php";
    public static final String month="month";
    public static final String year="year";
    public static final String day="day";
    public static final String content="content";
    public static final String records="records";
    public static final String jobs="jobs";
    public static final String jsonError="error";
}
