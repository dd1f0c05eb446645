/* Stand-in for the Ocean Engine AppLog SDK (com.bytedance.applog), not its code: the AppLog instance handed to the conversion SDK. */
package com.bytedance.applog;

public interface IAppLogInstance {
}
