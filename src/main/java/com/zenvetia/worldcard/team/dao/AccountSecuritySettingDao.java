/*
 * Repository for Accountsecuritysetting rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Accountsecuritysetting;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountSecuritySettingDao extends JpaRepository<Accountsecuritysetting, String> {
}
