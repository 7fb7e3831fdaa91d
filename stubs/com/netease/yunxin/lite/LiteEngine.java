/*
 * Stands in for the NERTC Lite engine and NetEase's media server: in-process rooms by channel name,
 * each with its uids. A join answers 0 at once; then, on the main thread, the joiner gets its
 * join result and a user-joined (with audio start, and video start where sending) for each one
 * already there, and each one there gets the joiner's. A leave tells the others (user-leave) and
 * the leaver (leave result). Local audio/video mute and enable reach the others. No media flows.
 * Tests play a far user with join(channel, uid) and leave(channel, uid), which have no engine.
 */
package com.netease.yunxin.lite;

import android.os.Handler;
import android.os.Looper;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.yunxin.lite.model.LiteSDKJoinParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteEngine {
    private static final class Room {
        final long cid;
        /** uid → its engine, null for a far user played by a test. */
        final Map<Long, LiteEngine> members = new LinkedHashMap<>();
        final Set<Long> sendingVideo = new HashSet<>();

        Room(long cid) {
            this.cid = cid;
        }
    }

    private static final Map<String, Room> rooms = new HashMap<>();
    private static long lastCid;

    private final NERtcCallbackEx callback;
    private String channelName;
    private long uid;
    private boolean videoEnabled;

    public LiteEngine(NERtcCallbackEx callback) {
        this.callback = callback;
    }

    public int join(LiteSDKJoinParameter parameter) {
        synchronized (LiteEngine.class) {
            if (channelName != null) {
                return 30005;
            }
            Room room = rooms.computeIfAbsent(parameter.channelName, k -> new Room(++lastCid));
            if (room.members.containsKey(parameter.userId)) {
                return 30004;
            }
            channelName = parameter.channelName;
            uid = parameter.userId;
            long me = uid;
            List<Long> others = new ArrayList<>(room.members.keySet());
            List<Long> othersVideo = new ArrayList<>(room.sendingVideo);
            room.members.put(me, this);
            if (videoEnabled) {
                room.sendingVideo.add(me);
            }
            post(() -> {
                callback.onJoinChannel(0, room.cid, 1, me);
                for (long other : others) {
                    callback.onUserJoined(other);
                    callback.onUserAudioStart(other);
                    if (othersVideo.contains(other)) {
                        callback.onUserVideoStart(other, 0);
                    }
                }
            });
            joined(room, me, videoEnabled);
            return 0;
        }
    }

    public int leave() {
        synchronized (LiteEngine.class) {
            if (channelName == null) {
                return 30005;
            }
            Room room = rooms.get(channelName);
            long me = uid;
            channelName = null;
            uid = 0;
            if (room != null) {
                left(room, me);
            }
            post(() -> callback.onLeaveChannel(0));
            return 0;
        }
    }

    public int enableLocalAudio(boolean enable, int streamType) {
        return 0;
    }

    public int enableLocalVideo(boolean enable) {
        synchronized (LiteEngine.class) {
            videoEnabled = enable;
            Room room = channelName == null ? null : rooms.get(channelName);
            if (room != null && (enable ? room.sendingVideo.add(uid) : room.sendingVideo.remove(uid))) {
                long me = uid;
                toOthers(room, me, c -> {
                    if (enable) c.onUserVideoStart(me, 0);
                    else c.onUserVideoStop(me);
                });
            }
            return 0;
        }
    }

    public int muteLocalAudio(boolean mute) {
        return muted(mute, true);
    }

    public int muteLocalVideo(boolean mute) {
        return muted(mute, false);
    }

    /** The engine's private parameters; none is kept here. */
    public String getParameters(String key, String extra) {
        return null;
    }

    public boolean isChannelJoinedWithUserId(String channelName, long userId) {
        synchronized (LiteEngine.class) {
            return channelName != null && channelName.equals(this.channelName) && userId == uid;
        }
    }

    public void reportApiEvent(String api, int code, String params) {
    }

    public int adjustUserPlaybackSignalVolume(long uid, int volume) {
        return 0;
    }

    // ---- far users, played by tests ----

    /** A far user joins the room: those in it get its user-joined. */
    public static void join(String channelName, long uid) {
        synchronized (LiteEngine.class) {
            Room room = rooms.computeIfAbsent(channelName, k -> new Room(++lastCid));
            room.members.put(uid, null);
            joined(room, uid, false);
        }
    }

    /** A far user leaves the room: those in it get its user-leave (reason 0). */
    public static void leave(String channelName, long uid) {
        synchronized (LiteEngine.class) {
            Room room = rooms.get(channelName);
            if (room != null && room.members.containsKey(uid)) {
                left(room, uid);
            }
        }
    }

    /** The uids in the room now. */
    public static List<Long> members(String channelName) {
        synchronized (LiteEngine.class) {
            Room room = rooms.get(channelName);
            return room == null ? new ArrayList<>() : new ArrayList<>(room.members.keySet());
        }
    }

    /** Empties every room (between tests). */
    public static void reset() {
        synchronized (LiteEngine.class) {
            rooms.clear();
        }
    }

    private int muted(boolean mute, boolean audio) {
        synchronized (LiteEngine.class) {
            Room room = channelName == null ? null : rooms.get(channelName);
            if (room != null) {
                long me = uid;
                toOthers(room, me, c -> {
                    if (audio) c.onUserAudioMute(me, mute);
                    else c.onUserVideoMute(me, mute);
                });
            }
            return 0;
        }
    }

    private static void joined(Room room, long uid, boolean video) {
        toOthers(room, uid, c -> {
            c.onUserJoined(uid);
            c.onUserAudioStart(uid);
            if (video) c.onUserVideoStart(uid, 0);
        });
    }

    private static void left(Room room, long uid) {
        room.members.remove(uid);
        room.sendingVideo.remove(uid);
        toOthers(room, uid, c -> c.onUserLeave(uid, 0));
        if (room.members.isEmpty()) {
            rooms.values().remove(room);
        }
    }

    private interface Event {
        void to(NERtcCallbackEx callback);
    }

    private static void toOthers(Room room, long uid, Event event) {
        for (Map.Entry<Long, LiteEngine> member : room.members.entrySet()) {
            LiteEngine engine = member.getValue();
            if (member.getKey() != uid && engine != null) {
                post(() -> event.to(engine.callback));
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
