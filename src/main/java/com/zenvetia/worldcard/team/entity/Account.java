/*
 * Maps one account row with JPA annotations on its fields, so Hibernate reads and writes the
 * fields directly and the getters and setters serve only application code. An account may point to
 * a lazily loaded boss account, and the inverse subordinates list forms an account hierarchy. The
 * private setting, share targets, categories, bound devices, security setting and notices are
 * cascaded from the account, while tasks, activities and contacts are linked without cascade.
 * Identity is the assigned guid alone, and @DynamicUpdate makes Hibernate write only changed
 * columns on update. Setting the subscription status can also set the lock issue.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * The persistent class for the account database table.
 * 
 */
@Entity
@DynamicUpdate
@NamedQuery(name = "Account.findAll", query = "SELECT a FROM Account a")
public class Account implements Serializable {

    /**
     * Needed because the class implements Serializable; changing it makes previously serialized
     * accounts unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With no generated-value annotation the key is assigned, so the guid must be set before
     * persisting; the boss join column references it, and equals and hashCode depend on it alone.
     */
    @Id
    private String guid;

    private DateTime createtime;
    private DateTime categoryorderupdatetime;//類別順序最後更新時間
    private DateTime resigndate;
    private DateTime inheritdate;
    private DateTime lastpasswordchangetime;

    private String displayname;
    private String email;
    private String logofilepath;
    /**
     * Holds whatever string setPassword receives; nothing in this class transforms it.
     */
    private String password;
    private String inheritedaccount;
    /**
     * STRING mapping stores the constant name, so renaming an enum constant leaves existing rows
     * unreadable; the same holds for every enum field below.
     */
    @Enumerated(EnumType.STRING)
    private AccountType accounttype;
    @Enumerated(EnumType.STRING) 
    private AccountSubscriptionStatus accountsubscriptionstatus;
    private String activedirectoryserver;
    private String activedirectorybasedn;
    private String activedirectoryaccountmail;

    /**
     * NumericBooleanType stores these flags as 0 or 1 in a numeric column; being primitive
     * booleans, all three start false on a new account.
     */
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean exportability;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean secretary;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean printability;

    @Enumerated(EnumType.STRING)
    private UserRole role;

    @Enumerated(EnumType.STRING)
    private AccountLockedIssue lockedissue;
    @Enumerated(EnumType.STRING)
    private AccountLockCase lockcase;
    @Enumerated(EnumType.STRING)
    private UserStatus status;
    @Enumerated(EnumType.STRING)
    private InheritanceStatus inheritancestatus;
    /**
     * Boxed, so it can hold null when the column is null; the constructor's 0 is only a default
     * for accounts created in code, because loading overwrites the field.
     */
    private Integer contactcountinprivate; 

