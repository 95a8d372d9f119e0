/*
 * Contract push data. It is Serializable so it can travel in an Intent or Bundle together with its
 * nested signature areas. At this level only pdfFilePath can be written; attId, businessNo and
 * signPositions come in as parsed and have getters only. DataBean holds one signature area, given
 * as a page and a rectangle. It also has sign, signPath and signFileName, which a caller sets to
 * record the signing of that area.
 */
package com.raldeza.gcable_ln.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 推送的合同信息：附件id、业务号和签名域位置
 */
public class AppResponseEntity implements Serializable {
    private String attId;
    private String businessNo;
    private List<DataBean> signPositions;
    /**
     * 本地签名后的pdf文件路径
     */
    private String pdfFilePath;

    public String getAttId() {
        return attId;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public List<DataBean> getSignPositions() {
        return signPositions;
    }

    public String getPdfFilePath() {
        return pdfFilePath;
    }

    public void setPdfFilePath(String pdfFilePath) {
        this.pdfFilePath = pdfFilePath;
    }

    /**
     * 签名域，page从0开始，坐标为pdf坐标
     */
    public static class DataBean implements Serializable {
        /**
         * DataBean must be Serializable as well; otherwise serializing an AppResponseEntity whose
         * signPositions list holds entries throws NotSerializableException.
         */
        private String name;
        private int page;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private boolean sign;
        private String signPath;
        private String signFileName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        public String getSignPath() {
            return signPath;
        }

        public void setSignPath(String signPath) {
            this.signPath = signPath;
        }

        public void setSignFileName(String signFileName) {
            this.signFileName = signFileName;
        }
    }
}
