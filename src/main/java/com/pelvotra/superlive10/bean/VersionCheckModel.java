/*
 * Mirrors a version-check response: a message type, an integer status, an untyped message and a
 * list of BodyBean release records. Each record describes a client version for a channel and
 * platform, whether it can be upgraded, the upgrade source and mode, whether the upgrade is
 * mandatory, the release time, the next version, a support flag, a description, the version type,
 * a remote address and a pull method. The class has only getters, setters and a toString. No value
 * is checked or derived, so every field reads back exactly as it was set.
 */
package com.pelvotra.superlive10.bean;

import java.util.List;

public class VersionCheckModel {

    private String MessageType;

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String MessageType) {
        this.MessageType = MessageType;
    }

    /**
     * Returns the raw status. Nothing in this class compares it to a success code.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public List<BodyBean> getBody() {
        return Body;
    }

    public void setBody(List<BodyBean> Body) {
        this.Body = Body;
    }

    /**
     * These fields are declared below the accessors that read them. Where a field sits in the
     * class body does not change how the getters behave.
     */
    private int Status;
    private Object Message;


    /**
     * Null until set, so a caller iterating the list from getBody must check for null first.
     */
    private List<BodyBean> Body;

    /**
     * Static nested, so an instance can be created without an enclosing VersionCheckModel.
     */
    public static class BodyBean {

        private int ID;
        private String ClientVersion;
        private String Channel;
        private String Platform;
        /**
         * Like Mandatory and Supportability, this is a primitive boolean. It is false until set,
         * so a value that was never set reads the same as an explicit false.
         */
        private boolean Upgradable;
        private String UpgradeSrc;
        /**
         * Primitive int fields such as UpgradeMode, VersionType and PullMethod read 0 until set,
         * which cannot be told apart from a real 0.
         */
        private int UpgradeMode;
        private boolean Mandatory;
        private String ReleaseTime;
        private String NextVersion;
        private boolean Supportability;
        private String Description;
        private int VersionType;
        private String RemoteAddress;
        private int PullMethod;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getClientVersion() {
            return ClientVersion;
        }

        public void setClientVersion(String ClientVersion) {
            this.ClientVersion = ClientVersion;
        }

        public String getChannel() {
            return Channel;
        }

        public void setChannel(String Channel) {
            this.Channel = Channel;
        }

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
        }

        public boolean isUpgradable() {
            return Upgradable;
        }

        public void setUpgradable(boolean Upgradable) {
            this.Upgradable = Upgradable;
        }

        public String getUpgradeSrc() {
            return UpgradeSrc;
        }

        public void setUpgradeSrc(String UpgradeSrc) {
            this.UpgradeSrc = UpgradeSrc;
        }

        public int getUpgradeMode() {
            return UpgradeMode;
        }

        public void setUpgradeMode(int UpgradeMode) {
            this.UpgradeMode = UpgradeMode;
        }

        public boolean isMandatory() {
            return Mandatory;
        }

        public void setMandatory(boolean Mandatory) {
            this.Mandatory = Mandatory;
        }

        public String getReleaseTime() {
            return ReleaseTime;
        }

        public void setReleaseTime(String ReleaseTime) {
            this.ReleaseTime = ReleaseTime;
        }

        public String getNextVersion() {
            return NextVersion;
        }

        public void setNextVersion(String NextVersion) {
            this.NextVersion = NextVersion;
        }

        public boolean isSupportability() {
            return Supportability;
        }

        public void setSupportability(boolean Supportability) {
            this.Supportability = Supportability;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getVersionType() {
            return VersionType;
        }

        public void setVersionType(int VersionType) {
            this.VersionType = VersionType;
        }

        public String getRemoteAddress() {
            return RemoteAddress;
        }

        public void setRemoteAddress(String RemoteAddress) {
            this.RemoteAddress = RemoteAddress;
        }

        public int getPullMethod() {
            return PullMethod;
        }

        public void setPullMethod(int PullMethod) {
            this.PullMethod = PullMethod;
        }

        /**
         * Lists all fifteen fields in declaration order and wraps each string field in single
         * quotes. A null string therefore prints as 'null', for example ID=3 with no channel gives
         * "BodyBean{ID=3, ..., Channel='null', ...}", which looks the same as the text null.
         */
        @Override
        public String toString() {
            return "BodyBean{" +
                    "ID=" + ID +
                    ", ClientVersion='" + ClientVersion + '\'' +
                    ", Channel='" + Channel + '\'' +
                    ", Platform='" + Platform + '\'' +
                    ", Upgradable=" + Upgradable +
                    ", UpgradeSrc='" + UpgradeSrc + '\'' +
                    ", UpgradeMode=" + UpgradeMode +
                    ", Mandatory=" + Mandatory +
                    ", ReleaseTime='" + ReleaseTime + '\'' +
                    ", NextVersion='" + NextVersion + '\'' +
                    ", Supportability=" + Supportability +
                    ", Description='" + Description + '\'' +
                    ", VersionType=" + VersionType +
                    ", RemoteAddress='" + RemoteAddress + '\'' +
                    ", PullMethod=" + PullMethod +
                    '}';
        }
    }
}
