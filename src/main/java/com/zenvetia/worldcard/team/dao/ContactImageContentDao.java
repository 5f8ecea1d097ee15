/*
 * Repository for Contactimagewithcontent rows, paging through them by content and deleted flag.
 * The Pageable comes first, which Spring Data accepts in any position, and the page order comes
 * from it.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactimagewithcontent;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactImageContentDao extends JpaRepository<Contactimagewithcontent, String> {

    /**
     * A null contentData selects the rows whose content is still missing.
     */
    Page<Contactimagewithcontent> findByContentDataAndIsdeleted(Pageable pageable, byte[] contentData,
            boolean isdeleted);
}
