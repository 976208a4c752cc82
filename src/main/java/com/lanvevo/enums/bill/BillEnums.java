/*
 * Defines bill types with integer codes, each commented as income, outgoing, refund or pending,
 * and the separate filter codes used to pick bill lists. fromValue turns a stored code back into a
 * BillType.
 */
package com.lanvevo.enums.bill;

public class BillEnums {

    public static final class BillHolder {

        /**
         * 订单类型
         */
        public static enum BillType {
            UNKNOWN(-1),
            RECHARGE_IN(1),//充值收入
            CASH_OUT(2),//提现支出
            CASH_FAILURE_IN(3),//提现失败 返还
            TRANS_OUT(4),//转账支出
            TRANS_RECEIVE_IN(5),//转账收入
            TRANS_REJECT_IN(6),//转账拒绝 返还
            TRANS_TIMEOUT_IN(7),//转账超时 返还
            RED_PACKET_OUT(8),//发红包支出
            RED_PACKET_RECEIVE_IN(9),//领红包收入
            RED_PACKET_TIMEOUT_IN(10),//红包超时  返还
            GAME_CASH_IN(11),//游戏提现收入
            GAME_RECHARGE_OUT(12),//游戏充值支出
            BUY_VIRTUAL_NUMBER_OUT(13),//购买虚拟号支出
            RECHARGE_WAIT(14);//充值待处理

            private final int value;

            private BillType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            /**
             * Compares each constant's code in declaration order: fromValue(10) returns
             * RED_PACKET_TIMEOUT_IN, and an unmatched code such as 0 returns UNKNOWN rather than
             * null.
             */
            public static BillType fromValue(int value) {
                BillType[] status = BillType.values();
                for (BillType one : status) {
                    if (one.getValue() == value) {
                        return one;
                    }
                }

                return UNKNOWN;
            }
        }
    }

    /**
     * 订单筛选接口
     */
    public static final class BillFilters {
        public static enum BillFilter {
            ALL(0),//全部

            RECHARGE_WITHDRAWAL(1),//充值提现
            TRANS(2),//转账
            RED_PACKET(3),//红包
            /**
             * GAME is declared before REFUND although its code is higher, so values() and ordinals
             * do not follow code order. Filter codes are not bill type codes.
             */
            GAME(5),//游戏
            REFUND(4);//退款

            private final int value;

            private BillFilter(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

}
