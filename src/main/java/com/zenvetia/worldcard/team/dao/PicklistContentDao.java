/*
 * Lists the picklist entries of one custom field, sorted by content ascending; empty when the
 * field has none.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.PicklistContent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PicklistContentDao extends JpaRepository<PicklistContent, String> {

    List<PicklistContent> findByCustomfieldGuidOrderByContentAsc(String customfieldGuid);
}
