/*
 * Stores one allowed value of a custom field, linked lazily to its Customfield through
 * customfield_guid. The unique constraint pairs the join column with content. The same value can
 * therefore exist under different fields, but adding it twice to one field fails in the database
 * at flush or commit.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The persistent class for the picklist_content database table: one choice of a PICKLIST custom
 * field. A field cannot hold the same content twice.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(name = "picklistcontent_unique_constraint", columnNames = { "customfield_guid", "content" }))
public class PicklistContent implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned by the caller; no generator is declared.
    @Id
    private String guid;

    // Lazy, so reading the field's own data after the session has closed raises Hibernate's
    // LazyInitializationException.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "customfield_guid")
    private Customfield customfield;

    // The database constraint decides uniqueness, so whether case or spacing variants count as
    // different depends on the database collation.
    private String content;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Customfield getCustomfield() {
        return this.customfield;
    }

    public void setCustomfield(Customfield customfield) {
        this.customfield = customfield;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
