package com.quarinor.waterglass.models.fishpond.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.db.friend.FriendManager;
import com.quarinor.waterglass.models.friend.activity.FriendDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MsgListAdapter extends BaseAdapter implements View.OnClickListener {
    private HashMap<String, SimpleDateFormat> dateFormatCache = new HashMap<>();
    private List<MsgInfo> messages = new ArrayList<>();
    private Context context;

    private String cheersText;
    private String likesText;
    private String rongText;
    private String addFriendText;
    private final Comparator<MsgInfo> createTimeComparator = new Comparator() {
        public int compareByCreateTime(MsgInfo o1, MsgInfo o2) {
            // newest first; equal times compare equal, and a time that does not parse counts as 0
            long time1 = 0;
            long time2 = 0;
            try {
                time1 = Long.valueOf(o1.getCreateTime());
            } catch (Exception e) {
            }
            try {
                time2 = Long.valueOf(o2.getCreateTime());
            } catch (Exception e) {
            }
            return Long.compare(time2, time1);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByCreateTime((MsgInfo) o1, (MsgInfo) o2);
        }
    };

    MsgListAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        cheersText = resources.getString(R.string.message_content_cheers);
        likesText = resources.getString(R.string.message_content_likes);
        rongText = resources.getString(R.string.message_content_rong);
        addFriendText = resources.getString(R.string.message_content_add_friend);
    }

    private SimpleDateFormat getDateFormat(final String format) {
        SimpleDateFormat dateFormat = dateFormatCache.get(format);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(format);
            dateFormatCache.put(format, dateFormat);
        }

        return dateFormat;
    }

    private void sortAndRefresh() {
        Collections.sort(messages, createTimeComparator);
        this.notifyDataSetChanged();
    }

    private View createItemView() {
        LayoutInflater inflater = LayoutInflater.from(HomeApplication.getInstance());
        View view = inflater.inflate(R.layout.item_message_two_line, null, false);
        ViewHolder holder = new ViewHolder();
        holder.avatar = (CircleImageView) view.findViewById(R.id.circleImageView);
        holder.title = (TextView) view.findViewById(R.id.message_title);
        holder.text = (TextView) view.findViewById(R.id.message_text);
        holder.time = (TextView) view.findViewById(R.id.message_time);
        holder.unreadDot = (TextView) view.findViewById(R.id.unread_image);
        holder.unreadCount = (TextView) view.findViewById(R.id.unread_count);
        holder.answerTips = (TextView) view.findViewById(R.id.answer_tips);
        view.setTag(holder);
        return view;
    }

    private MsgInfo findSameConversation(MsgInfo msg) {
        for (MsgInfo message : messages) {
            if (msg.getPeerUserId().equals(message.getPeerUserId()) && msg.getMsgType().equals(message.getMsgType())) {
                return message;
            }
        }

        return null;
    }

    public MsgInfo getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String formatTime(long value) {
        String text = null;
        long current = System.currentTimeMillis();
        long difference = current - value;

        SimpleDateFormat dateFormat = getDateFormat("yyyy");
        String currentYear = dateFormat.format(current);
        String targetYear = dateFormat.format(value);
        if (currentYear.equals(targetYear)) {
            if (difference < 60000) {
                text = HomeApplication.getInstance().getResources().getString(R.string.message_time_minute);
            } else if (difference < 3600000) {
                int minute = (int) (difference / 60000);
                text = String.format(HomeApplication.getInstance().getResources().getString(R.string.message_time_hour), Integer.valueOf(minute));
            } else if (difference < 86400000) {
                dateFormat = getDateFormat("dd");
                String currentDay = dateFormat.format(current);
                String targetDay = dateFormat.format(value);
                if (currentDay.equals(targetDay)) {
                    dateFormat = getDateFormat("HH:mm");
                    text = String.format(HomeApplication.getInstance().getResources().getString(R.string.message_time_day), dateFormat.format(value));
                } else {
                    dateFormat = getDateFormat("HH:mm");
                    text = String.format(HomeApplication.getInstance().getResources().getString(R.string.message_time_pre_day), dateFormat.format(value));
                }
            } else if (difference < 86400000L * 30 * 12) {
                dateFormat = getDateFormat("MM:dd HH:mm");
                text = dateFormat.format(value);
            } else {
                dateFormat = getDateFormat("yyyy:MM:dd HH:mm");
                text = dateFormat.format(value);
            }
        } else {
            dateFormat = getDateFormat("yyyy:MM:dd HH:mm");
            text = dateFormat.format(value);
        }

        return text;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MsgInfo message = getMessage(position);
        if (convertView == null) {
            convertView = createItemView();
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (TextUtils.isEmpty(message.getPeerPortrait())) {
            holder.avatar.setImageResource(R.mipmap.girl);
        } else {
            ImageManagerHolder.getInstance().showImage(message.getPeerPortrait(), holder.avatar, R.mipmap.girl, R.mipmap.girl);
        }
        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(this);
        holder.title.setText(message.getPeerNickName());
        holder.text.setText(getContentText(message));

        // 101: cheers, 100: likes
        int messageType = message.getMsgTypeInt();
        if (messageType == 101 || messageType == 100) {
            int resId = messageType == 101 ? R.mipmap.clickcup_msg : R.mipmap.heartpressed;
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        } else {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (message.getRead()) {
            holder.unreadDot.setVisibility(View.GONE);
            holder.unreadCount.setVisibility(View.GONE);
        } else { // unread
            // 151: chat message, shows the unread count
            if (messageType == 151) {
                holder.unreadDot.setVisibility(View.GONE);
                holder.unreadCount.setVisibility(View.VISIBLE);
                loadUnreadCount(message, holder);
            } else {
                holder.unreadDot.setVisibility(View.VISIBLE);
                holder.unreadCount.setVisibility(View.GONE);
            }
        }

        if (message.getIsAnswer()) {
            holder.answerTips.setVisibility(View.VISIBLE);
        } else {
            holder.answerTips.setVisibility(View.GONE);
        }

        try {
            long createTime = Long.valueOf(message.getCreateTime());
            holder.time.setText(formatTime(createTime));
        } catch (Exception e) {
            e.printStackTrace();
            holder.time.setText("");
        }

        return convertView;
    }

    public void clearMessages() {
        messages.clear();

        sortAndRefresh();
    }

    public void updateUnreadState(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        MsgInfo message = getMessage(position);
        holder.unreadDot.setVisibility(message.getRead() ? View.GONE : View.VISIBLE);
        holder.unreadCount.setVisibility(message.getRead() ? View.GONE : View.VISIBLE);
    }

    public void addMessage(MsgInfo message) {
        MsgInfo msg = findSameConversation(message);
        if (msg == null) {
            messages.add(0, message);
        } else {
            messages.remove(msg);
            messages.add(0, message);
        }

        sortAndRefresh();
    }

    public void loadUnreadCount(MsgInfo msgInfo, ViewHolder holder) {
        String peerUserId = msgInfo.getPeerUserId();
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, peerUserId, new RongIMClient.ResultCallback() {
            public void applyUnreadCount(Integer unreadCount) {
                if (unreadCount > 99) {
                    holder.unreadCount.setText("99+");
                    holder.unreadCount.setTextSize(8f);
                } else {
                    if (unreadCount > 0) {
                        holder.unreadCount.setTextSize(10f);
                        holder.unreadCount.setText("" + unreadCount);
                    } else {
                        holder.unreadCount.setTextSize(10f);
                        holder.unreadCount.setText("1");
                        final Message msg = new Message();

                        msg.what = 2;
                        msg.obj = peerUserId;
                        RongUserInfoManager.getInstance().handleMessage(msg);
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                applyUnreadCount((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void removeConversation(String userId) {
        Iterator<MsgInfo> iterator = messages.iterator();
        while (iterator.hasNext()) {
            MsgInfo message = iterator.next();
            if (message.getPeerUserId().equals(userId)) {
                iterator.remove();
            }
        }

        sortAndRefresh();
    }

    public void addMessages(List<MsgInfo> msgs) {
        messages.addAll(msgs);

        sortAndRefresh();
    }

    public String getContentText(MsgInfo msg) {
        int type = msg.getMsgTypeInt();
        String content;
        if (type == 150) {
            content = addFriendText;
        } else if (type == 101) {
            content = cheersText;
        } else if (type == 100) {
            content = likesText;
        } else {
            content = msg.getMsgContent();
        }

        return content;
    }

    public void replaceMessages(List<MsgInfo> messages) {
        this.messages.clear();
        addMessages(messages);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        MsgInfo item = getMessage(position);
        int from;
        if (FriendManager.getInstance().isFriend(item.getPeerUserId())) {
            from = 20;
        } else {
            from = 30;
        }
        FriendDetailActivity.openDetail(context, FriendDetail.createFriendDetail(item), from);
    }

    public static final class ViewHolder {
        CircleImageView avatar;
        TextView title;
        TextView text;
        TextView time;
        TextView unreadDot;
        TextView unreadCount;
        TextView answerTips;
    }
}
