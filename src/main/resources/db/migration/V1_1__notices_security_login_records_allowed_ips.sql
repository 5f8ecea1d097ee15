-- Columns of notices, security settings, bound devices and login records, and the allowed IPs table.

alter table notice add column notifycategory varchar(255);
alter table notice add column notifytype varchar(255);
alter table notice add column content text;
alter table notice add column referenceguid varchar(255);
alter table notice add column createtime timestamp;

alter table accountsecuritysetting add column iosbindingenable integer not null default 0;
alter table accountsecuritysetting add column androidbindingenable integer not null default 0;
alter table accountsecuritysetting add column windowsbindingenable integer not null default 0;
alter table accountsecuritysetting add column macbindingenable integer not null default 0;
alter table accountsecuritysetting add column webbindingenable integer not null default 0;

alter table accountbindingdeviceinfo add column platform varchar(255);
alter table accountbindingdeviceinfo add column bindingvalue varchar(255);

alter table accountloginrecord add column deviceid varchar(255);
alter table accountloginrecord add column devicename varchar(255);
alter table accountloginrecord add column platform varchar(255);
alter table accountloginrecord add column ip varchar(255);

create table ipallowedinfo (
    guid varchar(255) not null,
    ipconstrainttype varchar(255),
    ipstart varchar(255),
    ipend varchar(255),
    company_guid varchar(255),
    constraint pk_ipallowedinfo primary key (guid)
);
