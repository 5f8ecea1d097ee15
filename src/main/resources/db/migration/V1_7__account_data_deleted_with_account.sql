-- Login records and contact statuses belong to their account: deleting an account
-- (/api/admin/account/delete_account, e.g. a resigned one whose contacts were inherited) deletes
-- them too, instead of failing on the foreign key.
alter table accountloginrecord drop constraint fk_accountloginrecord_account;
alter table accountloginrecord add constraint fk_accountloginrecord_account foreign key (account_guid)
    references account (guid) on delete cascade;
alter table contactstatusforaccount drop constraint fk_contactstatusforaccount_account;
alter table contactstatusforaccount add constraint fk_contactstatusforaccount_account foreign key (account_guid)
    references account (guid) on delete cascade;
