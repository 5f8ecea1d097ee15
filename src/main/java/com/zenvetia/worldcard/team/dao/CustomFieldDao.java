/*
 * Reads a company's custom fields by category or by name. The JPQL is written out because Spring
 * Data would split the underscore in company_guid into a property path.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Customfield;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CustomFieldDao extends JpaRepository<Customfield, String> {

    /**
     * Ascending fieldorder; empty list when the company has none in the category.
     */
    @Query("select f from Customfield f where f.customfieldcategory = :category and f.company_guid = :companyGuid"
            + " order by f.fieldorder")
    List<Customfield> findByCategoryAndCompany(@Param("category") CustomFieldCategory category,
            @Param("companyGuid") String companyGuid);

    @Query("select count(f) from Customfield f where f.customfieldcategory = :category and f.company_guid = :companyGuid")
    long countByCategoryAndCompany(@Param("category") CustomFieldCategory category,
            @Param("companyGuid") String companyGuid);

    /**
     * Null when no field has the name; more than one match makes Spring Data throw rather than
     * pick one.
     */
    @Query("select f from Customfield f where f.customfieldname = :name and f.company_guid = :companyGuid")
    Customfield findByNameAndCompany(@Param("name") String name, @Param("companyGuid") String companyGuid);
}
