/*
 * Paging and sort options bound from a request. Validation requires a page index of at least 0 and
 * keeps the page size at 1 or more. sortField and sortDirection may both be null when the caller
 * sends no sort.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.springframework.data.domain.Sort;

/**
 * Which page of a list to return, and how to sort it. pageIndex is 0-based, as in Spring Data's
 * PageRequest. sortField is the field to sort by (T is the enum of sortable fields) and
 * sortDirection its direction; GlobalUtils.getSortProperty / getSortString turn them into the
 * sort of the query.
 */
public class PageInfo<T> {

    @NotNull
    @Min(0)
    private Integer pageIndex;

    @Min(1)
    private int numberPerPage;

    /**
     * Null when no sort is sent; T is left open so each list can supply its own enum of sortable
     * fields.
     */
    private T sortField;

    private Sort.Direction sortDirection;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getNumberPerPage() {
        return numberPerPage;
    }

    public void setNumberPerPage(int numberPerPage) {
        this.numberPerPage = numberPerPage;
    }

    public T getSortField() {
        return sortField;
    }

    public void setSortField(T sortField) {
        this.sortField = sortField;
    }

    public Sort.Direction getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(Sort.Direction sortDirection) {
        this.sortDirection = sortDirection;
    }

    @Override
    public String toString() {
        return "PageInfo{pageIndex=" + pageIndex + ", numberPerPage=" + numberPerPage + ", sortField=" + sortField
                + ", sortDirection=" + sortDirection + "}";
    }
}
