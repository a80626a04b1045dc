/*
 * A plain mutable holder for one bound-account entry, filled through its setters; type and status
 * are longs, and account stays null until set.
 */
package com.netease.npsdk.sh.profile.bind;

/**
 * One row of the bound-account list (GET_BOUND_ACCOUNT_RESP): the account type, its bind status
 * (1 = bound) and the bound account name.
 */
public class BindAccountBean {
    private long type;
    private long status;
    private String account;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
