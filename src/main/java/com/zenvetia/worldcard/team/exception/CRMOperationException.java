package com.zenvetia.worldcard.team.exception;

public class CRMOperationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CRMOperationException(String message) {
        super(message);
    }
}
