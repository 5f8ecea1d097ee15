package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;

public interface ElasticSearchService {

    public void createCustomFieldMappingSetting(CustomFieldCreationVo customFieldCreationVo, String customFieldGuid);

    public void removeAllIndex();
}
