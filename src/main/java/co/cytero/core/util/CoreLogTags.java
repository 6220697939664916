/*
 * Builds the shared log tags once at class load through DPLog.createTag; the API sub-areas are
 * formed by appending a dotted suffix to API.
 */
package co.cytero.core.util;

public class CoreLogTags {
    public static final String BILLING = DPLog.createTag("Billing");
    public static final String SEARCH_API = DPLog.createTag("API" + ".Search");
    public static final String API = DPLog.createTag("API");
    public static final String LOCATION_API = DPLog.createTag("API" + ".Location");
    public static final String OK_HTTP = DPLog.createTag("OkHttp");
}
