/*
 * Slices an in-memory list into pages and counts the pages, without touching the source list.
 */
package com.zenvetia.worldcard.team.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list held in memory; page indexes are 0-based as in Spring Data's PageRequest.
 */
public class ListObjectPaginator {

    /**
     * The items of page pageIndex, empty past the last page.
     */
    public static <T> List<T> getPageResult(List<T> list, Integer pageIndex, int pageSize) {
        // The long product avoids int overflow, and the clamp makes pages past the end empty; for
        // example 25 items, page 2 of size 10 gives items 20 to 24, and page 3 gives none. A null
        // or negative pageIndex throws.
        int from = (int) Math.min((long) pageIndex * pageSize, list.size());
        int to = Math.min(from + pageSize, list.size());
        // Copied out of the subList view, so the page does not depend on later changes to the
        // source list.
        return new ArrayList<>(list.subList(from, to));
    }

    public static int calculateTotalPagesCeil(int totalCount, int pageSize) {
        // Rounds up without floating point, so 25 items and size 10 give 3 pages and 0 items give
        // 0; a pageSize of 0 throws ArithmeticException.
        return (totalCount + pageSize - 1) / pageSize;
    }
}
