/* Stand-in for the PDD (amiibo) ad SDK, not its code: how an ad was closed (no detail kept). */
package com.xunmeng.amiibo;

public class CloseType {
}
