/*
 * Declares listing, creation and deletion of Company entities. The caller supplies the company
 * GUID on creation.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.entity.Company;

import java.util.List;

public interface CompanyService {

    public List<Company> FindAllCompany();

    public Company createCompany(String companyGuid, String companyName, String companyTel);

    public void DeleteCompany(String companyGuid);
}
