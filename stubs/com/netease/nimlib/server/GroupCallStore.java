/*
 * Stands in for NetEase's group call server (held by ImServer), which the call kit reaches through
 * the IM passthrough proxy: group calls by call ID, each with its caller, its members (each given a
 * non-zero RTC uid: 1 invited, 2 in the call, 3 rejected or left, with the reason) and one RTC room.
 * Requests come as a path and a JSON body (request) and are answered {"code":0,"data":{...}} or
 * {"code":c,"msg":...}: 400 bad request, 403 the body's account is not the sender or not in the
 * call, 404 no such call or it has ended, 409 the member can no longer accept. The members hear of
 * it by custom notifications ({"groupCallMsgType":1|2|3,"callId":...}: 1 an invitation with the
 * call's information, 2 the changed members, 3 the call ended), each account's kept for tests. A
 * call ends when fewer than two members are in it or invited. Tests and the host example play the
 * other users through call, update and join.
 */
package com.netease.nimlib.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GroupCallStore {
    private static final class Member {
        final String accId;
        final long uid;
        int state = 1;
        String action;
        String reason;

        Member(String accId, long uid) {
            this.accId = accId;
            this.uid = uid;
        }
    }

    private static final class Call {
        String callId;
        Member caller;
        /** The callees and joiners, not the caller. */
        final Map<String, Member> members = new LinkedHashMap<>();
        String rtcChannelName;
        long startTimestamp;
        int timeout;
        int inviteMode;
        int joinMode;
        int groupType;
        int safeMode;
        String groupId;
        String extraInfo;
        boolean ended;
    }

    private final ImServer server;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, List<String>> sent = new HashMap<>();
    private long lastUid = 20000;
    private int lastChannel;

    GroupCallStore(ImServer server) {
        this.server = server;
    }

    /** One passthrough request of sender: the answer's body. */
    public String request(String sender, String path, String body) {
        synchronized (server) {
            try {
                JSONObject in = new JSONObject(body);
                String account = in.optString("accid", null);
                if (account == null || !account.equals(sender)) {
                    return answer(403, "accid is not the sender", null);
                }
                String callId = in.optString("callId", null);
                switch (path) {
                    case "/group/call":
                        return data(call(account, callId, strings(in.optJSONArray("callees")), in));
                    case "/group/invite":
                        Call call = running(callId);
                        if (call == null) return answer(404, "no such call", null);
                        if (member(call, account) == null) return answer(403, "not in the call", null);
                        invite(call, account, strings(in.optJSONArray("callees")));
                        return answer(0, null, new JSONObject().put("callId", callId));
                    case "/group/join":
                        return data(join(account, callId, in.optLong("rtcUid")));
                    case "/group/update":
                        return update(account, callId, in.optString("action"), in.optString("reason", null));
                    case "/group/queryCallInfo":
                    case "/group/queryMembers":
                        Call known = calls.get(callId);
                        if (known == null) return answer(404, "no such call", null);
                        JSONObject info = info(known);
                        info.put("channelName", known.rtcChannelName).put("timeout", known.timeout);
                        return answer(0, null, info);
                    default:
                        return answer(404, "no such path " + path, null);
                }
            } catch (ImServer.Failure e) {
                return answer(e.code, e.getMessage(), null);
            } catch (JSONException e) {
                return answer(400, "bad request", null);
            }
        }
    }

    /** caller starts a call with the callees (a new call ID when callId is empty); its call ID. */
    public String call(String caller, List<String> callees) throws ImServer.Failure {
        try {
            return call(caller, null, callees, new JSONObject()).callId;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** accId accepts ("accept") or rejects or leaves ("reject", with the reason) the call; the answer's code. */
    public int update(String accId, String callId, String action) throws ImServer.Failure {
        try {
            return new JSONObject(update(accId, callId, action, null)).getInt("code");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The custom notifications sent to the account, oldest first. */
    public List<String> notifications(String accId) {
        synchronized (server) {
            List<String> list = sent.get(accId);
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    /** The RTC uid the account has in the call (0 when it has none). */
    public long uid(String callId, String accId) {
        synchronized (server) {
            Call call = calls.get(callId);
            Member member = call == null ? null : member(call, accId);
            return member == null ? 0 : member.uid;
        }
    }

    private Call call(String caller, String callId, List<String> callees, JSONObject in)
            throws ImServer.Failure, JSONException {
        synchronized (server) {
            if (!server.exists(caller)) throw new ImServer.Failure(400, "no such account " + caller);
            for (String callee : callees) {
                if (!server.exists(callee)) throw new ImServer.Failure(400, "no such account " + callee);
            }
            Call call = new Call();
            call.callId = callId == null || callId.isEmpty() ? UUID.randomUUID().toString() : callId;
            call.caller = new Member(caller, uid(in.optLong("rtcUid")));
            call.caller.state = 2;
            call.rtcChannelName = "group-" + (++lastChannel);
            call.startTimestamp = System.currentTimeMillis();
            call.timeout = in.optInt("timeout", 30);
            call.inviteMode = in.optInt("inviteMode");
            call.joinMode = in.optInt("joinMode");
            call.groupType = in.optInt("groupType");
            call.safeMode = in.optInt("safeMode");
            call.groupId = in.optString("groupId", null);
            call.extraInfo = in.optString("extraInfo", null);
            calls.put(call.callId, call);
            invite(call, caller, callees);
            return call;
        }
    }

    private void invite(Call call, String sender, List<String> callees) throws ImServer.Failure, JSONException {
        List<Member> invited = new ArrayList<>();
        for (String callee : callees) {
            Member member = call.members.get(callee);
            if (callee.equals(call.caller.accId) || (member != null && member.state != 3)) continue;
            member = new Member(callee, uid(0));
            call.members.put(callee, member);
            invited.add(member);
        }
        JSONObject invitation = info(call).put("groupCallMsgType", 1).put("inviteTimestamp", System.currentTimeMillis())
                .put("timeout", call.timeout);
        for (Member member : invited) {
            notify(sender, member.accId, invitation);
        }
        changed(call, sender, invited);
    }

    private Call join(String accId, String callId, long rtcUid) throws ImServer.Failure, JSONException {
        Call call = running(callId);
        if (call == null) return null;
        Member member = member(call, accId);
        if (member == null || member.state == 3) {
            member = new Member(accId, uid(rtcUid));
            call.members.put(accId, member);
        }
        member.state = 2;
        member.action = "join";
        changed(call, accId, Collections.singletonList(member));
        return call;
    }

    private String update(String accId, String callId, String action, String reason) throws ImServer.Failure {
        synchronized (server) {
            try {
                Call call = running(callId);
                if (call == null) return answer(404, "no such call", null);
                Member member = member(call, accId);
                if (member == null) return answer(403, "not in the call", null);
                if ("accept".equals(action)) {
                    if (member.state != 1) return answer(409, "not invited", null);
                    member.state = 2;
                } else if ("reject".equals(action)) {
                    member.state = 3;
                } else {
                    return answer(400, "no such action " + action, null);
                }
                member.action = action;
                member.reason = reason;
                changed(call, accId, Collections.singletonList(member));
                int left = call.caller.state == 3 ? 0 : 1;
                for (Member m : call.members.values()) {
                    if (m.state != 3) left++;
                }
                if (left < 2) {
                    call.ended = true;
                    JSONObject end = new JSONObject().put("groupCallMsgType", 3).put("callId", callId).put("reason", "callEnd");
                    for (Member m : all(call)) {
                        if (m.state != 3) notify(accId, m.accId, end);
                    }
                }
                return data(call);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Tells the others still in the call or invited (not sender) of the changed members. */
    private void changed(Call call, String sender, List<Member> changed) throws ImServer.Failure, JSONException {
        if (changed.isEmpty()) return;
        JSONArray list = new JSONArray();
        for (Member m : changed) list.put(member(m));
        JSONObject update = new JSONObject().put("groupCallMsgType", 2).put("callId", call.callId).put("members", list);
        for (Member m : all(call)) {
            if (m.state != 3 && !m.accId.equals(sender) && !changed.contains(m)) notify(sender, m.accId, update);
        }
    }

    private void notify(String sender, String to, JSONObject content) throws ImServer.Failure {
        String text = content.toString();
        sent.computeIfAbsent(to, k -> new ArrayList<>()).add(text);
        server.sendCustomNotification(sender, to, text);
    }

    private Call running(String callId) {
        Call call = callId == null ? null : calls.get(callId);
        return call == null || call.ended ? null : call;
    }

    private static Member member(Call call, String accId) {
        return call.caller.accId.equals(accId) ? call.caller : call.members.get(accId);
    }

    private static List<Member> all(Call call) {
        List<Member> all = new ArrayList<>();
        all.add(call.caller);
        all.addAll(call.members.values());
        return all;
    }

    private long uid(long wanted) {
        return wanted > 0 ? wanted : ++lastUid;
    }

    private static JSONObject member(Member m) throws JSONException {
        return new JSONObject().put("imAccid", m.accId).put("rtcUid", m.uid).put("state", m.state)
                .put("action", m.action).put("reason", m.reason);
    }

    /** The call as join, update and the queries answer it: the caller apart, the members in "members". */
    private static JSONObject info(Call call) throws JSONException {
        JSONArray members = new JSONArray();
        for (Member m : call.members.values()) members.put(member(m));
        return new JSONObject().put("callId", call.callId).put("callerAccid", call.caller.accId)
                .put("callerUid", call.caller.uid).put("callerState", call.caller.state)
                .put("startTimestamp", call.startTimestamp).put("rtcToken", "token-" + call.rtcChannelName)
                .put("rtcChannelName", call.rtcChannelName).put("groupId", call.groupId)
                .put("groupType", call.groupType).put("inviteMode", call.inviteMode).put("joinMode", call.joinMode)
                .put("safeMode", call.safeMode).put("extraInfo", call.extraInfo).put("members", members);
    }

    private static String data(Call call) throws JSONException {
        if (call == null) return answer(404, "no such call", null);
        return answer(0, null, info(call));
    }

    private static String answer(int code, String msg, JSONObject data) {
        try {
            JSONObject out = new JSONObject().put("code", code);
            if (msg != null) out.put("msg", msg);
            if (data != null) out.put("data", data);
            return out.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        }
        return list;
    }
}
