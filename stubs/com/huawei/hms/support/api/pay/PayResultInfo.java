// Stand-in for Huawei's HMS SDK (no reachable registry serves it): only what the app calls.
package com.huawei.hms.support.api.pay;

/**
 * Empty here, while HMS's class carries the payment result.
 */
public class PayResultInfo {
}
