package com.alsara.lib.behind.client.datamodel;

/**
 * The certification of a user or a group: its type (0 for none) and the badge details.
 */
public class CertificationInfo {

    private long uid;
    private long groupId;
    private int certType;
    private CertificationDetailInfo detail;

    public long getUid() {
        return uid;
    }

    public void setUid(final long uid) {
        this.uid = uid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(final long groupId) {
        this.groupId = groupId;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(final int certType) {
        this.certType = certType;
    }

    /** True when a certification type is set. */
    public boolean hasCertType() {
        return certType > 0;
    }

    public boolean isCertified() {
        return hasCertType();
    }

    public CertificationDetailInfo getDetail() {
        return detail;
    }

    public void setDetail(final CertificationDetailInfo detail) {
        this.detail = detail;
    }

    /**
     * The badge of a certification: its name, icon name and description.
     */
    public static class CertificationDetailInfo {

        private String name;
        private String icon;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(final String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(final String description) {
            this.description = description;
        }
    }
}
