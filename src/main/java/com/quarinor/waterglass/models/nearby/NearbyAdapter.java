/*
 * Backs a ListView of nearby users with an in-memory list that callers replace with setItems or
 * extend with addItems, each of which tells the list to redraw. getView inflates a row only when
 * no recycled view is offered. It keeps the row's child views in a NearbyViewHolder stored as the
 * view tag, then lets the holder's bind fill every child from one item. Positions are plain
 * indexes into the list, and the row id is the position itself.
 */
package com.quarinor.waterglass.models.nearby;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.utils.LabelMapper;
import com.quarinor.waterglass.common.utils.PageUtils;
import com.quarinor.waterglass.common.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: incoming lists are added element by element, so later changes to a
     * passed list object don't reach here, though the items themselves are shared.
     */
    private List<FriendNearbyItem> items = new ArrayList<>();

    public NearbyAdapter() {
        super();
    }

    /**
     * No bounds check here, so a position outside 0..getCount()-1 throws IndexOutOfBoundsException
     * from the list.
     */
    public FriendNearbyItem getItemAt(int position) {
        return this.items.get(position);
    }

    public void addItems(List<FriendNearbyItem> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding, so an empty list leaves the adapter empty; a single notify follows
     * both steps.
     */
    public void setItems(List<FriendNearbyItem> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids stay stable under addItems, which only appends, but not
        // across setItems.
        return position;
    }

    /**
     * Inflated with a null parent and attachToRoot false; the holder set as the tag is what
     * getView reads back on every later bind.
     */
    private static View createItemView() {
        View view = LayoutInflater.from(HomeApplication.getInstance())
                .inflate(R.layout.item_nearby, null, false);
        NearbyViewHolder holder = new NearbyViewHolder();
        holder.avatarView = (CircleImageView) view.findViewById(R.id.circleImageView);
        holder.levelView = (TextView) view.findViewById(R.id.level);
        holder.nickNameView = (TextView) view.findViewById(R.id.nick_name);
        holder.nickNameView = (TextView) view.findViewById(R.id.nick_name);
        holder.sexView = (ImageView) view.findViewById(R.id.sex);
        holder.statusView = (TextView) view.findViewById(R.id.status);
        holder.nutritionView = (TextView) view.findViewById(R.id.nutritional);
        holder.distanceView = (TextView) view.findViewById(R.id.nearby);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Recycled rows already carry a holder from createItemView, so only a null convertView
        // costs an inflate and the findViewById lookups.
        if (convertView == null) {
            view = createItemView();
        } else {
            view = convertView;
        }
        // The cast relies on every view reaching here having been built by createItemView.
        NearbyViewHolder holder = (NearbyViewHolder) view.getTag();
        holder.bind(items.get(position));
        return view;
    }

    /**
     * viewholder
     */
    static class NearbyViewHolder {

        TextView nickNameView;
        TextView statusView;
        TextView distanceView;
        CircleImageView avatarView;
        TextView levelView;
        TextView nutritionView;
        ImageView sexView;

        /**
         * 数据绑定
         */
        public void bind(FriendNearbyItem item) {
            // Every child view is set on each call, because a recycled row still shows the
            // previous item's values until overwritten.
            final Resources resources = HomeApplication.getInstance().getResources();
            /**
             * 显示用户头像
             */
            ImageManagerHolder.getInstance().showImage(item.getPortrait(), avatarView, R.mipmap.girl, R.mipmap.girl);
            /**
             * 设置用户等级
             */
            String result = PageUtils.pageCountText(item.getNutrition());
            // The level text comes from a formatted string resource filled with
            // PageUtils.pageCountText of the nutrition value, so the level is derived from
            // nutrition, not from a separate field.
            String level = String.format(resources.getString(R.string.friend_detail_level_text), result);
            DisplayMetrics dm = levelView.getResources().getDisplayMetrics();
            // Text longer than three characters gets 7dp right padding, shorter text 11dp; both
            // branches set padding because recycled rows keep the old value. For example, 7dp at
            // density 2.0 is 14px after the int cast.
            if (level.length() > 3) {
                int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm);
                levelView.setPadding(0, 0, paddingRight, 0);
            } else {
                int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, dm);
                levelView.setPadding(0, 0, paddingRight, 0);
            }
            levelView.setText(level);
            /**
             * 昵称
             */
            String nickName = item.getNickName();
            nickNameView.setText(nickName);
            /**
             * 性别
             */
            int sex = item.isMale() ? R.mipmap.sex_man : R.mipmap.sex_women;
            sexView.setImageResource(sex);
            /**
             * 婚姻状态
             */
            String status = LabelMapper.maritalKeyToLabel(item.getStatus());
            // The raw status key is turned into display text by LabelMapper before it is shown.
            statusView.setText(status);
            /**
             * 设置贡献值
             */
            String nutritionNew = resources.getString(R.string.friend_detail_tip_nutritional) + ": " + item.getNutrition();
            nutritionView.setText(nutritionNew);
            /**
             * 设置用户的距离
             */
            distanceView.setText(item.getDistance());
        }
    }
}
