-- A display name is unique within a company: AccountDao.findByDisplayname reads one account per
-- (displayname, company_guid), and /api/user/account/change_display_name answers a taken name with
-- 415 when this constraint refuses the change.

alter table account add constraint uq_account_displayname_company unique (displayname, company_guid);
