/* Stand-in for the HeyTap wire protobuf runtime, not its code: the wire type of a field and its adapter. */
package com.heytap.nearx.wire;

public enum FieldEncoding {
    VARINT, FIXED64, LENGTH_DELIMITED, FIXED32;

    private Adapter<?> adapter;

    public Adapter<?> getAdapter() {
        return adapter;
    }
}
