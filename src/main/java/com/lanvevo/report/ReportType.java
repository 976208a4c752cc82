/*
 * Report target kinds with integer codes 0 to 2; there is no lookup from a code back to a
 * constant.
 */
package com.lanvevo.report;

public enum ReportType {
    /**
     * 举报类型：用户
     */
    REPORT_USER(0),
    /**
     * 举报类型：朋友圈
     */
    REPORT_MOMENT(1),
    /**
     * 举报类型：群组
     */
    REPORT_GROUP(2);

    private final int value;

    ReportType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
