/*
 * Finds password-reset sessions by email, matching the email case-insensitively.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.ForgetPasswordSession;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ForgetPasswordSessionDao extends JpaRepository<ForgetPasswordSession, String> {

    /**
     * The newest session by createdate; null when the email has none.
     */
    ForgetPasswordSession findFirstByEmailIgnoreCaseOrderByCreatedateDesc(String email);

    List<ForgetPasswordSession> findByEmailIgnoreCase(String email);
}