    //bi-directional many-to-one association to Account
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "boss")
    private Account boss;

    /**
     * Builds the boss part of toString: the boss's guid, or an empty string when there is no boss,
     * so the output never shows null there.
     */
    private String getbossguid() {
        if (this.boss != null) {
            return this.boss.getGuid();
        } else {
            return "";
        }
    }

    public String getInheritedAccount() {
        return this.inheritedaccount;
    }

    public void setInheritedAccount(String inheritedAccount) {
        this.inheritedaccount = inheritedAccount;
    }

    //bi-directional many-to-one association to Account
    @OneToMany(mappedBy = "boss")
    private List<Account> subordinates;

    /**
     * Plain string column rather than an association, so no JPA relationship checks or loads a
     * company when it is set.
     */
    private String company_guid;

    // bi-directional many-to-many association to Task
    @ManyToMany
    @JoinTable(name = "account_can_view_task", joinColumns = { @JoinColumn(name = "account_guid") }, inverseJoinColumns = { @JoinColumn(name = "task_guid") })
    private List<Task> tasks1;

    //bi-directional one-to-one association to AccountPrivateSetting
    @OneToOne(mappedBy = "account", cascade = CascadeType.ALL)
    private AccountPrivateSetting accountprivatesetting;

    //bi-directional many-to-one association to Accountsharetargetsetting
    @OneToMany(mappedBy = "account", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Accountsharetargetsetting> accountsharetargetsettings;

    // bi-directional many-to-many association to Activity
    @ManyToMany(mappedBy = "accounts")
    private List<Activity> activities1;

    // bi-directional many-to-one association to Activity
    @OneToMany(mappedBy = "account")
    private List<Activity> activities2;

    //bi-directional many-to-one association to Category
    @OneToMany(mappedBy = "owneraccount",cascade={CascadeType.ALL})
    private List<Category> categories;

    //bi-directional many-to-many association to Contact
    @ManyToMany(mappedBy = "accountscanview")
    private List<Contact> canviewcontacts;

    // bi-directional many-to-one association to Contact
    @OneToMany(mappedBy = "owneraccount")
    private List<Contact> owncontacts;

    // bi-directional many-to-one association to Task
    @OneToMany(mappedBy = "owner")
    private List<Task> owntasks;

    //bi-directional many-to-one association to Task
    @OneToMany(mappedBy = "creator")
    private List<Task> createdtasks;

    //bi-directional many-to-one association to Accountbindingdeviceinfo  
    @OneToMany(mappedBy = "account", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Accountbindingdeviceinfo> accountbindingdeviceinfos;

    /**
     * Login records have no JPA cascade, so saving an account does not save them; the database
     * deletes them with the account (ON DELETE CASCADE, migration V1_7).
     */
    @OneToMany(mappedBy = "account")
    private List<Accountloginrecord> loginrecords;
    
    /**
     * Inverse side: the security setting row holds the foreign key, so its own account must point
     * here; cascade ALL then saves and deletes it with the account.
     */
    @OneToOne(mappedBy = "account", cascade = CascadeType.ALL)
    private Accountsecuritysetting accountsecuritysetting;
    
  //bi-directional many-to-one association to notice
    @OneToMany(mappedBy = "account",cascade={CascadeType.ALL})
    private List<Notice> notices;
    
    /**
     * JPA needs this public no-argument constructor to instantiate the entity; setting the count
     * here means a new account holds 0 rather than null before its first save.
     */
    public Account() {
        // 設置初始預設值
        this.setContactcountinprivate(0);
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Accessor names differ from field names; because mapping is on the fields, renaming these
     * methods does not change any column.
     */
    public String getDisplayName() {
        return displayname;
    }

    public void setDisplayName(String displayName) {
        displayname = displayName;
    }

    /**
     * The lock case and lock issue are separate columns; setting one never changes the other, and
     * apart from setLockIssue only setAccountSubscriptionStatus changes the lock issue.
     */
    public void setLockCase(AccountLockCase lockCase) {
        lockcase = lockCase;
    }

    public AccountLockCase getLockCase() {
        return lockcase;
    }

    public void setLockIssue(AccountLockedIssue accountLockedIssue) {
        lockedissue = accountLockedIssue;
    }

    public AccountLockedIssue getLockIssue() {
        return lockedissue;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Account getBoss() {
        return this.boss;
    }

    /**
     * Sets only this side; the boss's subordinates list is not updated in memory, but the join
     * column written on flush follows this field, because subordinates is the mappedBy side.
     */
    public void setBoss(Account boss) {
        this.boss = boss;
    }

    public List<Account> getSubordinates() {
        return this.subordinates;
    }

    /**
     * Inverse side: replacing this list writes nothing to the database; each subordinate's boss
     * must be set instead.
     */
    public void setSubordinates(List<Account> subordinates) {
        this.subordinates = subordinates;
    }

    public String getCompanyGuid() {
        return company_guid;
    }

    public void setCompanyGuid(String company) {
        this.company_guid = company;
    }

    public List<Task> getTasks1() {
        return this.tasks1;
    }

    /**
     * tasks1 is the owning side of the account_can_view_task join table, so the join rows written
     * on flush follow this list.
     */
    public void setTasks1(List<Task> tasks1) {
        this.tasks1 = tasks1;
    }

    public AccountPrivateSetting getAccountPrivateSetting() {
        return this.accountprivatesetting;
    }

    /**
     * The private setting holds the foreign key, so the setting's own account must point here too;
     * cascade ALL then saves and removes it together with the account.
     */
    public void setAccountPrivateSetting(AccountPrivateSetting accountPrivateSetting) {
        this.accountprivatesetting = accountPrivateSetting;
    }

    public List<Activity> getActivities1() {
        return this.activities1;
    }

    /**
     * activities1 is the inverse side of the Activity accounts many-to-many, so changes made only
     * to this list are not stored.
     */
    public void setActivities1(List<Activity> activities1) {
        this.activities1 = activities1;
    }

    public List<Activity> getActivities2() {
        return this.activities2;
    }

    public void setActivities2(List<Activity> activities2) {
        this.activities2 = activities2;
    }

    /**
     * Keeps both sides in step: the list add updates memory, and setAccount sets the owning side
     * that the database row follows. The list field starts null, so the account must be loaded or
     * have had setActivities2 called first, or this throws NullPointerException; the same holds
     * for the other add and remove helpers.
     */
    public Activity addActivities2(Activity activities2) {
        getActivities2().add(activities2);
        activities2.setAccount(this);

        return activities2;
    }

    /**
     * Clearing the activity's account is what empties its foreign key on flush; with no cascade or
     * orphan removal here, the activity row itself stays.
     */
    public Activity removeActivities2(Activity activities2) {
        getActivities2().remove(activities2);
        activities2.setAccount(null);

        return activities2;
    }

    public List<Category> getCategories() {
        return this.categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Because categories cascade all operations, a new category added here is saved along with the
     * account.
     */
    public Category addCategory(Category category) {
        getCategories().add(category);
        category.setOwneraccount(this);

        return category;
    }

    /**
     * Without orphan removal the category is not deleted; after flush it keeps its row with a null
     * owner, which that column must accept.
     */
    public Category removeCategory(Category category) {
        getCategories().remove(category);
        category.setOwneraccount(null);

        return category;
    }

    public List<Task> getOwnTasks() {
        return this.owntasks;
    }

    public void setOwnTasks(List<Task> ownTasks) {
        this.owntasks = ownTasks;
    }

    /**
     * owntasks has no cascade, so a new task must be persisted on its own; this only links the two
     * sides.
     */
    public Task addOwnedTasks(Task task) {
        getOwnTasks().add(task);
        task.setOwner(this);

        return task;
    }

    public Task removeOwnedTasks(Task task) {
        getOwnTasks().remove(task);
        task.setOwner(null);

        return task;
    }

    public List<Task> getCreatedTasks() {
        return this.createdtasks;
    }

    public void setCreatedTasks(List<Task> tasks) {
        this.createdtasks = tasks;
    }

    /**
     * Same pattern for the creator relation, which is mapped separately from owner, so one task
     * can have a different owner and creator.
     */
    public Task addCreatedTask(Task task) {
        getCreatedTasks().add(task);
        task.setCreator(this);

        return task;
    }

    public Task removeCreatedTask(Task task) {
        getCreatedTasks().remove(task);
        task.setCreator(null);

        return task;
    }

    public DateTime getLastPasswordChangeTime() {
        return lastpasswordchangetime;
    }

    public void setLastPasswordChangeTime(DateTime lastPasswordChangeTime) {
        this.lastpasswordchangetime = lastPasswordChangeTime;
    }

    public DateTime getCreateTime() {
        return createtime;
    }

    public void setCreateTime(DateTime createTime) {
        this.createtime = createTime;
    }

    public UserRole getRole() {
        return this.role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public UserStatus getStatus() {
        return this.status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public boolean isExportAbility() {
        return this.exportability;
    }

    public void setExportAbility(boolean exportAbility) {
        this.exportability = exportAbility;
    }

    public String getLogoFilepath() {
        return logofilepath;
    }

    public void setLogoFilepath(String logoFilepath) {
        this.logofilepath = logoFilepath;
    }

    public List<Contact> getCanViewContacts() {
        return canviewcontacts;
    }

    public void setCanViewContacts(List<Contact> canViewContacts) {
        this.canviewcontacts = canViewContacts;
    }

    public List<Contact> getOwnContacts() {
        return owncontacts;
    }

    public void setOwnContacts(List<Contact> ownContacts) {
        this.owncontacts = ownContacts;
    }

    public DateTime getCategoryOrderUpdateTime() {
        return categoryorderupdatetime;
    }

    public void setCategoryOrderUpdateTime(DateTime categoryOrderUpdateTime) {
        this.categoryorderupdatetime = categoryOrderUpdateTime;
    }

    public DateTime getResignDate() {
        return resigndate;
    }

    public void setResignDate(DateTime resignDate) {
        this.resigndate = resignDate;
    }

    public DateTime getInheritDate() {
        return inheritdate;
    }

    public void setInheritDate(DateTime inheritDate) {
        this.inheritdate = inheritDate;
    }

    public List<Accountsharetargetsetting> getAccountsharetargetsettings() {
        return accountsharetargetsettings;
    }

    /**
     * Orphan removal applies: an entry dropped from the loaded list is deleted on flush, and
     * Hibernate can reject a managed account whose orphan-removal collection was replaced by a
     * different list object, so editing the existing list is the expected way.
     */
    public void setAccountsharetargetsettings(List<Accountsharetargetsetting> accountsharetargetsettings) {
        this.accountsharetargetsettings = accountsharetargetsettings;
    }

    public boolean isSecretary() {
        return secretary;
    }

    public void setSecretary(boolean secretary) {
        this.secretary = secretary;
    }

    /**
     * Notices cascade all operations but without orphan removal, so dropping one from this list
     * does not delete it.
     */
    public List<Notice> getNotices(){
    	return notices;
    }
    public void setNotices(List<Notice> notices){
    	this.notices = notices;
    }
    public InheritanceStatus getInheritancestatus() {
        return inheritancestatus;
    }

    public void setInheritancestatus(InheritanceStatus inheritancestatus) {
        this.inheritancestatus = inheritancestatus;
    }

    /**
     * May return null for a loaded row whose column is null; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getContactcountinprivate() {
        return contactcountinprivate;
    }

    public void setContactcountinprivate(Integer contactcountinprivate) {
        this.contactcountinprivate = contactcountinprivate;
    }

    public boolean isPrintability() {
        return printability;
    }

    public void setPrintability(boolean printability) {
        this.printability = printability;
    }

    public AccountType getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(AccountType accounttype) {
        this.accounttype = accounttype;
    }

    public AccountSubscriptionStatus  getAccountSubscriptionStatus() {
        return accountsubscriptionstatus;
    }

    /**
     * Sets the lock issue to SUBSCRIPTION_TEMPLATE_INVALIDATE only for TEMPLATE_INVALIDATE; any
     * other status leaves the current lock issue untouched, so moving back to another status does
     * not clear it. Hibernate fills the field directly when loading, so this side effect runs only
     * for calls from application code.
     */
    public void setAccountSubscriptionStatus(AccountSubscriptionStatus accountsubscriptionstatus) {
        this.accountsubscriptionstatus = accountsubscriptionstatus;
        //狀態為範本無效時，帳號標記為上鎖
        if (accountsubscriptionstatus == AccountSubscriptionStatus.TEMPLATE_INVALIDATE) {
            this.setLockIssue(AccountLockedIssue.SUBSCRIPTION_TEMPLATE_INVALIDATE);
        }
    }

    public String getActivedirectoryserver() {
        return activedirectoryserver;
    }

    public void setActivedirectoryserver(String activedirectoryserver) {
        this.activedirectoryserver = activedirectoryserver;
    }

    public String getActivedirectorybasedn() {
        return activedirectorybasedn;
    }

    public void setActivedirectorybasedn(String activedirectorybasedn) {
        this.activedirectorybasedn = activedirectorybasedn;
    }

    public String getActivedirectoryaccountmail() {
        return activedirectoryaccountmail;
    }

    public void setActivedirectoryaccountmail(String activedirectoryaccountmail) {
        this.activedirectoryaccountmail = activedirectoryaccountmail;
    }

    public List<Accountbindingdeviceinfo> getAccountbindingdeviceinfos() {
        return accountbindingdeviceinfos;
    }

    /**
     * Same orphan-removal rule as the share target settings: remove entries from the existing list
     * rather than swapping in a new one.
     */
    public void setAccountbindingdeviceinfos(List<Accountbindingdeviceinfo> accountbindingdeviceinfos) {
        this.accountbindingdeviceinfos = accountbindingdeviceinfos;
    }

    public List<Accountloginrecord> getLoginrecords() {
        return loginrecords;
    }

    public void setLoginrecords(List<Accountloginrecord> loginrecords) {
        this.loginrecords = loginrecords;
    }

    public Accountsecuritysetting getAccountsecuritysetting() {
        return accountsecuritysetting;
    }

    public void setAccountsecuritysetting(Accountsecuritysetting accountsecuritysetting) {
        this.accountsecuritysetting = accountsecuritysetting;
    }

    /**
     * Uses the guid only, matching equals: 31 * 1 + guid.hashCode(), or 31 when the guid is null.
     * Assigning the guid after the account is in a HashSet changes its hash, so the set can no
     * longer find it.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.guid == null) ? 0 : this.guid.hashCode());
        return result;
    }

    /**
     * Two accounts are equal when both guids are null or the guids are equal, so two unsaved
     * accounts without a guid compare equal. Using instanceof and other.getGuid() lets a Hibernate
     * proxy subclass of Account match the loaded entity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Account))
            return false;
        Account other = (Account) obj;
        if (this.guid == null) {
            if (other.getGuid() != null)
                return false;
        } else if (!this.guid.equals(other.getGuid()))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Only scalar fields but the password, and the boss guid, are printed. The lazy collections and the boss
        // entity are left out, so printing neither loads associations nor walks up the boss chain.
        return "Account [guid=" + guid + ", createtime=" + createtime + ", categoryorderupdatetime=" + categoryorderupdatetime + ", resigndate=" + resigndate + ", inheritdate=" + inheritdate
                + ", displayname=" + displayname + ", email=" + email + ", logofilepath=" + logofilepath + ", inheritedaccount=" + inheritedaccount + ", accounttype="
                + accounttype + ", activedirectoryserver=" + activedirectoryserver + ", activedirectorybasedn=" + activedirectorybasedn + ", activedirectoryaccountmail=" + activedirectoryaccountmail
                + ", exportability=" + exportability + ", secretary=" + secretary + ", printability=" + printability + ", role=" + role + ", status=" + status + ", inheritancestatus="
                + inheritancestatus + ", contactcountinprivate=" + contactcountinprivate + "," + "company_guid=" + company_guid + "," + "bossguid=" + getbossguid() + "]";
    }
}
