/*
 * Generic wrapper for list payloads. The @Valid cascade applies the element type's own
 * constraints, so T's annotations decide what a valid element is, while an empty list still passes
 * @NotNull.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * JSON body {"list": [...]}. When the body is validated, the list must be present and each
 * element is validated too.
 */
public class ListRequestVo<T> {

    @NotNull
    @Valid
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ListRequestVo{list=" + list + "}";
    }
}
