/*
 * Declares the search-index side of the program: adding a mapping for a new custom field, removing
 * all indexes and bulk-writing contact documents.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.ContactInfoForEs;
import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;

import java.util.List;

public interface ElasticSearchService {

    /**
     * Takes the same CustomFieldCreationVo as CustomFieldService.createNewCustomField, plus the
     * GUID that call returns.
     */
    public void createCustomFieldMappingSetting(CustomFieldCreationVo customFieldCreationVo, String customFieldGuid);

    public void removeAllIndex();

    /**
     * Writes the given contact documents to the search index (one bulk request), for
     * RebuildElasticsearchIndexJob. Throws SystemIoException when the search server cannot be
     * reached or refuses the documents.
     */
    public void indexContacts(List<ContactInfoForEs> contacts);
}
