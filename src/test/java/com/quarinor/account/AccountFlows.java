package com.quarinor.account;

import com.quarinor.host.Phone;

/** The steps a person takes to reach the account screens on a first start. */
public final class AccountFlows {

    /** First start: allow storage, wait out the splash, page through the guide, go. */
    public static Phone toLogin() {
        return toLogin(Phone.boot());
    }

    public static Phone toLogin(Phone phone) {
        phone.act("allow");
        phone.act("wait 1100");
        phone.act("swipe left");
        phone.act("swipe left");
        phone.act("click bt_go");
        phone.act("wait 600");
        return phone;
    }

    private AccountFlows() {
    }
}
