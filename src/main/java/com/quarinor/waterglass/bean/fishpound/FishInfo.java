/*
 * Holds a list of per-user nutrition records, each giving three remaining-nutrition amounts as
 * Strings alongside the userId.
 */
package com.quarinor.waterglass.bean.fishpound;

import java.util.List;

public class FishInfo {
    /**
     * Null until setData is called; an empty list and null are distinct states callers must
     * handle.
     */
    private List<FishInfoData> data;

    public List<FishInfoData> getData() {
        return data;
    }

    public void setData(List<FishInfoData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing FishInfo instance.
     */
    public class FishInfoData {
        private String freshNurtionValue;//新鲜营养余量
        private String nutritionValue;//普通营养余量
        private String stoleNurtionValue;//赃营养余量
        private String userId;//用户UserId

        /**
         * Amounts are Strings, so arithmetic needs the caller to parse them and handle non-numeric
         * text.
         */
        public String getFreshNurtionValue() {
            return freshNurtionValue;
        }

        public String getNutritionValue() {
            return nutritionValue;
        }

        public String getStoleNurtionValue() {
            return stoleNurtionValue;
        }

        public String getUserId() {
            return userId;
        }

        public void setFreshNurtionValue(String freshNurtionValue) {
            this.freshNurtionValue = freshNurtionValue;
        }

        public void setNutritionValue(String nutritionValue) {
            this.nutritionValue = nutritionValue;
        }

        public void setStoleNurtionValue(String stoleNurtionValue) {
            this.stoleNurtionValue = stoleNurtionValue;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }


}
