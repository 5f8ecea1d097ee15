/*
 * A request body with no constructor and no setters, so both fields are only ever set by whatever
 * deserialises it and otherwise stay null.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * Body of /get_uploaded_SSL_detail and /replace_SSL: the guid returned by /upload_SSL and the
 * password of the uploaded certificate.
 */
public class SSLInfo {

    private String guid;
    private String password;

    public String getGuid() {
        return guid;
    }

    public String getPassword() {
        return password;
    }
}
