/*
 * Stand-in for the RongCloud IM kit's chat screen (not served): the texts of the private conversation
 * that the hosting activity's rong:// link names (targetId), each after its sender's name, and an
 * input with a send button. Texts go out through RongIM; those that arrive show at once and are read
 * while the screen shows them. A tap on a text of the other user counts as a tap on their portrait.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends KitScreen {
    private String targetId;
    private EditText input;
    private ArrayAdapter<String> adapter;
    private final List<Message> shown = new ArrayList<>();

    /** a view id the kit declares among the app's resources (a real kit merges its own) */
    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** the user's name as the user-info provider knows it, else the id */
    static String name(String userId) {
        UserInfo info = RongIM.provideUserInfo(userId);
        return info == null || info.getName() == null ? userId : info.getName();
    }

    /** what a text message says; other messages show as empty */
    static String text(Message message) {
        return message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setId(id(context, "rc_message_list"));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sender = shown.get(position).getSenderUserId();
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                UserInfo info = RongIM.provideUserInfo(sender);
                if (listener != null && info != null && sender.equals(targetId)) {
                    listener.onUserPortraitClick(context, Conversation.ConversationType.PRIVATE, info);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setId(id(context, "rc_edit_text"));
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(id(context, "rc_send"));
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                show();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    void show() {
        if (adapter == null) {
            return;
        }
        RongIM.getInstance().markRead(targetId);
        List<Message> messages = RongIM.getInstance().getMessages(targetId);
        // names first: asking for one may tell of a change, which redraws the screen
        List<String> rows = new ArrayList<>();
        for (Message message : messages) {
            rows.add(name(message.getSenderUserId()) + "：" + text(message));
        }
        shown.clear();
        shown.addAll(messages);
        adapter.clear();
        adapter.addAll(rows);
    }
}
