/*
 * Declares the counting of failed attempts: incrementing, resetting by address or by account,
 * reading the stored record and comparing the count with a company's limit.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.entity.Loginfailedlinfo;
import com.zenvetia.worldcard.team.enums.FailureType;

/**
 * Failure counters are kept per (remote IP, email, failure type).
 */
public interface LoginfailedlinfoService {

    /**
     * Takes no remote IP, unlike the other methods, so it is keyed by email and failure type only.
     */
    public void resetAccountLimit(String email, FailureType failureType);

    public void increaseFailureCount(String remoteIp, String email, FailureType failureType);

    public void resetIpAddressLimit(String remoteIp, String email, FailureType failureType);

    /**
     * Negative while under the company's limit, 0 when the limit has just been reached, positive
     * beyond it.
     */
    public int maxFailureCountexceeded(String remoteIp, String email, FailureType failureType, String companyGuid);

    public Loginfailedlinfo getLoginfailedlinfo(String remoteIp, String email, FailureType failureType);
}
