/*
 * Carries one remaining-nutrition amount as a String, reachable both as a public field and through
 * its accessors.
 */
package com.quarinor.waterglass.bean.fishpound;

public class RemainderNutrition {
    public String nutritionValue;

    public String getNutritionValue() {
        return nutritionValue;
    }

    public void setNutritionValue(String nutritionValue) {
        this.nutritionValue = nutritionValue;
    }
}
