/*
 * Stand-in for the RongCloud IM kit's conversation list (not served): one row a private conversation
 * on the phone, with the other user's name, the last text and the unread count; a row opens the chat.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends KitScreen {
    private ArrayAdapter<String> adapter;
    private final List<String> targets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        ListView list = new ListView(context);
        list.setId(ConversationFragment.id(context, "rc_conversation_list"));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String target = targets.get(position);
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, target,
                        ConversationFragment.name(target));
            }
        });
        return list;
    }

    @Override
    void show() {
        if (adapter == null) {
            return;
        }
        List<String> found = RongIM.getInstance().getConversationTargets();
        // names first: asking for one may tell of a change, which redraws the screen
        List<String> rows = new ArrayList<>();
        for (String target : found) {
            List<Message> messages = RongIM.getInstance().getMessages(target);
            int unread = RongIM.getInstance().unread(target);
            String text = messages.isEmpty() ? "" : ConversationFragment.text(messages.get(messages.size() - 1));
            rows.add(ConversationFragment.name(target) + "：" + text + (unread > 0 ? "（" + unread + "）" : ""));
        }
        targets.clear();
        targets.addAll(found);
        adapter.clear();
        adapter.addAll(rows);
    }
}
