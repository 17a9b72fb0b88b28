// Stand-in for Rong IM's io.rong.imkit.fragment.ConversationListFragment: the chat kit's list of
// the connection's conversations (title and latest message, newest first; 暂无会话 when there are
// none). A tap opens the conversation through its rong://{package}/conversation/{type} link.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationListFragment extends ListFragment {

    private List<Conversation> mConversations;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText("暂无会话");
    }

    @Override
    public void onResume() {
        super.onResume();
        mConversations = RongIM.getInstance().getRongIMClient().getConversationList();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Conversation conversation : mConversations) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", conversation.getConversationTitle());
            // Each row shows the latest message through String.valueOf, so a conversation without
            // one reads "null". Rong IM instead draws its rows through its own conversation
            // templates, with a summary of the message.
            row.put("message", String.valueOf(conversation.getLatestMessage()));
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Conversation conversation = mConversations.get(position);
        Uri uri = Uri.parse("rong://" + getActivity().getPackageName() + "/conversation/"
                + conversation.getConversationType().name().toLowerCase(Locale.US)
                + "?targetId=" + Uri.encode(conversation.getTargetId())
                + "&title=" + Uri.encode(conversation.getConversationTitle()));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
