package com.alsara.corefeatures.model.settings;

import com.alsara.lib.behind.client.datamodel.NullAware;
import com.alsara.lib.behind.client.datamodel.entity.Identifiable;

/**
 * An account seen through its display fields. The with methods return an AccountProfile, which may be
 * this same instance rather than a copy.
 */
public interface AccountProfile extends Identifiable, NullAware {
    String getDisplayName();

    boolean isMarkedOfficial();

    boolean isBlocked();

    String getName();

    boolean isTemporary();

    AccountProfile withRemark(String remark);

    AccountProfile withName(String name);

    String getRemark();

    AccountType getType();

    enum AccountType {
        UNKNOWN(-1),
        GENERAL(0),
        OFFICIAL(1),
        BOT(2);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        /**
         * An unmatched value yields UNKNOWN rather than null.
         */
        public static AccountType from(int value) {
            for (AccountType type : AccountType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

}
