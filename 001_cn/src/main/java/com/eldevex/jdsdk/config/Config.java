/*
 * Server endpoints; the report classes append their query parameters to REPROT_URL.
 */
package com.eldevex.jdsdk.config;

public class Config {

    public static final String API_URL = "http://api.report.example/index.php?r=";
    public static final String REPROT_URL = "http://api.report.example/index.php?r=pay/upGradeGameUserRoles";

}
