/*
 * Carries one page of items as data, together with totalCount and totalPage. Both totals are
 * stored exactly as passed, and nothing here checks them against the size of the list.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import java.util.List;

/**
 * One page of a list, with the number of items in all pages and the number of pages.
 */
public class PageResponseResult<T> extends ListResponseResult<T> {

    private long totalCount;
    private int totalPage;

    public PageResponseResult(String message, List<T> data, long totalCount, int totalPage) {
        super(message, data);
        this.totalCount = totalCount;
        this.totalPage = totalPage;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
