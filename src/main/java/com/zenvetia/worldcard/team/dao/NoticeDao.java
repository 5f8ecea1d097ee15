/*
 * CRUD repository for Notice rows keyed by String id; nothing added.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Notice;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NoticeDao extends JpaRepository<Notice, String> {
}
