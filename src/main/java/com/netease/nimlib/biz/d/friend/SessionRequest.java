/*
 * Builds a friend-service request with command 1 whose body is the account, a one-byte type and an
 * extra string, written in that fixed order by toPacket. The constructor also stamps a creation
 * time. It takes the calibrated clock from RequestDispatcher when calibration has finished, and the
 * device clock otherwise.
 */
package com.netease.nimlib.biz.d.friend;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.util.TimeUtil;
import com.netease.nimlib.v2.service.ServiceTypes;

public class SessionRequest extends BaseRequest {

    private String extra;

    private String account;

    private byte type;

    private final long time;


    public SessionRequest(String account, byte type, String extra) {
        this.account = account;
        this.type = type;
        this.extra = extra;
        // The calibrated time is used only after isCalibrated reports true. A request built before
        // calibration therefore carries device time instead.
        if (RequestDispatcher.getInstance().getTimeCalibrator().isCalibrated()) {
            time = RequestDispatcher.getInstance().getTimeCalibrator().getCurrentTime();
        } else {
            time = TimeUtil.currentTimeMillis();
        }
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.friendService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.putString(account);
        packet.putByte(type);
        packet.putString(extra);
        return packet;
    }

    public String getAccount() {
        return account;
    }

    public byte getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
