/*
 * Carries the text part of a contact as nested Info lists plus single fields. Clients fill it
 * through the no-argument constructor and the setters. The protected constructor fills every field
 * from a stored Contact, mapping each child list one element at a time with the matching Info
 * constructor. Lists sent by clients may be null, while lists built from a contact are never null.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Contact;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * The text part of a contact: its single fields and its lists of names, addresses, dates, jobs,
 * phones, e-mails, social and IM accounts, URLs and custom data. Base of the create and update
 * request bodies (ContactCreationVo, ContactUpdateVo); an update replaces every list, so a list
 * left out ends up empty. beCorrected is only applied when not null.
 */
public class ContactInfoForRequest {

    private List<ContactnameInfo> names;
    private List<ContactaddressInfo> addresses;
    private List<ContactdateInfo> dates;
    private List<ContactjobinfoInfo> jobinfos;
    private List<ContactphoneInfo> phones;
    private List<ContactemailInfo> emails;
    private List<ContactsocialInfo> socials;
    private List<ContacturlInfo> urls;
    private List<ContactIMInfo> ims;
    private List<ContactcustomdataInfo> customDataList;
    private DateTime birthday;
    private String note;
    private String nickname;
    private String uniformNumber;
    private String recogLanguageFront;
    private String recogLanguageBack;
    /**
     * Boxed so that a value not sent (null) can be told apart from false.
     */
    private Boolean beCorrected;

    /**
     * Used for binding request bodies; every field starts null.
     */
    public ContactInfoForRequest() {
    }

    /**
     * The text part of a stored contact, for responses.
     */
    protected ContactInfoForRequest(Contact contact) {
        // Each list goes through toInfos, so a contact whose child list is null yields an empty
        // list rather than null.
        this.names = toInfos(contact.getContactnames(), ContactnameInfo::new);
        this.addresses = toInfos(contact.getContactaddresses(), ContactaddressInfo::new);
        this.dates = toInfos(contact.getContactdates(), ContactdateInfo::new);
        this.jobinfos = toInfos(contact.getContactjobinfos(), ContactjobinfoInfo::new);
        this.phones = toInfos(contact.getContactphones(), ContactphoneInfo::new);
        this.emails = toInfos(contact.getContactemails(), ContactemailInfo::new);
        this.socials = toInfos(contact.getContactsocials(), ContactsocialInfo::new);
        this.urls = toInfos(contact.getContacturls(), ContacturlInfo::new);
        this.ims = toInfos(contact.getContactims(), ContactIMInfo::new);
        this.customDataList = toInfos(contact.getContactcustomdata(), ContactcustomdataInfo::new);
        // Single fields are copied as they are, nulls included.
        this.birthday = contact.getBirthday();
        this.note = contact.getNote();
        this.nickname = contact.getNickname();
        this.uniformNumber = contact.getUniformNumber();
        this.recogLanguageFront = contact.getRecogLanguageFront();
        this.recogLanguageBack = contact.getRecogLanguageBack();
        // Copied as a Boolean that may be null.
        this.beCorrected = contact.getCorrected();
    }

    /**
     * Maps each element with the given constructor reference and keeps the list order: two phone
     * rows give two ContactphoneInfo entries in the same order. A null input gives an immutable
     * empty list, so callers must not add to the result.
     */
    private static <E, I> List<I> toInfos(List<E> items, Function<E, I> toInfo) {
        if (items == null) {
            return Collections.emptyList();
        }
        return items.stream().map(toInfo).collect(Collectors.toList());
    }

    public List<ContactnameInfo> getNames() {
        return names;
    }

    public void setNames(List<ContactnameInfo> names) {
        this.names = names;
    }

    public List<ContactaddressInfo> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<ContactaddressInfo> addresses) {
        this.addresses = addresses;
    }

    public List<ContactdateInfo> getDates() {
        return dates;
    }

    public void setDates(List<ContactdateInfo> dates) {
        this.dates = dates;
    }

    public List<ContactjobinfoInfo> getJobinfos() {
        return jobinfos;
    }

    public void setJobinfos(List<ContactjobinfoInfo> jobinfos) {
        this.jobinfos = jobinfos;
    }

    public List<ContactphoneInfo> getPhones() {
        return phones;
    }

    public void setPhones(List<ContactphoneInfo> phones) {
        this.phones = phones;
    }

    public List<ContactemailInfo> getEmails() {
        return emails;
    }

    public void setEmails(List<ContactemailInfo> emails) {
        this.emails = emails;
    }

    public List<ContactsocialInfo> getSocials() {
        return socials;
    }

    public void setSocials(List<ContactsocialInfo> socials) {
        this.socials = socials;
    }

    public List<ContacturlInfo> getUrls() {
        return urls;
    }

    public void setUrls(List<ContacturlInfo> urls) {
        this.urls = urls;
    }

    public List<ContactIMInfo> getIMs() {
        return ims;
    }

    public void setIMs(List<ContactIMInfo> ims) {
        this.ims = ims;
    }

    /**
     * This class has no setter for the custom data list, nor for the two recognition languages, so
     * only the entity constructor fills them.
     */
    public List<ContactcustomdataInfo> getCustomDataList() {
        return customDataList;
    }

    public DateTime getBirthday() {
        return birthday;
    }

    public void setBirthday(DateTime birthday) {
        this.birthday = birthday;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUniformNumber() {
        return uniformNumber;
    }

    public void setUniformNumber(String uniformNumber) {
        this.uniformNumber = uniformNumber;
    }

    public String getRecogLanguageFront() {
        return recogLanguageFront;
    }

    public String getRecogLanguageBack() {
        return recogLanguageBack;
    }

    public Boolean getBeCorrected() {
        return beCorrected;
    }

    public void setBeCorrected(Boolean beCorrected) {
        this.beCorrected = beCorrected;
    }
}
