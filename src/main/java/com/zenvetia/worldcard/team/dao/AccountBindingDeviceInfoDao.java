/*
 * Repository for Accountbindingdeviceinfo rows keyed by a String id, offering only inherited CRUD
 * and paging.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Accountbindingdeviceinfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountBindingDeviceInfoDao extends JpaRepository<Accountbindingdeviceinfo, String> {
}
