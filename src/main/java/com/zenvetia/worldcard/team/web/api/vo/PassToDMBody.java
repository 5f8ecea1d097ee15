/*
 * Write-only pair of strings. jsonBody is itself JSON text, so Gson writes it as an escaped string
 * value inside the outer JSON rather than as a nested object.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * Body sent by Gson to the subscription server, which passes jsonBody on to the dispatch server's
 * apiName.
 */
public class PassToDMBody {

    private String apiName;
    private String jsonBody;

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }
}
