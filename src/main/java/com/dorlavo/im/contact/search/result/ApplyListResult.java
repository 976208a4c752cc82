/*
 * Wraps a friend-application contact as an APPLY_LIST search result; getItem returns whatever the
 * package-private applyContact field holds, as there is no constructor.
 */
package com.dorlavo.im.contact.search.result;

import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;

/**
 * 好友申请搜索结果
 */

public class ApplyListResult extends SearchResult {
    /**
     * 好友验证申请
     */
    ContactApplyListHolder.ApplyAppContact applyContact;

    @Override
    public Object getItem() {
        return getApplyContact();
    }

    public ContactApplyListHolder.ApplyAppContact getApplyContact() {
        return applyContact;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.APPLY_LIST;
    }

}
