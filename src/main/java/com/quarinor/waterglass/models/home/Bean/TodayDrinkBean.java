/*
 * Models one day's drinking record: a day stamp, a streak count and a list of DataBean entries,
 * each with goal, consumed volume, drink count, a glass id and a list of individual ItemBean
 * drinks. DrinkRepository fills it from the today-water endpoint, stamps todayTime and stores it
 * through greenDAO. ListConverter turns the nested data list into a single string column and back,
 * joining JSON fragments with "!".
 */
package com.quarinor.waterglass.models.home.Bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TodayDrinkBean {

    /**
     * Set by DrinkRepository.saveTodayDrink to the formatted current date; getLocalTodayDrink
     * compares it with today's formatted date to decide whether the stored copy is still usable.
     */
    private String todayTime;
    private String continusDays;
    /**
     * Stored as one column through ListConverter, with each element written as one JSON object
     * inside that string.
     */
    private List<DataBean> data;

    public TodayDrinkBean() {
    }

    public TodayDrinkBean(String todayTime, String continusDays, List<DataBean> data) {
        this.todayTime = todayTime;
        this.continusDays = continusDays;
        this.data = data;
    }

    public String getContinusDays() {
        return continusDays;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getTodayTime() {
        return todayTime;
    }

    public void setContinusDays(String continusDays) {
        this.continusDays = continusDays;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTodayTime(String todayTime) {
        this.todayTime = todayTime;
    }

    /**
     * All values, volumes included, are kept as strings exactly as received; nothing in this class
     * parses them into numbers.
     */
    public static class DataBean {

        private String goalVolume;
        private String drinkVolume;
        private String drinkTimes;
        private String glassId;
        private List<ItemBean> item;

        public String getDrinkTimes() {
            return drinkTimes;
        }

        public String getDrinkVolume() {
            return drinkVolume;
        }

        public String getGlassId() {
            return glassId;
        }

        public String getGoalVolume() {
            return goalVolume;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setDrinkTimes(String drinkTimes) {
            this.drinkTimes = drinkTimes;
        }

        public void setDrinkVolume(String drinkVolume) {
            this.drinkVolume = drinkVolume;
        }

        public void setGlassId(String glassId) {
            this.glassId = glassId;
        }

        public void setGoalVolume(String goalVolume) {
            this.goalVolume = goalVolume;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        /**
         * One entry per drink event inside a DataBean; ts is kept as an unparsed string.
         */
        public static class ItemBean {

            private String drinkVolume;
            private String ts;
            private String id;

            public String getDrinkVolume() {
                return drinkVolume;
            }

            public String getId() {
                return id;
            }

            public String getTs() {
                return ts;
            }

            public void setDrinkVolume(String drinkVolume) {
                this.drinkVolume = drinkVolume;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTs(String ts) {
                this.ts = ts;
            }
        }
    }

    /**
     * greenDAO property converter for the data list. Its two methods must stay symmetric, because
     * the separator that convertToDatabaseValue writes is the one convertToEntityProperty splits
     * on.
     */
    public static class ListConverter implements PropertyConverter<List<DataBean>, String> {


        @Override
        public String convertToDatabaseValue(List<DataBean> classify) {
            Gson gson = new Gson();
            StringBuffer sb = new StringBuffer();
            // Expects a non-null list. Two beans give {json1}!{json2}, since the separator goes
            // only between elements; one bean gives its bare JSON, and an empty list gives an
            // empty string.
            for (int i = 0; i < classify.size(); i++) {
                sb.append(gson.toJson(classify.get(i)));
                if (i != classify.size() - 1) {
                    sb.append("!");
                }
            }
            return sb.toString();
        }

        @Override
        public List<DataBean> convertToEntityProperty(String s) {
            Gson gson = null;
            List<String> list = null;
            // A null column maps back to a null list, not to an empty one.
            if (s == null) {
                return null;
            } else {
                // Splitting on the same separator gives back one JSON fragment per stored
                // DataBean, so "{a}!{b}" yields two fragments.
                list = Arrays.asList(s.split("!"));
                List<DataBean> resultList = new ArrayList();
                for (String classify : list) {
                    gson = new Gson();
                    // an empty list was saved as ""
                    if (!classify.isEmpty()) {
                        resultList.add(gson.fromJson(classify, DataBean.class));
                    }
                }
                return resultList;
            }

        }
    }
}
