/*
 * Repository for ContactimageActionLog rows, read back as a time window in ascending order. Both
 * bounds are inclusive, so a begin equal to end yields only the logs stamped at exactly that
 * instant.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.ContactimageActionLog;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ContactImageActionLogDao extends JpaRepository<ContactimageActionLog, String> {

    /**
     * The logs whose action time lies in [begin, end], oldest first.
     */
    @Query("select l from ContactimageActionLog l where l.actiontime >= :begin and l.actiontime <= :end"
            + " order by l.actiontime asc")
    List<ContactimageActionLog> findBetweenUpdateTimeAsc(@Param("begin") DateTime begin, @Param("end") DateTime end);
}
