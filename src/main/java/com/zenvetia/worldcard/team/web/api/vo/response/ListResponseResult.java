/*
 * Carries a list of T as data; PageResponseResult extends it with page totals.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import java.util.List;

public class ListResponseResult<T> extends BasicResponseResult<List<T>, Object> {

    public ListResponseResult(String message, List<T> data) {
        super(message, data);
    }
}
