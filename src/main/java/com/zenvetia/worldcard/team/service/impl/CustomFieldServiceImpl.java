/*
 * Manages a company's custom fields and their picklist items. Reads go through the dao and toDto,
 * which adds the attribute and items only for CONTACT fields. Writes are done with the
 * EntityManager: the field is persisted before its items, and the explicit flushes put constraint
 * errors inside the call. A field's place among the others is its fieldorder, set at the end on
 * creation and rewritten from a guid list by updateCustomFieldsOrder. Lookups by guid share
 * findCustomField, which throws for an unknown guid.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.CustomFieldDao;
import com.zenvetia.worldcard.team.dao.PicklistContentDao;
import com.zenvetia.worldcard.team.dto.CustomFieldDto;
import com.zenvetia.worldcard.team.dto.PicklistContentDto;
import com.zenvetia.worldcard.team.entity.Customfield;
import com.zenvetia.worldcard.team.entity.PicklistContent;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.CustomFieldService;
import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ListRequestVo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The custom fields of a company, in their field order, and the picklist items of CONTACT custom
 * fields. Creating and updating go through the EntityManager and flush inside the method, so a
 * unique-constraint violation reaches the caller as a plain javax.persistence.PersistenceException
 * (the repositories would translate it).
 */
@Service("customFieldService")
@Transactional
public class CustomFieldServiceImpl implements CustomFieldService {
    private static final Logger LOG = LoggerFactory.getLogger(CustomFieldServiceImpl.class);

    @Autowired
    private CustomFieldDao customFieldDao;

    @Autowired
    private PicklistContentDao picklistContentDao;

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public CustomFieldDto getCustomField(String customFieldGuid) {
        return toDto(findCustomField(customFieldGuid));
    }

    @Override
    public List<CustomFieldDto> getAllCustomFields(CustomFieldCategory customFieldCategory, String companyGuid) {
        return customFieldDao.findByCategoryAndCompany(customFieldCategory, companyGuid).stream()
                .map(this::toDto).collect(Collectors.toList());
    }

    @Override
    public long getAllCustomFieldCountByCategory(CustomFieldCategory customFieldCategory, String companyGuid) {
        return customFieldDao.countByCategoryAndCompany(customFieldCategory, companyGuid);
    }

    @Override
    public CustomFieldDto getCustomFieldByCustomFieldNameAndCompany(String customFieldName, String companyGuid) {
        Customfield customfield = customFieldDao.findByNameAndCompany(customFieldName, companyGuid);
        // Unlike getCustomField, an unknown name gives null instead of throwing.
        return customfield == null ? null : toDto(customfield);
    }

    /**
     * The new field goes to the end of its category's order.
     */
    @Override
    public String createNewCustomField(CustomFieldCreationVo customFieldCreationVo, String companyGuid)
            throws PersistenceException {
        CustomFieldCategory category = customFieldCreationVo.getCustomFieldCategory();
        Customfield customfield = new Customfield();
        customfield.setGuid(UUIDGenerator.getRandomUUID());
        customfield.setCustomfieldname(customFieldCreationVo.getCustomFieldName());
        customfield.setCustomfieldcategory(category);
        List<Customfield> fields = customFieldDao.findByCategoryAndCompany(category, companyGuid);
        // This takes the last field in the dao's order as the highest. Orders 0, 1, 4 give 5, and
        // a category with no fields gives 0.
        customfield.setFieldorder(fields.isEmpty() ? 0 : fields.get(fields.size() - 1).getFieldorder() + 1);
        customfield.setCompanyGuid(companyGuid);
        if (category == CustomFieldCategory.CONTACT) {
            // Fields of other categories keep no contact attribute.
            customfield.setCustomfieldcontactattribute(customFieldCreationVo.getCustomFieldContactAttribute());
        }
        // The field is persisted before its items because each item refers to it.
        entityManager.persist(customfield);
        if (category == CustomFieldCategory.CONTACT && customFieldCreationVo.getCustomFieldContents() != null) {
            for (String content : customFieldCreationVo.getCustomFieldContents()) {
                // Each text becomes its own item with a new guid, so repeated texts give repeated
                // items.
                persistPicklistContent(customfield, content);
            }
        }
        // Flushing here makes a constraint violation throw before the guid is returned.
        entityManager.flush();
        LOG.debug("custom field {} created for company {}", customfield.getGuid(), companyGuid);
        return customfield.getGuid();
    }

