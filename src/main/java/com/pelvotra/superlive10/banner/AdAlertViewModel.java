/*
 * Models a response whose payload, through the BaseBean type argument, is a list of DataBean
 * entries. Each DataBean holds a click type with an int and a String click value, two groups of
 * four ints named X, Y, W and H with close and enter prefixes, and an id. It also holds a picture
 * string, show and end times, a tag and a title, all behind plain getters and setters. Both
 * classes implement Serializable, so the whole list can be serialized.
 */
package com.pelvotra.superlive10.banner;

import com.pelvotra.superlive10.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class AdAlertViewModel extends BaseBean<List<AdAlertViewModel.DataBean>> implements Serializable {

    /**
     * Must be Serializable as well, because Java serialization of the outer object walks into each
     * list element and fails on any element that is not.
     */
    public static class DataBean implements Serializable {
        /**
         * clickType is stored as given; nothing in this class ties it to whether clickValueInt or
         * clickValueString applies.
         */
        private int clickType;
        private int clickValueInt;
        private String clickValueString;
        private int closeH;
        private int closeW;
        private int closeX;
        private int closeY;
        /**
         * endTime and showTime are plain ints; no unit or range is checked here.
         */
        private int endTime;
        private int enterH;
        private int enterW;
        private int enterX;
        private int enterY;
        private int id;
        private String pic;
        private int showTime;
        private String tag;
        private String title;
        /**
         * Unlike the other fields, isShow and mMediaType are public with no accessors and start at
         * false and 0, so any change comes through direct field access.
         */
        public boolean isShow = false;
        public int mMediaType = 0;

        public int getClickType() {
            return this.clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        public int getClickValueInt() {
            return this.clickValueInt;
        }

        public void setClickValueInt(int clickValueInt) {
            this.clickValueInt = clickValueInt;
        }

        public String getClickValueString() {
            return this.clickValueString;
        }

        public void setClickValueString(String clickValueString) {
            this.clickValueString = clickValueString;
        }

        public int getCloseH() {
            return this.closeH;
        }

        public void setCloseH(int closeH) {
            this.closeH = closeH;
        }

        public int getCloseW() {
            return this.closeW;
        }

        public void setCloseW(int closeW) {
            this.closeW = closeW;
        }

        public int getCloseX() {
            return this.closeX;
        }

        public void setCloseX(int closeX) {
            this.closeX = closeX;
        }

        public int getCloseY() {
            return this.closeY;
        }

        public void setCloseY(int closeY) {
            this.closeY = closeY;
        }

        public int getEndTime() {
            return this.endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getEnterH() {
            return this.enterH;
        }

        public void setEnterH(int enterH) {
            this.enterH = enterH;
        }

        public int getEnterW() {
            return this.enterW;
        }

        public void setEnterW(int enterW) {
            this.enterW = enterW;
        }

        public int getEnterX() {
            return this.enterX;
        }

        public void setEnterX(int enterX) {
            this.enterX = enterX;
        }

        public int getEnterY() {
            return this.enterY;
        }

        public void setEnterY(int enterY) {
            this.enterY = enterY;
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPic() {
            return this.pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getShowTime() {
            return this.showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public String getTag() {
            return this.tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
