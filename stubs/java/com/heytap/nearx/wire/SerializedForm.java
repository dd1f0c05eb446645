/* Stand-in for the HeyTap wire protobuf runtime, not its code: a message serialized as its bytes and class. */
package com.heytap.nearx.wire;

import java.io.Serializable;

final class SerializedForm<M> implements Serializable {
    private static final long serialVersionUID = 0L;
    private final byte[] bytes;
    private final Class<M> messageClass;

    SerializedForm(byte[] bytes, Class<M> messageClass) {
        this.bytes = bytes;
        this.messageClass = messageClass;
    }
}
