package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.service.ContactService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The ContactService bean that AccountServiceImpl injects. The interface declares no method; the
 * contact work is in ContactPrivateServiceImpl and ContactPublicServiceImpl.
 */
@Service("contactServiceImpl")
@Transactional
public class ContactServiceImpl implements ContactService {
}
