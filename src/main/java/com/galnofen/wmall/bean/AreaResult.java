/*
 * A Gson-filled area tree. The top list holds the first level, and each AreaBean's children hold
 * the next level down.
 */
package com.galnofen.wmall.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The area tree (province, city, district) with its version.
 */
public class AreaResult {
    /**
     * The tree's version as the server sends it.
     */
    private int version;
    private ArrayList<AreaBean> areaCodeList;

    public int getVersion() {
        return version;
    }

    public ArrayList<AreaBean> getAreaCodeList() {
        return areaCodeList;
    }

    public static class AreaBean {
        private int areaCode;
        private String areaName;
        /**
         * Null when the reply omits it, so code walking the tree must check before descending.
         */
        private List<AreaBean> children;

        public int getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        /**
         * The pick lists show areas through toString().
         */
        @Override
        public String toString() {
            // Returns null if the reply had no areaName.
            return areaName;
        }
    }
}
