/*
 * Declares a company's custom fields: lookup by GUID or name, listing and counting per
 * CustomFieldCategory, creation, update, reordering, deletion and reading picklist content.
 * Creation and update both name the JPA PersistenceException.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.CustomFieldDto;
import com.zenvetia.worldcard.team.dto.PicklistContentDto;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ListRequestVo;

import javax.persistence.PersistenceException;
import java.util.List;

public interface CustomFieldService {

    public CustomFieldDto getCustomField(String customFieldGuid);

    /**
     * Both listing and counting are scoped by CustomFieldCategory and company GUID. The count is a
     * primitive long.
     */
    public List<CustomFieldDto> getAllCustomFields(CustomFieldCategory customFieldCategory, String companyGuid);

    public long getAllCustomFieldCountByCategory(CustomFieldCategory customFieldCategory, String companyGuid);

    /**
     * Returns null when the company has no custom field with this name.
     */
    public CustomFieldDto getCustomFieldByCustomFieldNameAndCompany(String customFieldName, String companyGuid);

    /**
     * Returns the GUID of the new custom field. The caller tells a duplicate name from a duplicate
     * picklist value by the root cause of the PersistenceException.
     */
    public String createNewCustomField(CustomFieldCreationVo customFieldCreationVo, String companyGuid)
            throws PersistenceException;

    /**
     * PersistenceException is unchecked, so naming it here documents it for callers but does not
     * force them to catch it.
     */
    public void updateCustomField(CustomFieldDto customFieldDto) throws PersistenceException;

    /**
     * The list order is the new order; custom fields not listed keep theirs.
     */
    public void updateCustomFieldsOrder(ListRequestVo<String> customFieldGuids);

    public void deleteCustomField(String customFieldGuid);

    /**
     * Picklist values of one custom field, as PicklistContentDto.
     */
    public List<PicklistContentDto> getCustomFieldPicklistContent(String customFieldGuid);
}
