/*
 * Holds one friend-list entry as strings: identity fields plus drink volume, drink progress and
 * the hasCheers and hasLiked flags. There are only plain getters and setters; FriendInfo's
 * constructor reads userId, nickName, remark and portrait from it.
 */
package com.quarinor.waterglass.bean;

public class FriendItem {

    private String userId;

	private String nickName;

	private String remark;

	private String portrait;

	/**
	 * Named drinkVolum here but drinkVolumn in FriendDetail, so code that moves values between the
	 * two classes must pair the names by hand.
	 */
	private String drinkVolum;

	private String drinkProgress;

	/**
	 * Kept as a string like hasLiked; this class does not interpret either value.
	 */
	private String hasCheers;

    private String hasLiked;

	public String getDrinkProgress() {
        return drinkProgress;
    }

    public String getDrinkVolum() {
        return drinkVolum;
    }

    public String getHasCheers() {
        return hasCheers;
    }

    public String getHasLiked() {
        return hasLiked;
    }

    public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

    public String getRemark() {
        return remark;
    }

    public String getUserId() {
		return userId;
	}

    public void setDrinkProgress(String drinkProgress) {
        this.drinkProgress = drinkProgress;
    }

    public void setDrinkVolum(String drinkVolum) {
        this.drinkVolum = drinkVolum;
    }

    public void setHasCheers(String hasCheers) {
        this.hasCheers = hasCheers;
    }

    public void setHasLiked(String hasLiked) {
        this.hasLiked = hasLiked;
    }

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(String userId) {
		this.userId = userId;
	}

}
