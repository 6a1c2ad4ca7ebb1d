/*
 * Shows the activity_conversation_list layout through BaseActivity's getLayoutId hook and adds no
 * behavior of its own.
 */
package com.quarinor.waterglass.models.friend.activity;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;

public class ConversationListActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }
}
