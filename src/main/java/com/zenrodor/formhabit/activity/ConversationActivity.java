/*
 * Opens a chat from the intent's data URI: the last path segment picks the conversation type, and
 * the query parameters give the target id and the title. When send is tapped, the trimmed text
 * goes to the IM client for that type and target. The text is added to the list only when the
 * client returns a Message, prefixed with "我：". The list is kept in memory for the life of this
 * activity.
 */
package com.zenrodor.formhabit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrodor.formhabit.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 会话: the chat with a user or a group, opened by "rong://{package}/conversation/{private|group}
 * ?targetId=...&title=..." (the friend list, the group list, a user's page). Text typed here is
 * sent through Rong IM to the conversation's target.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    private Conversation.ConversationType mType;
    private String mTargetId;
    private EditText edtInput;
    private ArrayList<String> mMessages = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_conversation);

        Uri _Uri = getIntent().getData();
        // "private" becomes PRIVATE; valueOf throws IllegalArgumentException for a segment that
        // names no type, so the URI has to end in a valid type name.
        mType = Conversation.ConversationType.valueOf(_Uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = _Uri.getQueryParameter("targetId");
        String _Title = _Uri.getQueryParameter("title");
        initTitle(_Title == null ? "" : _Title, true);

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMessages);
        ((ListView) findViewById(R.id.lv_conversation_messages)).setAdapter(mAdapter);
        edtInput = (EditText) findViewById(R.id.edt_conversation_input);
        findViewById(R.id.btn_conversation_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View pV) {
        String _Text = edtInput.getText().toString().trim();
        if (TextUtils.isEmpty(_Text)) {
            return;
        }
        Message _Sent = RongIM.getInstance().getRongIMClient()
                .sendMessage(mType, mTargetId, TextMessage.obtain(_Text));
        // A null Message means nothing was sent, so the typed text stays in the box and the user
        // can send it again.
        if (_Sent == null) {
            showMsg("未连接聊天服务器，消息没有发出");
            return;
        }
        // The list is changed before notifyDataSetChanged is called, because the adapter reads
        // mMessages directly.
        mMessages.add("我：" + _Text);
        mAdapter.notifyDataSetChanged();
        edtInput.setText("");
    }
}
