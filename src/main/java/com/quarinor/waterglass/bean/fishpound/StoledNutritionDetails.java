/*
 * List of nutrition records. The field has no initializer, so getData can return null.
 */
package com.quarinor.waterglass.bean.fishpound;

import java.util.List;

/**
 * 被好友收取的营养值记录
 */
public class StoledNutritionDetails {
    private List<NutritionRecord> data;

    public List<NutritionRecord> getData() {
        return data;
    }

    /** 一条记录：收取者的昵称和收取的营养值 */
    public static class NutritionRecord {
        private String nickname;
        /**
         * The value is stored as a string, so parse it before doing arithmetic.
         */
        private String nutritionvalue;

        public String getNickname() {
            return nickname;
        }

        public String getNutritionvalue() {
            return nutritionvalue;
        }
    }
}
