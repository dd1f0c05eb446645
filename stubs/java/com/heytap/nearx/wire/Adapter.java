/* Stand-in for the HeyTap wire protobuf runtime, not its code: encodes one message type. */
package com.heytap.nearx.wire;

import java.io.IOException;

public abstract class Adapter<E> {
    public abstract void encodeField(ProtoWriter writer, int tag, Object value) throws IOException;

    public abstract byte[] encode(E value);

    public abstract String toString(E value);
}
