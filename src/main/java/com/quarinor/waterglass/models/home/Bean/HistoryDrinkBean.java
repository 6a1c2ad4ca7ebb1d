/*
 * Stores a drink history record as a greenDAO entity with an auto-increment id, history and
 * register time strings, and a list of daily entries. The list cannot be a column as it is, so
 * ListConverter turns it into one string and back. Each daily entry holds a date, a progress
 * value, the drunk volume, the goal volume and an id, all as strings.
 */
package com.quarinor.waterglass.models.home.Bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class HistoryDrinkBean {

  /**
   * Persisted as a single text column through ListConverter.
   */
  @Convert(columnType = String.class, converter = ListConverter.class)
  private List<DataBean> data;
  private String historyTime;
  /**
   * A null id lets greenDAO assign the next value on insert.
   */
  @Id(autoincrement = true)
  private Long id;
  private String registerTime;

  public HistoryDrinkBean(Long id, String historyTime, String registerTime, List<DataBean> data) {
    this.id = id;
    this.historyTime = historyTime;
    this.registerTime = registerTime;
    this.data = data;
  }

  public HistoryDrinkBean() {
  }

  public List<DataBean> getData() {
    return data;
  }

  public void setData(List<DataBean> data) {
    this.data = data;
  }

  public String getHistoryTime() {
    return historyTime;
  }

  public void setHistoryTime(String historyTime) {
    this.historyTime = historyTime;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getRegisterTime() {
    return this.registerTime;
  }

  public void setRegisterTime(String registerTime) {
    this.registerTime = registerTime;
  }

  /**
   * Shares its name with the separate home Bean DataBean but is a different type; inside this
   * class DataBean means this nested one.
   */
  public static class DataBean {

    private String date;
    private String drinkProgress;
    private String drinkVolume;
    private String goalVolume;
    private String id;

    public String getDate() {
      return date;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public String getDrinkProgress() {
      return drinkProgress;
    }

    public void setDrinkProgress(String drinkProgress) {
      this.drinkProgress = drinkProgress;
    }

    public String getDrinkVolume() {
      return drinkVolume;
    }

    public void setDrinkVolume(String drinkVolume) {
      this.drinkVolume = drinkVolume;
    }

    public String getGoalVolume() {
      return goalVolume;
    }

    public void setGoalVolume(String goalVolume) {
      this.goalVolume = goalVolume;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }
  }

  public static class ListConverter implements PropertyConverter<List<DataBean>, String> {

    @Override
    public List<DataBean> convertToEntityProperty(String databaseValue) {
      // A null column maps back to a null list, not to an empty one.
      List<DataBean> list = null;
      Gson gson;
      if (databaseValue == null) {
        return list;
      } else {
        list = new ArrayList<>();
        // Splits the stored text on "!" and parses each piece as one entry. Example: "{a}!{b}"
        // gives two entries, while "" gives one empty piece that is skipped, so an empty list
        // comes back empty.
        List<String> in = Arrays.asList(databaseValue.split("!"));
        for (String string : in) {
          gson = new Gson();
          // an empty list was saved as ""
          if (!string.isEmpty()) {
            list.add(gson.fromJson(string, DataBean.class));
          }
        }
      }
      return list;
    }

    @Override
    public String convertToDatabaseValue(List<DataBean> entityProperty) {
      Gson gson = new Gson();
      StringBuffer buffer = new StringBuffer();
      // Writes each entry as JSON with "!" between entries but not after the last, so a single
      // entry is stored as plain JSON and an empty list as "".
      for (int i = 0; i < entityProperty.size(); i++) {
        buffer.append(gson.toJson(entityProperty.get(i)));
        if (i != entityProperty.size() - 1) {
          buffer.append("!");
        }
      }
      return buffer.toString();
    }
  }
}
