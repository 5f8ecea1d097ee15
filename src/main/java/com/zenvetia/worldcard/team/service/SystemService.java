/*
 * Declares one operation, converting the database to the multi-company layout.
 */
package com.zenvetia.worldcard.team.service;

public interface SystemService {

    public void ConvertDBtoMultiCompany();
}
