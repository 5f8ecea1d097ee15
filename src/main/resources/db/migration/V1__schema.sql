-- Schema of the entities in com.zenvetia.worldcard.team.entity.
-- Column names are the entity field names; Joda DateTime maps to timestamp, NumericBooleanType
-- flags to integer (0/1), enums to their constant names.

create table company (
    guid varchar(255) not null,
    name varchar(255),
    tel varchar(255),
    constraint pk_company primary key (guid)
);

create table account (
    guid varchar(255) not null,
    createtime timestamp,
    categoryorderupdatetime timestamp,
    resigndate timestamp,
    inheritdate timestamp,
    lastpasswordchangetime timestamp,
    displayname varchar(255),
    email varchar(255),
    logofilepath varchar(255),
    password varchar(255),
    inheritedaccount varchar(255),
    accounttype varchar(255),
    accountsubscriptionstatus varchar(255),
    activedirectoryserver varchar(255),
    activedirectorybasedn varchar(255),
    activedirectoryaccountmail varchar(255),
    exportability integer not null,
    secretary integer not null,
    printability integer not null,
    role varchar(255),
    lockedissue varchar(255),
    lockcase varchar(255),
    status varchar(255),
    inheritancestatus varchar(255),
    contactcountinprivate integer,
    boss varchar(255),
    company_guid varchar(255),
    constraint pk_account primary key (guid)
);

create table account_private_setting (
    guid varchar(255) not null,
    account_guid varchar(255),
    lastnoticecountview timestamp,
    modifytime timestamp,
    showownerinfo integer not null,
    constraint pk_account_private_setting primary key (guid),
    constraint uq_account_private_setting_account unique (account_guid)
);

create table accountsecuritysetting (
    guid varchar(255) not null,
    account_guid varchar(255),
    constraint pk_accountsecuritysetting primary key (guid),
    constraint uq_accountsecuritysetting_account unique (account_guid)
);

create table accountbindingdeviceinfo (
    guid varchar(255) not null,
    account_guid varchar(255),
    constraint pk_accountbindingdeviceinfo primary key (guid)
);

create table accountloginrecord (
    guid varchar(255) not null,
    account_guid varchar(255),
    logintime timestamp,
    constraint pk_accountloginrecord primary key (guid)
);

create table accountsharetargetsetting (
    guid varchar(255) not null,
    account_guid varchar(255),
    sharedaccountguid varchar(255),
    constraint pk_accountsharetargetsetting primary key (guid)
);

create table notice (
    guid varchar(255) not null,
    account_guid varchar(255),
    constraint pk_notice primary key (guid)
);

create table task (
    guid varchar(255) not null,
    owner_guid varchar(255),
    creator_guid varchar(255),
    constraint pk_task primary key (guid)
);

create table account_can_view_task (
    account_guid varchar(255) not null,
    task_guid varchar(255) not null,
    constraint pk_account_can_view_task primary key (account_guid, task_guid)
);

create table activity (
    guid varchar(255) not null,
    account_guid varchar(255),
    constraint pk_activity primary key (guid)
);

create table account_can_view_activity (
    activity_guid varchar(255) not null,
    account_guid varchar(255) not null,
    constraint pk_account_can_view_activity primary key (activity_guid, account_guid)
);

create table category (
    guid varchar(255) not null,
    name varchar(255),
    categorytype varchar(255),
    isdeleted integer not null,
    owneraccount_guid varchar(255),
    inheritecategoryguid varchar(255),
    constraint pk_category primary key (guid)
);

create table contact (
    guid varchar(255) not null,
    isdeleted integer not null,
    corrected integer,
    company_guid varchar(255),
    creatorguid varchar(255),
    editorguid varchar(255),
    createtime timestamp,
    modifytime timestamp,
    modifytimeforcrmsync timestamp,
    modifytimefordisplay timestamp,
    modifytimeforsearch bigint,
    birthday timestamp,
    note text,
    nickname varchar(255),
    uniformnumber varchar(255),
    recoglanguagefront varchar(255),
    recoglanguageback varchar(255),
    textsha1 varchar(255),
    accountscanviewsha1 varchar(255),
    owneraccount_guid varchar(255),
    constraint pk_contact primary key (guid)
);

create table account_can_view_contact (
    contact_guid varchar(255) not null,
    account_guid varchar(255) not null,
    constraint pk_account_can_view_contact primary key (contact_guid, account_guid)
);

create table contact_category (
    contact_guid varchar(255) not null,
    category_guid varchar(255) not null,
    constraint pk_contact_category primary key (contact_guid, category_guid)
);

create table contactname (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    firstname varchar(255),
    lastname varchar(255),
    firstnamepronunce varchar(255),
    lastnamepronunce varchar(255),
    middlename varchar(255),
    prefix varchar(255),
    suffix varchar(255),
    constraint pk_contactname primary key (guid)
);

