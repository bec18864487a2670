package com.dalrotia.merci.app.utilities;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * In-memory cookie handler that accepts cookies by the given policy.
 */
public class PolicyCookieHandler extends CookieManager {

    public PolicyCookieHandler(CookiePolicy policy) {
        super(null, policy);
    }
}
