/*
 * Wraps an object with no dedicated result type; getItem returns it as given and the type is
 * always UNKOWN.
 */
package com.dorlavo.im.contact.search.result;

/**
 * 未知搜索结果,里面保存了原对象
 */

public class UnknownResult extends SearchResult {
    /**
     * 原对象
     */
    Object value;

    public UnknownResult(Object value) {
        this.value = value;
    }


    @Override
    public Object getItem() {
        return value;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.UNKOWN;
    }

}
