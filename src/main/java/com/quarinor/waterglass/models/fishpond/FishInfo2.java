/*
 * Holds the data for one fish in the pond: a name and display texts, a size that sets its level, a
 * nutrition score, status flags and an optional image. FishSprite reads it on each draw to choose
 * the frame set, the score badge and the label. It also writes two flags back: it clears the
 * rewarded flag once the reward animation has faded, and it clears the image refresh flag after
 * rebuilding its avatar. The last four is-methods return the same flags as isExpired, isRewarded,
 * isVisible and isNeedsImageRefresh.
 */
package com.quarinor.waterglass.models.fishpond;

import android.graphics.Bitmap;

import com.quarinor.waterglass.common.utils.PageUtils;

public class FishInfo2 {
    private String name;
    private String title;
    private int fishSize;
    private int nutrition;
    private boolean expired;
    /**
     * Starts false and is set by the caller; while it is true FishSprite plays the fading reward
     * animation, then sets it back to false.
     */
    private boolean rewarded = false;
    /**
     * Shown as "+count" beside the water drop during the reward animation.
     */
    private int rewardCount = 0;
    private String nutritionText;
    private String hint;
    private String summary;
    private String note;
    private String subtitle;
    private String tip;
    /**
     * Neither constructor sets this, so it stays null until setImage is called; while it is null
     * the sprite draws its placeholder avatar.
     */
    private Bitmap image = null;
    private boolean visible = true;
    /**
     * Tells FishSprite to rebuild its cached avatar from image on the next draw. The sprite clears
     * the flag only when image is not null, so a flag raised before the image arrives stays
     * pending.
     */
    private boolean needsImageRefresh = false;

    public FishInfo2() {
    }

    /**
     * Takes everything except the image, which has to be supplied later through setImage.
     */
    public FishInfo2(String name, String title, int fishSize, int nutrition,
                     boolean expired, boolean rewarded, int rewardCount,
                     String summary, String subtitle, String nutritionText, String hint, String tip, String note,
                     boolean visible, boolean needsImageRefresh) {
        this.name = name;
        this.title = title;
        this.fishSize = fishSize;
        this.nutrition = nutrition;
        this.expired = expired;
        this.rewarded = rewarded;
        this.rewardCount = rewardCount;

        this.summary = summary;
        this.subtitle = subtitle;
        this.nutritionText = nutritionText;
        this.hint = hint;
        this.tip = tip;
        this.note = note;
        this.visible = visible;
        this.needsImageRefresh = needsImageRefresh;
    }

    public String getSummary() {
        return summary;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFishSize(int fishSize) {
        this.fishSize = fishSize;
    }

    public String getNutritionText() {
        return nutritionText;
    }

    public void setNutritionText(String nutritionText) {
        this.nutritionText = nutritionText;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setNutrition(int nutrition) {
        this.nutrition = nutrition;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setNeedsImageRefresh(boolean needsImageRefresh) {
        this.needsImageRefresh = needsImageRefresh;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getFishSize() {
        return fishSize;
    }

    public int getNutrition() {
        return nutrition;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isNeedsImageRefresh() {
        return needsImageRefresh;
    }

    /**
     * Maps the page count of fishSize onto a level. Counts below 8 give count minus one, 8 to 15
     * give 7, 16 to 31 keep the default of 8, and 32 or more give 9. For example, a count of 20
     * passes every branch and returns 8, a count of 5 returns 4, and a count of 0 returns -1.
     * FishSprite uses the level to pick frame sizes and bitmaps from the surface.
     */
    public int getLevel() {
        int pageCount = PageUtils.pageCount(fishSize);
        int level = 8;
        if (pageCount < 8) {
            level = pageCount - 1;
        } else if (pageCount < 16) {
            level = 7;
        } else if (pageCount >= 32) {
            level = 9;
        }

        return level;
    }

    /**
     * This method and the three after it alias expired, rewarded, visible and needsImageRefresh,
     * so a change made under one name shows under the other.
     */
    public boolean isFinished() {
        return this.expired;
    }

    public boolean isClaimed() {
        return this.rewarded;
    }

    public boolean isShown() {
        return this.visible;
    }

    public boolean isLocked() {
        return this.needsImageRefresh;
    }
}
