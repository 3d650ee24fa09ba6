/*
 * Mirrors a startup-banner response: a message type, an integer status, an untyped message and a
 * list of BodyBean entries. Each entry describes one banner with its image URL, display time, page
 * and open types, status-bar background, redirection path and title. BannerManager accepts the
 * response only when the status is 200, saves the whole object as JSON in preferences and parses
 * it back when it picks the banner to show. No field is validated here.
 */
package com.pelvotra.superlive10.bean;

import java.util.List;

public class StartBannerModel {

    private String MessageType;
    private int Status;
    /**
     * Typed as Object, so whatever the parsed response holds here is kept without a fixed type.
     */
    private Object Message;
    /**
     * When this is null or empty, BannerManager clears its stored banner data. Otherwise the list
     * order is the order in which banners are tried and rotated.
     */
    private List<BodyBean> Body;

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String MessageType) {
        this.MessageType = MessageType;
    }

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
     * One banner. BannerManager loads ImgUrl as a bitmap, and the first entry whose image is
     * already cached becomes the one to show.
     */
    public static class BodyBean {

        private int ID;
        private int ReleaseID;
        private String ImgUrl;
        private int ShowTime;

        public int getReleaseID() {
            return ReleaseID;
        }

        public void setReleaseID(int releaseID) {
            ReleaseID = releaseID;
        }

        public int getShowTime() {
            return ShowTime;
        }

        public void setShowTime(int showTime) {
            ShowTime = showTime;
        }

        private int PageType;
        private int OpenType;

        public int getPageType() {
            return PageType;
        }

        public void setPageType(int pageType) {
            PageType = pageType;
        }

        public int getOpenType() {
            return OpenType;
        }

        public void setOpenType(int openType) {
            OpenType = openType;
        }

        public String getStatusBarBg() {
            return StatusBarBg;
        }

        public void setStatusBarBg(String statusBarBg) {
            StatusBarBg = statusBarBg;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getRedirectionPath() {
            return RedirectionPath;
        }

        public void setRedirectionPath(String RedirectionPath) {
            this.RedirectionPath = RedirectionPath;
        }

        private String StatusBarBg;
        private String RedirectionPath;
        private String Title;
    }
}
