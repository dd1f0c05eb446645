package com.heytap.nearx.wire;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;

import okio.Buffer;
import okio.ByteString;

/**
 * Base class for all protocol buffer messages.
 * 协议类、并负责编解码工作
 *
 * @param <M> message type
 * @param <B> builder type
 */
public abstract class Message<M extends Message<M, B>, B extends Message.Builder<M, B>> implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Adapter负责读取和编写Proto类
     */
    private final transient Adapter<M> adapter;

    /**
     * 不能识别的字段
     */
    private final transient ByteString unknownFields;

    /**
     * These are cached values where 0 means not yet computed. They are transient, so they are not
     * written during serialization.
     */
    transient int hashCode = 0;

    protected transient int memoizedSerializedSize = 0;

    /**
     * Both arguments are required; null throws NullPointerException.
     */
    protected Message(Adapter<M> adapter, ByteString unknownFields) {
        if (adapter == null) {
            throw new NullPointerException("adapter == null");
        }
        if (unknownFields == null) {
            throw new NullPointerException("unknownFields == null");
        }
        this.adapter = adapter;
        this.unknownFields = unknownFields;
    }

    /**
     * Returns the unknown fields of this message, or an empty string if there are none.
     */
    public final ByteString getUnknownFields() {
        // The constructor rejects null, so this fallback only applies if the field was never set.
        return unknownFields != null ? unknownFields : ByteString.EMPTY;
    }

    /**
     * Builder实现类负责对Proto进行赋值
     *
     * @param <T> message type
     * @param <B> builder type
     */
    public static abstract class Builder<T extends Message<T, B>, B extends Builder<T, B>> {

        /**
         * A holder for unrecognized field values added to this builder.
         */
        Buffer unknownFieldsBuffer;

        ProtoWriter protoWriter;

        protected Builder() {
        }

        /**
         * Add a unknown field to this builder.
         *
         * @param fieldEncoding Supplies the adapter used to encode the value.
         * @param value         Field unknown value.
         */
        public final Builder<T, B> addField(int tag, FieldEncoding fieldEncoding, Object value) {
            // The buffer and writer are created together on first use. A builder with no unknown
            // fields keeps both null.
            if (protoWriter == null) {
                unknownFieldsBuffer = new Buffer();
                protoWriter = new ProtoWriter(unknownFieldsBuffer);
            }
            try {
                ((Adapter) fieldEncoding.getAdapter()).encodeField(protoWriter, tag, value);
            } catch (IOException e) {
                // Writing to an in-memory Buffer does not perform real I/O, so this catch is not
                // expected to run.
                throw new AssertionError(); // No I/O writing tag and field into a buffer.
            }
            return this;
        }

        public final Builder<T, B> addUnknownBytes(ByteString value) {
            // Empty input is skipped and allocates nothing.
            if (value.size() > 0) {
                if (protoWriter == null) {
                    unknownFieldsBuffer = new Buffer();
                    protoWriter = new ProtoWriter(unknownFieldsBuffer);
                }
                try {
                    protoWriter.writeBytes(value);
                } catch (IOException e) {
                    throw new AssertionError(); // No I/O writing tag and field into a buffer.
                }
            }
            return this;
        }

        /**
         * Returns a copy of the unknown fields that have been added to this builder.
         */
        public final ByteString buildUnknownFields() {
            Buffer unknownFields = unknownFieldsBuffer;
            // Cloning keeps the builder's buffer intact, so repeated calls return the same bytes.
            return unknownFields != null ? unknownFields.clone().readByteString() : ByteString.EMPTY;
        }
    }

    public final byte[] encode() {
        return ((Adapter) adapter).encode(this);
    }

    @Override
    public String toString() {
        return ((Adapter) adapter).toString(this);
    }

    /**
     * Replaces this message during Java serialization with its encoded bytes and class.
     */
    protected final Object writeReplace() throws ObjectStreamException {
        // The adapter and unknownFields are transient. The message is serialized as its encoded
        // bytes plus class instead.
        return new SerializedForm<>(encode(), getClass());
    }

}
