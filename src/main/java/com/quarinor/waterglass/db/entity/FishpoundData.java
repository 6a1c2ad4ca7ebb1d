/*
 * Holds a cached fishpond list as a Long id plus an ArrayList of FishInfo2, which ListConverter
 * stores as one JSON text column.
 */
package com.quarinor.waterglass.db.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarinor.waterglass.models.fishpond.FishInfo2;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 鱼塘列表的本地缓存（表 FISHPOUND_DATA）
 */
public class FishpoundData {
    private Long id;
    private ArrayList<FishInfo2> listData;

    public FishpoundData() {
    }

    public FishpoundData(Long id, ArrayList<FishInfo2> listData) {
        this.id = id;
        this.listData = listData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ArrayList<FishInfo2> getListData() {
        return listData;
    }

    public void setListData(ArrayList<FishInfo2> listData) {
        this.listData = listData;
    }

    /**
     * Converts the list to and from a JSON string, so the whole list fits in a single database
     * column.
     */
    public static class ListConverter implements PropertyConverter<ArrayList<FishInfo2>, String> {
        @Override
        public ArrayList<FishInfo2> convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FishInfo2 objects rather than untyped maps.
            return new Gson().fromJson(databaseValue, new TypeToken<ArrayList<FishInfo2>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(ArrayList<FishInfo2> entityProperty) {
            // A new Gson is created on every conversion.
            return new Gson().toJson(entityProperty);
        }
    }
}
