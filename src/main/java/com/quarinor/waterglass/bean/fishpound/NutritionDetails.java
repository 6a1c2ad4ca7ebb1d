/*
 * Holds one page of nutrition history: the current page, the total page count and a list of
 * NutritionDetailsData records. ListConverter lets greenDAO store that list in one String column.
 * It writes each record as Gson JSON joined with "!", and reads it back by splitting on "!" and
 * parsing each piece. The two converter methods must stay symmetric in separator and escaping, or
 * stored rows will no longer parse.
 */
package com.quarinor.waterglass.bean.fishpound;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class NutritionDetails {
    /**
     * pageNum and pageTotal are Strings, so paging comparisons require parsing them first.
     */
    private String pageNum;//当前页
    private List<NutritionDetailsData> pageData;//营养详情数据
    private String pageTotal;//最大页数

    public NutritionDetails() {
    }




    /**
     * Assigns the list reference as given, so later changes to the caller's list show through
     * pageData.
     */
    public NutritionDetails(String pageNum, List<NutritionDetailsData> pageData,
            String pageTotal) {
        this.pageNum = pageNum;
        this.pageData = pageData;
        this.pageTotal = pageTotal;
    }




    public static class ListConverter implements PropertyConverter<List<NutritionDetailsData>, String> {
        @Override
        public List<NutritionDetailsData> convertToEntityProperty(String s) {
            if (s == null) {
                return null;
            } else {
                List<String> list = Arrays.asList(s.split("!"));
                List<NutritionDetailsData> details = new ArrayList<NutritionDetailsData>();
                for (String string : list) {
                    Gson gson = new Gson();
                    // an empty list was saved as ""
                    if (!string.isEmpty()) {
                        // Records are parsed one by one; a malformed piece makes Gson throw and
                        // aborts the whole conversion.
                        NutritionDetailsData data = gson.fromJson(string, NutritionDetailsData.class);
                        details.add(data);
                    }
                }
                return details;
            }

        }

        @Override
        public String convertToDatabaseValue(List<NutritionDetailsData> s) {
            Gson gson = new Gson();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < s.size(); i++) {
                // "!" separates the items, so inside one it is written as its JSON unicode escape
                String dataString = gson.toJson(s.get(i)).replace("!", "\\u0021");
                buffer.append(dataString);
                // No separator after the last item, so one record is stored as bare JSON and split
                // yields exactly one piece.
                if (i != (s.size() - 1)) {
                    buffer.append("!");
                }
            }
            return buffer.toString();

        }
    }

    /**
     * Non-static inner class; Gson builds these records from the stored JSON during conversion.
     */
    public class NutritionDetailsData {
        private String nickname;//用户昵称
        private String nutritionvalue;//单次营养体
        private String time;//喂养时间
        private String type;//类型
        private String userId;//用户ID

        public String getNickname() {
            return nickname;
        }

        public String getNutritionvalue() {
            return nutritionvalue;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNutritionvalue(String nutritionvalue) {
            this.nutritionvalue = nutritionvalue;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }



    public List<NutritionDetailsData> getPageData() {
        return pageData;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageTotal() {
        return pageTotal;
    }

    public void setPageData(List<NutritionDetailsData> pageData) {
        this.pageData = pageData;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageTotal(String pageTotal) {
        this.pageTotal = pageTotal;
    }
}
