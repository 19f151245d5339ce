package com.tencent.basemodule.network;

import com.tencent.basemodule.util.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
	public final ByteArrayPool pool;

	/**
	 * Construct a new {@link PooledByteArrayOutputStream} with the specified
	 * starting size. This initial size will be requested from the underlying
	 * pool.
	 * 
	 * @param pool
	 *            {@link ByteArrayPool} from which to retreive buffers.
	 * @param size
	 *            Initial size of the {@link ByteArrayOutputStream}.
	 */
	public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
		this.pool = pool;
		// Requests at least 256 bytes from the pool, even when a smaller or non-positive size is
		// passed.
		buf = this.pool.get(Math.max(size, 256));
	}

	@Override
	public void close() throws IOException {
		// Give the backing buffer to the pool, then treat as closed.
		pool.put(buf);
		// The reference is dropped after returning the buffer, so this stream no longer holds the
		// array now owned by the pool.
		buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		// Make sure we have returned the buffer to the pool.
		pool.put(buf);
	}

	/**
	 * Ensures there is enough space in the buffer for the given number of
	 * additional bytes.
	 * 
	 * @param additional
	 *            number of bytes about to be written
	 */
	public void ensureCapacity(int additional) {
		// Can the buffer handle @param additional bytes, if not expand it
		if (count + additional <= buf.length) {
			return;
		}

		// because of the specified 'additional' bytes, there are not
		// enough to write.
		byte[] newbuf = pool.get((count + additional) * 2);
		System.arraycopy(buf, 0, newbuf, 0, count);
		pool.put(buf);
		buf = newbuf;
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}

	/**
	 * Returns a <em>copy</em> of the written bytes in a buffer taken from the pool.
	 */
	public synchronized byte[] getBytes() {
		// The returned array comes from the pool and may be longer than count. Only the first
		// count bytes are meaningful.
		byte[] oldbuf = pool.get(count);
		System.arraycopy(buf, 0, oldbuf, 0, count);
		return oldbuf;
	}
}
