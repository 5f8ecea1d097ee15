/*
 * Maps a contact with its card data, its owner, the accounts it is shared with, its categories,
 * and one child list per kind of detail such as names, phones and images. The owner, the shared
 * accounts and the categories are owned here, so they are written from this side. Every child list
 * and the two one-to-one rows are inverse and only reflect what the child rows point to. Access is
 * by field, and the guid has no generator, so the caller sets it before saving.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * The persistent class for the contact database table. Equality is by guid.
 *
 * The child rows (names, addresses, ...) are owned by their contact field and saved through their
 * own repositories; none of the collections here cascades.
 */
@Entity
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * equals and hashCode use only this guid, so it must not change while the contact sits in a
     * hash-based set or map.
     */
    @Id
    private String guid;

    /**
     * Stored as 0 or 1.
     */
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean isdeleted;

    /**
     * A Boolean wrapper, unlike isdeleted, so it has three states: null when never set, then true
     * or false.
     */
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private Boolean corrected;

    /**
     * The company is kept as a plain guid string, as in Account.
     */
    private String company_guid;

    /**
     * Plain guid strings with no relation mapping, so JPA neither loads these accounts nor checks
     * that they exist.
     */
    private String creatorguid;
    private String editorguid;
    /**
     * Separate timestamps that nothing in this class keeps in step; each changes only when its own
     * setter is called.
     */
    private DateTime createtime;
    private DateTime modifytime;
    private DateTime modifytimeforcrmsync;
    private DateTime modifytimefordisplay;

    // Epoch milliseconds of the last change that affects searching.
    private Long modifytimeforsearch;

    private DateTime birthday;
    private String note;
    private String nickname;
    private String uniformnumber;
    private String recoglanguagefront;
    private String recoglanguageback;
    /**
     * Stored as given; nothing in this class computes or checks them.
     */
    private String textsha1;
    private String accountscanviewsha1;

    // Owning side of Account.owncontacts.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owneraccount_guid")
    private Account owneraccount;

    // Owning side of Account.canviewcontacts: the accounts the contact is shared to.
    @ManyToMany
    @JoinTable(name = "account_can_view_contact", joinColumns = { @JoinColumn(name = "contact_guid") }, inverseJoinColumns = { @JoinColumn(name = "account_guid") })
    private List<Account> accountscanview;

    // Owning side of Category.contacts: the categories (of any account) holding this contact.
    @ManyToMany
    @JoinTable(name = "contact_category", joinColumns = { @JoinColumn(name = "contact_guid") }, inverseJoinColumns = { @JoinColumn(name = "category_guid") })
    private List<Category> categoriesownme;

    /**
     * The contact column of each Contactname row decides membership, so adding a name here without
     * setting its contact saves nothing. The same holds for every child list below, and these
     * lists load lazily by JPA default.
     */
    @OneToMany(mappedBy = "contact")
    private List<Contactname> contactnames;

    @OneToMany(mappedBy = "contact")
    private List<Contactaddress> contactaddresses;

    @OneToMany(mappedBy = "contact")
    private List<Contactdate> contactdates;

    @OneToMany(mappedBy = "contact")
    private List<Contactjobinfo> contactjobinfos;

    @OneToMany(mappedBy = "contact")
    private List<Contactphone> contactphones;

    @OneToMany(mappedBy = "contact")
    private List<Contacturl> contacturls;

    @OneToMany(mappedBy = "contact")
    private List<Contactim> contactims;

    @OneToMany(mappedBy = "contact")
    private List<Contactemail> contactemails;

    @OneToMany(mappedBy = "contact")
    private List<Contactsocial> contactsocials;

    /**
     * Holds many rows despite the singular name.
     */
    @OneToMany(mappedBy = "contact")
    private List<Contactcustomdata> contactcustomdata;

    // Contactimage and Contactimagewithcontent map the same contactimage rows, without and with the content.
    // Empty, not null, on a new contact: createContact adds the images to it before any reload.
    @OneToMany(mappedBy = "contact")
    private List<Contactimage> contactimages = new ArrayList<>();

    /**
     * There is no setter, so this list is read-only from this side. It is null on a new contact
     * until loaded from the database.
     */
    @OneToMany(mappedBy = "contact")
    private List<Contactimagewithcontent> contactimagewithcontents;

    /**
     * Inverse one-to-one using the eager JPA default, so loading a contact also queries its simple
     * info; contactfulltexts behaves the same way.
     */
    @OneToOne(mappedBy = "contact")
    private Contactsimpleinfo contactsimpleinfo;

    // A single row despite the plural name.
    @OneToOne(mappedBy = "contact")
    private Contactfulltext contactfulltexts;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Read with getIsDeleted but written with setDeleted, whose names differ from each other and
     * from Category.isDeleted.
     */
    public boolean getIsDeleted() {
        return this.isdeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isdeleted = deleted;
    }

    public Boolean getCorrected() {
        return this.corrected;
    }

    public void setCorrected(Boolean corrected) {
        this.corrected = corrected;
    }

    public String getCompanyGuid() {
        return this.company_guid;
    }

    public void setCompanyGuid(String companyGuid) {
        this.company_guid = companyGuid;
    }

    public String getCreatorGuid() {
        return this.creatorguid;
    }

    public void setCreatorGuid(String creatorGuid) {
        this.creatorguid = creatorGuid;
    }

    public String getEditorguid() {
        return this.editorguid;
    }

    public void setEditorguid(String editorguid) {
        this.editorguid = editorguid;
    }

    public DateTime getCreateTime() {
        return this.createtime;
    }

    public void setCreateTime(DateTime createTime) {
        this.createtime = createTime;
    }

    public DateTime getModifyTime() {
        return this.modifytime;
    }

    public void setModifyTime(DateTime modifyTime) {
        this.modifytime = modifyTime;
    }

    public DateTime getModifyTimeForCrmSync() {
        return this.modifytimeforcrmsync;
    }

    public void setModifyTimeForCrmSync(DateTime modifyTimeForCrmSync) {
        this.modifytimeforcrmsync = modifyTimeForCrmSync;
    }

    public DateTime getModifytimefordisplay() {
        return this.modifytimefordisplay;
    }

    public void setModifytimefordisplay(DateTime modifytimefordisplay) {
        this.modifytimefordisplay = modifytimefordisplay;
    }

    public Long getModifytimeforsearch() {
        return this.modifytimeforsearch;
    }

    /**
     * Epoch milliseconds: a change one second after the epoch stores 1000. As a Long it can be
     * null, unlike a primitive.
     */
    public void setModifytimeforsearch(Long modifytimeforsearch) {
        this.modifytimeforsearch = modifytimeforsearch;
    }

    public DateTime getBirthday() {
        return this.birthday;
    }

    public void setBirthday(DateTime birthday) {
        this.birthday = birthday;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUniformNumber() {
        return this.uniformnumber;
    }

    public void setUniformNumber(String uniformNumber) {
        this.uniformnumber = uniformNumber;
    }

    public String getRecogLanguageFront() {
        return this.recoglanguagefront;
    }

    public void setRecogLanguageFront(String recogLanguageFront) {
        this.recoglanguagefront = recogLanguageFront;
    }

    public String getRecogLanguageBack() {
        return this.recoglanguageback;
    }

    public void setRecogLanguageBack(String recogLanguageBack) {
        this.recoglanguageback = recogLanguageBack;
    }

    public String getTextSha1() {
        return this.textsha1;
    }

    public void setTextSha1(String textSha1) {
        this.textsha1 = textSha1;
    }

    public String getAccountscanviewsha1() {
        return this.accountscanviewsha1;
    }

    public void setAccountscanviewsha1(String accountscanviewsha1) {
        this.accountscanviewsha1 = accountscanviewsha1;
    }

    /**
     * The owner is lazy, and reading it from an unloaded proxy needs an open session.
     */
    public Account getOwnerAccount() {
        return this.owneraccount;
    }

    public void setOwnerAccount(Account ownerAccount) {
        this.owneraccount = ownerAccount;
    }

    /**
     * Returns the live list. This side owns account_can_view_contact, so changing this list, or
     * passing a new one to the setter, is what gets written; changes made only to
     * Account.canviewcontacts are not saved.
     */
    public List<Account> getAccountsCanView() {
        return this.accountscanview;
    }

    public void setAccountsCanView(List<Account> accountsCanView) {
        this.accountscanview = accountsCanView;
    }

    /**
     * Owning side of contact_category: a contact joins a category by adding the category here,
     * since Category.contacts is not saved.
     */
    public List<Category> getCategoriesOwnMe() {
        return this.categoriesownme;
    }

    public void setCategoriesOwnMe(List<Category> categoriesOwnMe) {
        this.categoriesownme = categoriesOwnMe;
    }

    public List<Contactname> getContactnames() {
        return this.contactnames;
    }

    /**
     * Replaces only the list held in this object; because the list is inverse, this changes
     * nothing in the database.
     */
    public void setContactnames(List<Contactname> contactnames) {
        this.contactnames = contactnames;
    }

    public List<Contactaddress> getContactaddresses() {
        return this.contactaddresses;
    }

    public void setContactaddresses(List<Contactaddress> contactaddresses) {
        this.contactaddresses = contactaddresses;
    }

    public List<Contactdate> getContactdates() {
        return this.contactdates;
    }

    public void setContactdates(List<Contactdate> contactdates) {
        this.contactdates = contactdates;
    }

    public List<Contactjobinfo> getContactjobinfos() {
        return this.contactjobinfos;
    }

    public void setContactjobinfos(List<Contactjobinfo> contactjobinfos) {
        this.contactjobinfos = contactjobinfos;
    }

    public List<Contactphone> getContactphones() {
        return this.contactphones;
    }

    public void setContactphones(List<Contactphone> contactphones) {
        this.contactphones = contactphones;
    }

    public List<Contacturl> getContacturls() {
        return this.contacturls;
    }

    public void setContacturls(List<Contacturl> contacturls) {
        this.contacturls = contacturls;
    }

    public List<Contactim> getContactims() {
        return this.contactims;
    }

    public void setContactims(List<Contactim> contactims) {
        this.contactims = contactims;
    }

    public List<Contactemail> getContactemails() {
        return this.contactemails;
    }

    public void setContactemails(List<Contactemail> contactemails) {
        this.contactemails = contactemails;
    }

    public List<Contactsocial> getContactsocials() {
        return this.contactsocials;
    }

    public void setContactsocials(List<Contactsocial> contactsocials) {
        this.contactsocials = contactsocials;
    }

    public List<Contactcustomdata> getContactcustomdata() {
        return this.contactcustomdata;
    }

    public void setContactcustomdata(List<Contactcustomdata> contactcustomdata) {
        this.contactcustomdata = contactcustomdata;
    }

    /**
     * There is no setter, so callers add to the returned list. On a new Contact this list starts
     * empty while the other child getters give null: getContactnames() returns null, but
     * getContactimages() returns an empty list.
     */
    public List<Contactimage> getContactimages() {
        return this.contactimages;
    }

    public List<Contactimagewithcontent> getContactimagewithcontents() {
        return this.contactimagewithcontents;
    }

    public Contactsimpleinfo getContactsimpleinfo() {
        return this.contactsimpleinfo;
    }

    public void setContactsimpleinfo(Contactsimpleinfo contactsimpleinfo) {
        this.contactsimpleinfo = contactsimpleinfo;
    }

    public Contactfulltext getContactfulltexts() {
        return this.contactfulltexts;
    }

    public void setContactfulltexts(Contactfulltext contactfulltexts) {
        this.contactfulltexts = contactfulltexts;
    }

    /**
     * Uses only the guid, to agree with equals; a null guid gives 31.
     */
    @Override
    public int hashCode() {
        return 31 + ((this.guid == null) ? 0 : this.guid.hashCode());
    }

    /**
     * Equal when the guids are equal, as in Account; instanceof lets a Hibernate proxy match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contact))
            return false;
        Contact other = (Contact) obj;
        // Reads the other guid through getGuid because a proxy's own fields stay empty until a
        // getter loads them. Two unsaved contacts whose guids are both null count as equal.
        return this.guid == null ? other.getGuid() == null : this.guid.equals(other.getGuid());
    }
}
