/*
 * Multi-item base that passes 0 and null to the BaseQuickAdapter constructor.
 */
package com.dorlavo.im.widget.basequickadapter;

public abstract class BaseMultiItemQuickAdapter<T extends Object,K extends BaseViewHolder> extends BaseQuickAdapter<T,K> {

    protected BaseMultiItemQuickAdapter() {
        super(0,null);
    }
}
