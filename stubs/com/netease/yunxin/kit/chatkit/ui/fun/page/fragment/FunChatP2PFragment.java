/*
 * Stands in for the NetEase IM UIKit's Fun-style P2P chat page: the conversation's messages (read
 * from the IM SDK, then kept up to date by its message listener) above the input bar, each row
 * drawn by the view holder ChatKitClient has for its custom type, else as text. It is the page's
 * message proxy: it sends the input bar's text (unless the host's send interceptor stops it) and starts the more panel's album, file, camera and
 * location pickers; calls belong to the call kit's UI (issue 15), which is not here, so
 * videoCall/audioCall do nothing.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.page.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.message.*;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.fun.view.MessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatTextMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageProxy;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.utils.CustomParseImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class FunChatP2PFragment extends Fragment implements IMessageProxy {
    public static final String KEY_CONVERSATION_ID = "conversationId";

    private final List<ChatMessageBean> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private RecyclerView recyclerView;
    private MessageBottomLayout bottomLayout;
    private V2NIMMessageListener listener;
    private Predicate<String> sendInterceptor;

    public static FunChatP2PFragment newInstance(String conversationId) {
        FunChatP2PFragment fragment = new FunChatP2PFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getConversationId() {
        return requireArguments().getString(KEY_CONVERSATION_ID);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public MessageBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    public List<ChatMessageBean> getMessages() {
        return messages;
    }

    /** A text the interceptor answers true for is not sent. */
    public void setSendInterceptor(Predicate<String> interceptor) {
        sendInterceptor = interceptor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomLayout = new MessageBottomLayout(requireContext());
        bottomLayout.setMessageProxy(this);
        root.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        V2NIMMessageService service = NIMClient.getService(V2NIMMessageService.class);
        listener = messageListener();
        service.addMessageListener(listener);
        V2NIMMessageListOption option = new V2NIMMessageListOption();
        option.setConversationId(getConversationId());
        service.getMessageList(option, list -> {
            List<ChatMessageBean> earlier = new ArrayList<>();
            // The newest page comes newest first; the list shows it oldest first.
            for (V2NIMMessage m : list) earlier.add(0, new ChatMessageBean(new IMMessageInfo(m)));
            messages.addAll(0, earlier);
            refresh();
        }, error -> { });
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(V2NIMMessageService.class).removeMessageListener(listener);
        super.onDestroyView();
    }

    /** Redraws every row (names and avatars may have changed). */
    public void refresh() {
        adapter.notifyDataSetChanged();
        if (recyclerView != null && !messages.isEmpty()) recyclerView.scrollToPosition(messages.size() - 1);
    }

    private void add(V2NIMMessage message) {
        if (!getConversationId().equals(message.getConversationId())) return;
        for (ChatMessageBean bean : messages) {
            if (bean.getMsgClientId() != null && bean.getMsgClientId().equals(message.getMessageClientId())) return;
        }
        messages.add(new ChatMessageBean(new IMMessageInfo(message)));
        refresh();
    }

    /** onReceiveMessages and onSendMessage add the conversation's new messages; the rest is not shown here. */
    private V2NIMMessageListener messageListener() {
        return new V2NIMMessageListener() {
            @Override
            public void onSendMessage(V2NIMMessage message) {
                add(message);
            }

            @Override
            public void onReceiveMessages(List<V2NIMMessage> list) {
                for (V2NIMMessage m : list) add(m);
            }

            @Override
            public void onReceiveMessagesModified(List<V2NIMMessage> list) {
            }

            @Override
            public void onReceiveP2PMessageReadReceipts(List<V2NIMP2PMessageReadReceipt> readReceipts) {
            }

            @Override
            public void onReceiveTeamMessageReadReceipts(List<V2NIMTeamMessageReadReceipt> readReceipts) {
            }

            @Override
            public void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> notifications) {
            }

            @Override
            public void onMessagePinNotification(V2NIMMessagePinNotification notification) {
            }

            @Override
            public void onMessageQuickCommentNotification(V2NIMMessageQuickCommentNotification notification) {
            }

            @Override
            public void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> notifications) {
            }

            @Override
            public void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> notifications) {
            }
        };
    }

    @Override
    public boolean sendTextMessage(String text, ChatMessageBean replyMessage) {
        if (sendInterceptor != null && sendInterceptor.test(text)) return false;
        NIMClient.getService(V2NIMMessageService.class).sendMessage(V2NIMMessageCreator.createTextMessage(text),
                getConversationId(), null, result -> { }, error -> { }, null);
        return true;
    }

    private void start(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pickMedia() {
        start(new Intent(Intent.ACTION_PICK).setType("image/* video/*"));
    }

    @Override
    public void takePicture() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    @Override
    public void captureVideo() {
        start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    @Override
    public void sendFile() {
        start(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"));
    }

    @Override
    public void sendLocationLaunch() {
        start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0")));
    }

    @Override
    public void videoCall() {
    }

    @Override
    public void audioCall() {
    }

    private final class MessageAdapter extends RecyclerView.Adapter<FunChatBaseMessageViewHolder> {
        @Override
        public int getItemViewType(int position) {
            V2NIMMessage message = messages.get(position).getMessageData().getMessage();
            if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM && message.getAttachment() != null) {
                int type = CustomParseImpl.typeOf(message.getAttachment().getRaw());
                if (ChatKitClient.getCustomViewHolder(type) != null) return type;
            }
            return 0;
        }

        @Override
        public FunChatBaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ChatBaseMessageViewHolderBinding binding = ChatBaseMessageViewHolderBinding.inflate(parent);
            Class<? extends FunChatBaseMessageViewHolder> cls = ChatKitClient.getCustomViewHolder(viewType);
            FunChatBaseMessageViewHolder holder;
            try {
                holder = cls == null ? new FunChatTextMessageViewHolder(binding, viewType)
                        : cls.getConstructor(ChatBaseMessageViewHolderBinding.class, int.class).newInstance(binding, viewType);
            } catch (Exception e) {
                holder = new FunChatTextMessageViewHolder(binding, viewType);
            }
            holder.addViewToMessageContainer();
            return holder;
        }

        @Override
        public void onBindViewHolder(FunChatBaseMessageViewHolder holder, int position) {
            holder.bindData(messages.get(position), position > 0 ? messages.get(position - 1) : null);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
