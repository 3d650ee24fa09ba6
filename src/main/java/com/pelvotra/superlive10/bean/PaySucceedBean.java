/*
 * Typed payload for a BaseBean response. DataBean holds a diamond count, a diamond total, a pay
 * status and a tips string, each exposed through a plain getter and setter with no checks or
 * derived values.
 */
package com.pelvotra.superlive10.bean;

public class PaySucceedBean extends BaseBean<PaySucceedBean.DataBean>{

    /**
     * Static nested, so a DataBean can be created without an enclosing PaySucceedBean instance.
     */
    public static class DataBean {
        private int diamond;

        public int getDiamondTotal() {
            return diamondTotal;
        }

        public void setDiamondTotal(int diamondTotal) {
            this.diamondTotal = diamondTotal;
        }

        private int diamondTotal;
        private int payStatus;
        private String tips;

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

}
