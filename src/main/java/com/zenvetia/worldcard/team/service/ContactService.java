package com.zenvetia.worldcard.team.service;

/**
 * Injected into AccountServiceImpl, which calls no method on it.
 */
public interface ContactService {
}
