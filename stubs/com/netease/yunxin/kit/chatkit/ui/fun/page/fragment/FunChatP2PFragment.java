/*
 * Stands in for the NetEase IM UIKit's Fun-style P2P chat page: the conversation's messages (read
 * from the IM SDK, then kept up to date by its message listener) above the input bar, each row
 * drawn by the view holder ChatKitClient has for its custom type, else as text. It is the page's
 * message proxy: it sends the input bar's text and what the more panel's pickers answer (unless the host's send
 * interceptor stops the message): an album pick as an image or video message, a document as a file message (a
 * picked item is first copied into the cache under its name), the camera app's photo or video (written into the
 * cache through the app's FileProvider) as an image or video message, the location page's place as a location
 * message; the chat screen places calls through the call kit itself (its call-type sheet), so
 * videoCall/audioCall do nothing.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.page.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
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
import com.netease.yunxin.kit.chatkit.ui.page.LocationPickerActivity;
import com.netease.yunxin.kit.chatkit.utils.CustomParseImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Rows live in one shared messages list: onViewCreated registers the SDK message listener and
 * prepends the conversation's loaded history, and the listener appends new messages of this
 * conversation, skipping any whose client id is already listed; onDestroyView removes the listener
 * again. The fragment must be made through newInstance, since getConversationId reads the argument
 * it stores. A camera shot goes through the captureFile field, which capture sets and
 * onActivityResult later reads. The adapter's view type is the custom attachment type when
 * ChatKitClient has a holder for it and 0 otherwise, and onCreateViewHolder falls back to the text
 * holder for 0 or for a holder class that cannot be built from a binding and an int.
 */
public class FunChatP2PFragment extends Fragment implements IMessageProxy {
    public static final String KEY_CONVERSATION_ID = "conversationId";
    private static final int PICK_MEDIA = 1;
    private static final int PICK_FILE = 2;
    private static final int TAKE_PICTURE = 3;
    private static final int CAPTURE_VIDEO = 4;
    private static final int PICK_LOCATION = 5;

    private final List<ChatMessageBean> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private RecyclerView recyclerView;
    private MessageBottomLayout bottomLayout;
    private V2NIMMessageListener listener;
    private Predicate<V2NIMMessage> sendInterceptor;
    private File captureFile;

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

    /** A message the interceptor answers true for is not sent. */
    public void setSendInterceptor(Predicate<V2NIMMessage> interceptor) {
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
        return send(V2NIMMessageCreator.createTextMessage(text));
    }

    /** Sends message to this conversation unless the send interceptor stops it; false when stopped. */
    private boolean send(V2NIMMessage message) {
        if (sendInterceptor != null && sendInterceptor.test(message)) return false;
        NIMClient.getService(V2NIMMessageService.class).sendMessage(message, getConversationId(), null, result -> { }, error -> { }, null);
        return true;
    }

    private void start(Intent intent, int request) {
        try {
            startActivityForResult(intent, request);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pickMedia() {
        start(new Intent(Intent.ACTION_PICK).setType("image/* video/*"), PICK_MEDIA);
    }

    @Override
    public void takePicture() {
        start(capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg"), TAKE_PICTURE);
    }

    @Override
    public void captureVideo() {
        start(capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4"), CAPTURE_VIDEO);
    }

    @Override
    public void sendFile() {
        start(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), PICK_FILE);
    }

    @Override
    public void sendLocationLaunch() {
        start(new Intent(requireContext(), LocationPickerActivity.class), PICK_LOCATION);
    }

    /** The camera app's intent: it writes into a new cache file, offered through the app's FileProvider. */
    private Intent capture(String action, String ext) {
        captureFile = new File(requireContext().getCacheDir(), "chat/capture_" + System.currentTimeMillis() + ext);
        captureFile.getParentFile().mkdirs();
        Uri output = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", captureFile);
        return new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        Uri picked = data == null ? null : data.getData();
        if (requestCode == TAKE_PICTURE || requestCode == CAPTURE_VIDEO) {
            sendMedia(captureFile, requestCode == CAPTURE_VIDEO);
        } else if (requestCode == PICK_LOCATION && data != null) {
            send(V2NIMMessageCreator.createLocationMessage(data.getDoubleExtra(LocationPickerActivity.EXTRA_LATITUDE, 0),
                    data.getDoubleExtra(LocationPickerActivity.EXTRA_LONGITUDE, 0), data.getStringExtra(LocationPickerActivity.EXTRA_TITLE)));
        } else if (picked != null && requestCode == PICK_FILE) {
            File file = copyToCache(picked);
            if (file != null) send(V2NIMMessageCreator.createFileMessage(file.getPath(), file.getName(), null));
        } else if (picked != null && requestCode == PICK_MEDIA) {
            String mime = requireContext().getContentResolver().getType(picked);
            sendMedia(copyToCache(picked), mime != null && mime.startsWith("video/"));
        }
    }

    /** A picked item copied into the cache under its display name; null when it can't be read. */
    private File copyToCache(Uri uri) {
        String name = null;
        try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        File file = new File(requireContext().getCacheDir(), "chat/" + System.currentTimeMillis() + "/" + (name == null ? uri.getLastPathSegment() : name));
        file.getParentFile().mkdirs();
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath());
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** An image message with the picture's size, or a video message with its duration and size. */
    private void sendMedia(File file, boolean video) {
        if (file == null || file.length() == 0) return;
        if (!video) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            send(V2NIMMessageCreator.createImageMessage(file.getPath(), file.getName(), null, Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight)));
            return;
        }
        int[] meta = new int[3];
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getPath());
            for (int i = 0; i < keys.length; i++) meta[i] = Integer.parseInt(String.valueOf(retriever.extractMetadata(keys[i])));
        } catch (IOException | RuntimeException ignored) {
            // Not a video the device can read: sent without its duration and size.
        }
        send(V2NIMMessageCreator.createVideoMessage(file.getPath(), file.getName(), null, meta[0], meta[1], meta[2]));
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
