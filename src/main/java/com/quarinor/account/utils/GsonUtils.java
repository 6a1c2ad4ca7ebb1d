/*
 * Provides a shared Gson instance that writes null fields. It can also build one-off Gson
 * instances that leave out named fields when an object is turned into JSON.
 */
package com.quarinor.account.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Description:json工具类
 */

public class GsonUtils {

  /**
   * serializeNulls makes a null field appear as its key with the value null instead of being left
   * out.
   */
  public static final Gson GSON = new GsonBuilder().serializeNulls().create();

  /**
   * 将实例对象转换为json字符串
   * @param obj
   *        实例对象
   * @param excludedFields
   *        忽略的字段
   */
  public static String toJsonExcluding(Object obj, String[] excludedFields) {
    // With no exclusions a plain Gson is used, which omits null fields, unlike GSON above.
    if ((excludedFields == null) || (excludedFields.length == 0)) {
      Gson gson = new Gson();
      return gson.toJson(obj);
    } else {
      Gson gson = new GsonBuilder()
              .setExclusionStrategies(new FieldExclusionStrategy(excludedFields)).create();
      return gson.toJson(obj);
    }

  }

  private static class FieldExclusionStrategy implements ExclusionStrategy {

    private String[] excludedFields;

    public FieldExclusionStrategy(String[] excludedFields) {
      this.excludedFields = excludedFields;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
      return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
      if (excludedFields != null) {
        for (String excludedField : excludedFields) {
          // Matches the Java field name alone, in every class of the object graph. Excluding id,
          // for example, also drops id from nested objects.
          if (field.getName().equals(excludedField)) {
            return true;
          }
        }
      }
      return false;
    }

  }

}