create table contactaddress (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    addresstype varchar(255),
    countryname varchar(255),
    countrycode varchar(255),
    state varchar(255),
    city varchar(255),
    street text,
    zip varchar(255),
    addressformat varchar(255),
    fulladdress text,
    constraint pk_contactaddress primary key (guid)
);

create table contactdate (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    datetype varchar(255),
    datevalue timestamp,
    constraint pk_contactdate primary key (guid)
);

create table contactjobinfo (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    companyname varchar(255),
    companypronunce varchar(255),
    jobtitle varchar(255),
    department varchar(255),
    constraint pk_contactjobinfo primary key (guid)
);

create table contactphone (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    phonetype varchar(255),
    phonevalue varchar(255),
    constraint pk_contactphone primary key (guid)
);

create table contacturl (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    urltype varchar(255),
    urlvalue text,
    constraint pk_contacturl primary key (guid)
);

create table contactemail (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    emailtype varchar(255),
    emailvalue varchar(255),
    constraint pk_contactemail primary key (guid)
);

create table contactim (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    imtype varchar(255),
    imvalue varchar(255),
    constraint pk_contactim primary key (guid)
);

create table contactsocial (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldorder integer,
    socialtype varchar(255),
    socialvalue varchar(255),
    constraint pk_contactsocial primary key (guid)
);

create table contactcustomdata (
    guid varchar(255) not null,
    contact_guid varchar(255),
    fieldsettingguid varchar(255),
    fieldtype varchar(255),
    textvalue text,
    constraint pk_contactcustomdata primary key (guid)
);

-- Mapped by both Contactimage (without content) and Contactimagewithcontent.
create table contactimage (
    guid varchar(255) not null,
    contact_guid varchar(255),
    imagetype varchar(255),
    sha1 varchar(255),
    filepath varchar(255),
    createtime timestamp,
    updatetime timestamp,
    contentdata bytea,
    isdeleted integer not null default 0,
    constraint pk_contactimage primary key (guid)
);

create table contactimage_action_log (
    guid varchar(255) not null,
    contactguid varchar(255),
    imagetype varchar(255),
    filepath varchar(255),
    actiontype varchar(255),
    actiontime timestamp,
    constraint pk_contactimage_action_log primary key (guid)
);

create table contactfulltext (
    guid varchar(255) not null,
    contact_guid varchar(255),
    textcontent text,
    constraint pk_contactfulltext primary key (guid),
    constraint uq_contactfulltext_contact unique (contact_guid)
);

create table contactsimpleinfo (
    guid varchar(255) not null,
    contact_guid varchar(255),
    createtime timestamp,
    company varchar(255),
    jobtitle varchar(255),
    department varchar(255),
    fullnameeastfirstwestfirst varchar(255),
    fullnameeastfirstwestlast varchar(255),
    fullnameeastlastwestfirst varchar(255),
    fullnameeastlastwestlast varchar(255),
    constraint pk_contactsimpleinfo primary key (guid),
    constraint uq_contactsimpleinfo_contact unique (contact_guid)
);

create table contactstatusforaccount (
    guid varchar(255) not null,
    account_guid varchar(255),
    contact_guid varchar(255),
    statusupdatetime timestamp,
    isdeletedfromaccount integer not null,
    modifytimeforcrmsync timestamp,
    categoryguids text,
    categorysha1 varchar(255),
    constraint pk_contactstatusforaccount primary key (guid)
);

create table customfield (
    guid varchar(255) not null,
    customfieldname varchar(255),
    customfieldcategory varchar(255),
    customfieldcontactattribute varchar(255),
    fieldorder integer,
    company_guid varchar(255),
    constraint pk_customfield primary key (guid),
    constraint customfieldname_unique_constraint unique (customfieldname, company_guid)
);

create table picklist_content (
    guid varchar(255) not null,
    customfield_guid varchar(255),
    content varchar(255),
    constraint pk_picklist_content primary key (guid),
    constraint picklistcontent_unique_constraint unique (customfield_guid, content)
);

create table forget_password_session (
    guid varchar(255) not null,
    email varchar(255),
    token varchar(255),
    createdate timestamp,
    constraint pk_forget_password_session primary key (guid)
);

create table globalinfo (
    guid varchar(255) not null,
    configkey varchar(255),
    configvalue text,
    constraint pk_globalinfo primary key (guid)
);

create table globalinfocompany (
    guid varchar(255) not null,
    configkey varchar(255),
    configvalue text,
    company_guid varchar(255),
    constraint pk_globalinfocompany primary key (guid)
);

