/*
 * Carries a page of items with the total item count and the page count, as a service returns them.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of items as the services return it. The no-argument form is an empty page: no items,
 * totals 0.
 */
public class PageResult<T> {

    private List<T> data;
    private long totalCount;
    private int totalPage;

    public PageResult() {
        // Creates a fresh ArrayList for each instance, so two empty results never share a list.
        this(new ArrayList<T>(), 0L, 0);
    }

    public PageResult(List<T> items, long totalElements, int totalPages) {
        // Stores the caller's list itself, so later changes to that list show through getData.
        this.data = items;
        this.totalCount = totalElements;
        this.totalPage = totalPages;
    }

    public List<T> getData() {
        return data;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public String toString() {
        return "PageResult{totalCount=" + totalCount + ", totalPage=" + totalPage + ", data=" + data + "}";
    }
}
