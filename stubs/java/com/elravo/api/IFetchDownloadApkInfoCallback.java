/* Stand-in for the Noah ad SDK (com.elravo), not its code: used as a type only by the SDK's internals in src/main. */
package com.elravo.api;

public interface IFetchDownloadApkInfoCallback {
}