create table loginfailedlinfo (
    guid varchar(255) not null,
    ip varchar(255),
    useraccount varchar(255),
    failuretype varchar(255),
    failurecount integer not null,
    lastfailuretime timestamp,
    constraint pk_loginfailedlinfo primary key (guid)
);

create table session (
    guid varchar(255) not null,
    ownertoken varchar(255),
    itemkey varchar(255),
    itemvalue varchar(255),
    constraint pk_session primary key (guid)
);

-- Foreign keys
alter table account add constraint fk_account_boss foreign key (boss) references account (guid);
alter table account_private_setting add constraint fk_account_private_setting_account foreign key (account_guid) references account (guid);
alter table accountsecuritysetting add constraint fk_accountsecuritysetting_account foreign key (account_guid) references account (guid);
alter table accountbindingdeviceinfo add constraint fk_accountbindingdeviceinfo_account foreign key (account_guid) references account (guid);
alter table accountloginrecord add constraint fk_accountloginrecord_account foreign key (account_guid) references account (guid);
alter table accountsharetargetsetting add constraint fk_accountsharetargetsetting_account foreign key (account_guid) references account (guid);
alter table notice add constraint fk_notice_account foreign key (account_guid) references account (guid);
alter table task add constraint fk_task_owner foreign key (owner_guid) references account (guid);
alter table task add constraint fk_task_creator foreign key (creator_guid) references account (guid);
alter table account_can_view_task add constraint fk_account_can_view_task_account foreign key (account_guid) references account (guid);
alter table account_can_view_task add constraint fk_account_can_view_task_task foreign key (task_guid) references task (guid);
alter table activity add constraint fk_activity_account foreign key (account_guid) references account (guid);
alter table account_can_view_activity add constraint fk_account_can_view_activity_activity foreign key (activity_guid) references activity (guid);
alter table account_can_view_activity add constraint fk_account_can_view_activity_account foreign key (account_guid) references account (guid);
alter table category add constraint fk_category_owneraccount foreign key (owneraccount_guid) references account (guid);
alter table contact add constraint fk_contact_owneraccount foreign key (owneraccount_guid) references account (guid);
alter table account_can_view_contact add constraint fk_account_can_view_contact_contact foreign key (contact_guid) references contact (guid);
alter table account_can_view_contact add constraint fk_account_can_view_contact_account foreign key (account_guid) references account (guid);
alter table contact_category add constraint fk_contact_category_contact foreign key (contact_guid) references contact (guid);
alter table contact_category add constraint fk_contact_category_category foreign key (category_guid) references category (guid);
alter table contactname add constraint fk_contactname_contact foreign key (contact_guid) references contact (guid);
alter table contactaddress add constraint fk_contactaddress_contact foreign key (contact_guid) references contact (guid);
alter table contactdate add constraint fk_contactdate_contact foreign key (contact_guid) references contact (guid);
alter table contactjobinfo add constraint fk_contactjobinfo_contact foreign key (contact_guid) references contact (guid);
alter table contactphone add constraint fk_contactphone_contact foreign key (contact_guid) references contact (guid);
alter table contacturl add constraint fk_contacturl_contact foreign key (contact_guid) references contact (guid);
alter table contactemail add constraint fk_contactemail_contact foreign key (contact_guid) references contact (guid);
alter table contactim add constraint fk_contactim_contact foreign key (contact_guid) references contact (guid);
alter table contactsocial add constraint fk_contactsocial_contact foreign key (contact_guid) references contact (guid);
alter table contactcustomdata add constraint fk_contactcustomdata_contact foreign key (contact_guid) references contact (guid);
alter table contactimage add constraint fk_contactimage_contact foreign key (contact_guid) references contact (guid);
alter table contactfulltext add constraint fk_contactfulltext_contact foreign key (contact_guid) references contact (guid);
alter table contactsimpleinfo add constraint fk_contactsimpleinfo_contact foreign key (contact_guid) references contact (guid);
alter table contactstatusforaccount add constraint fk_contactstatusforaccount_account foreign key (account_guid) references account (guid);
alter table contactstatusforaccount add constraint fk_contactstatusforaccount_contact foreign key (contact_guid) references contact (guid);
alter table picklist_content add constraint fk_picklist_content_customfield foreign key (customfield_guid) references customfield (guid);

-- Tables read with native SQL by dao.LogPerformanceDaoImpl and dao.SystemMonitorDaoImpl; no entity
-- maps them.
create table logperformance (
    guid varchar(255) not null,
    consumetime integer,
    recordtime timestamp,
    constraint pk_logperformance primary key (guid)
);

create table systemmonitor (
    guid varchar(255) not null,
    cpuusage integer,
    recordtime timestamp,
    constraint pk_systemmonitor primary key (guid)
);
