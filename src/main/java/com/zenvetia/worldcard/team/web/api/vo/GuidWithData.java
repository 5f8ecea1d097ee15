/*
 * Pairs a fixed guid with a value of any type T. setData lets a caller fill in or replace the
 * value after the guid is known, and toString prints both for logging.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * A guid paired with one value about it (a flag, a count or an error text).
 */
public class GuidWithData<T> {

    private String guid;
    private T data;

    public GuidWithData(String guid, T data) {
        this.guid = guid;
        this.data = data;
    }

    public String getGuid() {
        return guid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GuidWithData{guid=" + guid + ", data=" + data + "}";
    }
}
