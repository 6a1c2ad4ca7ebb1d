package com.quarinor.account;

import com.quarinor.host.Phone;

/** The steps a person takes to reach the account screens on a first start. */
final class AccountFlows {

    /** First start: allow storage, wait out the splash, page through the guide, go. */
    static Phone toLogin() {
        Phone phone = Phone.boot();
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
