/*
 * Holds the body of a Message: text, link, title, time values, device id, cover image, name,
 * filter status, sharer and shared user ids, and an optional accept flag. Values are stored as
 * set, with no checks.
 */
package com.quarinor.waterglass.bean;

public class Msgcontent {
	private String msg;
	private String url;
	private String title;
	private String time;
	private String deviceID;
	/**
	 * A primitive long, so it reads 0 when never set, while the string time field reads null.
	 */
	private long timestamp;
	private String coverimg;
	private String name;
	private String filterStatus;
	private String sharerUid;
	private String sharedUid;
	/**
	 * Boxed, so it can be null as well as true or false, and callers unboxing it must check for
	 * null first.
	 */
	private Boolean accept;

	public Boolean getAccept() {
		return accept;
	}

    /**
     * The accessor name is CoverImg while the field is coverimg; both refer to the same value.
     */
    public String getCoverImg() {
        return coverimg;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Alias of getDeviceID: both getter/setter pairs share the single deviceID field, so
     * setDeviceId and setDeviceID overwrite each other.
     */
    public String getDeviceId() {
        return deviceID;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getSharedUid() {
        return sharedUid;
    }

    public String getSharerUid() {
        return sharerUid;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAccept(Boolean accept) {
        this.accept = accept;
    }

    public void setCoverImg(String coverimg) {
        this.coverimg = coverimg;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceId(String deviceId) {
        this.deviceID = deviceId;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSharedUid(String sharedUid) {
        this.sharedUid = sharedUid;
    }

    public void setSharerUid(String sharerUid) {
        this.sharerUid = sharerUid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
