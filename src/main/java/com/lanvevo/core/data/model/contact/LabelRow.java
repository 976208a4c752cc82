package com.lanvevo.core.data.model.contact;

/**
 * One row of the phone contact table: what ContactParser reads from a row and ContactTable
 * writes back, column by column.
 */
public class LabelRow {
    private final int contactId;
    private final String name;
    private final String namePinyin;
    private final String nameAcronym;
    private final String mobileNumber;
    private final String type;

    public LabelRow(int contactId, String name, String namePinyin, String nameAcronym, String mobileNumber, String type) {
        this.contactId = contactId;
        this.name = name;
        this.namePinyin = namePinyin;
        this.nameAcronym = nameAcronym;
        this.mobileNumber = mobileNumber;
        this.type = type;
    }

    public int getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public String getNameAcronym() {
        return nameAcronym;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getType() {
        return type;
    }

    /** Rows of one contact share its id, which ranks them into one group. */
    public int getRank() {
        return contactId;
    }

    public String getKey() {
        return type;
    }

    public String getValue() {
        return mobileNumber;
    }

    public String getDisplayName() {
        return name;
    }

    public String getSortKey() {
        return namePinyin;
    }
}
