/*
 * Stands in for the NetEase IM SDK's request that adds an account to the block list of the account
 * logged in (add) or takes it off; the local copy follows when the server agrees.
 */
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.user.UserDBHelper;

public class BlockListRequest extends Request {
    private final boolean add;
    private final String accountId;

    public BlockListRequest(boolean add, String accountId) {
        this.add = add;
        this.accountId = accountId;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        server.setBlocked(account, accountId, add);
        UserDBHelper.setBlocked(accountId, add);
        return null;
    }
}
