/*
 * Gathers what is needed about one resigned account and its inheritance into a plain bean. It is
 * created empty through the no-argument constructor and filled field by field through setters, so
 * any field a caller skips keeps its default: null for objects and false for the two booleans.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import org.joda.time.DateTime;

/**
 * A resigned account with its inheritance: who inherits its contacts, the inheritance status
 * (null when no inheritance was started) and the resign and inherit dates.
 */
public class ResignedAcountInfo {

    private String guid;
    private String email;
    private String name;
    private UserRole role;
    private UserStatus status;
    private DateTime createDate;
    /**
     * Primitive booleans, so an unset ability reads as false rather than as unknown.
     */
    private boolean exportAbility;
    private boolean printAbility;
    /**
     * Like inheritorGuid, this is a guid String rather than an account object.
     */
    private String boss;
    /**
     * Holds a guid as a String, not an account; resolving it to an account is left to the caller.
     */
    private String inheritorGuid;
    /**
     * Set independently of inheritorGuid and inheritDate, and nothing here keeps the three
     * consistent, so a caller filling one should fill the others.
     */
    private InheritanceStatus inheritanceStatus;
    private DateTime inheritDate;
    /**
     * Both dates are Joda DateTime values, which are immutable, so storing the caller's instance
     * is enough.
     */
    private DateTime resignDate;

    public ResignedAcountInfo() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public DateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(DateTime createDate) {
        this.createDate = createDate;
    }

    public boolean isExportAbility() {
        return exportAbility;
    }

    public void setExportAbility(boolean exportAbility) {
        this.exportAbility = exportAbility;
    }

    public boolean isPrintAbility() {
        return printAbility;
    }

    public void setPrintAbility(boolean printAbility) {
        this.printAbility = printAbility;
    }

    /**
     * The boss's guid; null when the account has no boss.
     */
    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public String getInheritorGuid() {
        return inheritorGuid;
    }

    public void setInheritorGuid(String inheritorGuid) {
        this.inheritorGuid = inheritorGuid;
    }

    public InheritanceStatus getInheritanceStatus() {
        return inheritanceStatus;
    }

    public void setInheritanceStatus(InheritanceStatus inheritanceStatus) {
        this.inheritanceStatus = inheritanceStatus;
    }

    public DateTime getInheritDate() {
        return inheritDate;
    }

    public void setInheritDate(DateTime inheritDate) {
        this.inheritDate = inheritDate;
    }

    public DateTime getResignDate() {
        return resignDate;
    }

    public void setResignDate(DateTime resignDate) {
        this.resignDate = resignDate;
    }
}
