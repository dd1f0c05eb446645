/* Stand-in for the HeyTap wire protobuf runtime, not its code: writes encoded bytes to a sink. */
package com.heytap.nearx.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

public final class ProtoWriter {
    private final BufferedSink sink;

    public ProtoWriter(BufferedSink sink) {
        this.sink = sink;
    }

    public void writeBytes(ByteString value) throws IOException {
        sink.write(value);
    }
}