    /**
     * Updates name, category and contact attribute. When the dto has a picklist list, it becomes the
     * field's list: items are matched by guid (keeping the guid contacts store), items without a
     * known guid are added, the others removed.
     */
    @Override
    public void updateCustomField(CustomFieldDto customFieldDto) throws PersistenceException {
        Customfield customfield = findCustomField(customFieldDto.getGuid());
        customfield.setCustomfieldname(customFieldDto.getCustomFieldName());
        // A null category in the dto keeps the stored one.
        if (customFieldDto.getCustomFieldCategory() != null) {
            customfield.setCustomfieldcategory(customFieldDto.getCustomFieldCategory());
        }
        // The attribute follows the resulting category, so moving a field out of CONTACT clears
        // it.
        customfield.setCustomfieldcontactattribute(customfield.getCustomfieldcategory() == CustomFieldCategory.CONTACT
                ? customFieldDto.getCustomFieldContactAttribute() : null);
        List<PicklistContentDto> newContents = customFieldDto.getCustomFieldContents();
        // A null list leaves the items as they are, while an empty list removes all of them.
        if (newContents != null) {
            List<PicklistContent> current = picklistContentDao.findByCustomfieldGuidOrderByContentAsc(customfield.getGuid());
            // New items have no guid yet, so this list may hold nulls; they match no stored item.
            List<String> newGuids = newContents.stream().map(PicklistContentDto::getGuid).collect(Collectors.toList());
            // Removals are flushed first so that a removed text may come back as a new item.
            List<PicklistContent> kept = new ArrayList<>();
            for (PicklistContent content : current) {
                if (newGuids.contains(content.getGuid())) {
                    kept.add(content);
                } else {
                    entityManager.remove(content);
                }
            }
            entityManager.flush();
            for (PicklistContentDto dto : newContents) {
                // A dto whose guid matches no kept item is added with a new random guid; its own
                // guid is not used.
                PicklistContent match = kept.stream().filter(c -> c.getGuid().equals(dto.getGuid())).findFirst().orElse(null);
                if (match != null) {
                    match.setContent(dto.getContent());
                } else {
                    persistPicklistContent(customfield, dto.getContent());
                }
            }
        }
        // Pushes the text changes and new items now, so violations surface as PersistenceException
        // inside this method.
        entityManager.flush();
    }

    @Override
    public void updateCustomFieldsOrder(ListRequestVo<String> customFieldGuids) {
        List<String> guids = customFieldGuids.getList();
        // The position in the list becomes the order: [c, a, b] gives c=0, a=1, b=2. Fields
        // missing from the list keep their old order.
        for (int order = 0; order < guids.size(); order++) {
            // An unknown guid throws at its position, after the fields before it have been given
            // their new order.
            Customfield customfield = findCustomField(guids.get(order));
            customfield.setFieldorder(order);
            customFieldDao.save(customfield);
        }
    }

    /**
     * Removes the field and its picklist items; contacts' values of the field stay.
     */
    @Override
    public void deleteCustomField(String customFieldGuid) {
        Customfield customfield = findCustomField(customFieldGuid);
        // The items are deleted before the field that they refer to.
        picklistContentDao.delete(picklistContentDao.findByCustomfieldGuidOrderByContentAsc(customFieldGuid));
        customFieldDao.delete(customfield);
    }

    @Override
    public List<PicklistContentDto> getCustomFieldPicklistContent(String customFieldGuid) {
        // Called only for its check, so an unknown guid throws instead of giving an empty list.
        findCustomField(customFieldGuid);
        return picklistContentDtos(customFieldGuid);
    }

    private Customfield findCustomField(String customFieldGuid) {
        Customfield customfield = customFieldDao.findOne(customFieldGuid);
        if (customfield == null) {
            throw new ItemNotFoundException(String.format("Custom field[%s] not found.", customFieldGuid));
        }
        return customfield;
    }

    /**
     * Persists a new item with a random guid and no flush; the caller flushes.
     */
    private void persistPicklistContent(Customfield customfield, String content) {
        PicklistContent picklistContent = new PicklistContent();
        picklistContent.setGuid(UUIDGenerator.getRandomUUID());
        picklistContent.setCustomfield(customfield);
        picklistContent.setContent(content);
        entityManager.persist(picklistContent);
    }

    private List<PicklistContentDto> picklistContentDtos(String customFieldGuid) {
        // Items come sorted by their text, ascending, not in the order they were created.
        return picklistContentDao.findByCustomfieldGuidOrderByContentAsc(customFieldGuid).stream()
                .map(c -> new PicklistContentDto(c.getGuid(), c.getContent())).collect(Collectors.toList());
    }

    /**
     * Contact attribute and picklist items are given for CONTACT fields only.
     */
    private CustomFieldDto toDto(Customfield customfield) {
        CustomFieldDto dto = new CustomFieldDto();
        dto.setGuid(customfield.getGuid());
        dto.setCustomFieldName(customfield.getCustomfieldname());
        dto.setCustomFieldCategory(customfield.getCustomfieldcategory());
        if (customfield.getCustomfieldcategory() == CustomFieldCategory.CONTACT) {
            dto.setCustomFieldContactAttribute(customfield.getCustomfieldcontactattribute());
            dto.setCustomFieldContents(picklistContentDtos(customfield.getGuid()));
        }
        return dto;
    }
}
