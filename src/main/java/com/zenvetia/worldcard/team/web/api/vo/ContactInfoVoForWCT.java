/*
 * Extends the stored-contact response with details seen by one account that the entity alone does
 * not supply. The constructor fills only the inherited fields. Names, shared accounts, categories
 * and the favorite flag stay null or false until a caller sets them, so that caller must know
 * which account is viewing.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.AccountInfoLess;
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.entity.Contact;

import java.util.List;

/**
 * A contact as one account sees it: the contact, the names of its creator and last editor, the
 * accounts it is shared to, the account's categories it is in and whether it is one of the
 * account's favorites.
 */
public class ContactInfoVoForWCT extends ContactInfoVo {

    private String creatorName;
    private String editorName;
    /**
     * Null, not empty, when no caller sets it, and the same holds for belongCategories.
     */
    private List<AccountInfoLess> beSharedAccounts;
    private List<CategoryInfo> belongCategories;
    /**
     * A primitive, so it reads false until set and never serializes as null.
     */
    private boolean beFavorite;

    /**
     * Sets nothing of its own; a response built without the setters carries only the contact
     * fields.
     */
    public ContactInfoVoForWCT(Contact contact) {
        super(contact);
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public List<AccountInfoLess> getBeSharedAccounts() {
        return beSharedAccounts;
    }

    public void setBeSharedAccounts(List<AccountInfoLess> beSharedAccounts) {
        this.beSharedAccounts = beSharedAccounts;
    }

    public List<CategoryInfo> getBelongCategories() {
        return belongCategories;
    }

    public void setBelongCategories(List<CategoryInfo> belongCategories) {
        this.belongCategories = belongCategories;
    }

    public boolean isBeFavorite() {
        return beFavorite;
    }

    public void setBeFavorite(boolean beFavorite) {
        this.beFavorite = beFavorite;
    }
}
