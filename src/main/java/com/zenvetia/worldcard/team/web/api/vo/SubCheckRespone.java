/*
 * Read-only wrapper with no setters, so only Gson's field reflection fills it; data stays null
 * when the reply has no data key.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * The reply of the subscription server's /api/sub/check, read by Gson; data holds the check
 * result.
 */
public class SubCheckRespone {

    private SubCheckResult data;

    public SubCheckResult getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SubCheckRespone{data=" + data + "}";
    }
}
