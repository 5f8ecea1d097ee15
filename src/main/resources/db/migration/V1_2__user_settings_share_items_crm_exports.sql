-- The user settings of AccountPrivateSetting, the share item of Accountsharetargetsetting and the
-- Contactcrmexport table (service.impl.AccountPrivateSettingServiceImpl,
-- AccountShareTargetServiceImpl, CRMOperationServiceImpl).

alter table account_private_setting add column mapengine varchar(255);
alter table account_private_setting add column westernsurnameorder varchar(255);
alter table account_private_setting add column asiansurnameorder varchar(255);
alter table account_private_setting add column autoshare integer not null default 0;
alter table account_private_setting add column sortingorder varchar(255);
alter table account_private_setting add column identificationresult varchar(255);
alter table account_private_setting add column crmaccount varchar(255);
alter table account_private_setting add column crmpassword varchar(255);
alter table account_private_setting add column crmsecrettoken varchar(255);
alter table account_private_setting add column crmexportmode varchar(255);
alter table account_private_setting add column crmlogintoken text;
alter table account_private_setting add column crmtokentype varchar(255);

alter table accountsharetargetsetting add column shareitem varchar(255);

create table contactcrmexport (
    guid varchar(255) not null,
    contact_guid varchar(255),
    account_guid varchar(255),
    crmrecordid varchar(255),
    crmaccount varchar(255),
    crmopportunityid varchar(255),
    exporttime timestamp,
    constraint pk_contactcrmexport primary key (guid)
);
