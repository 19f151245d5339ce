/*
 * Shared helpers for statistics reporting: the current time shifted by the server offset held in
 * Global, Java object serialization to and from byte arrays, and a check of the active network
 * type against a bitmask of allowed connection types.
 */
package com.tencent.basemodule.st.wsd.helper;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.net.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StatUtils {
	
	/**
	 * The offset is added to the local millisecond clock, so it has to be in milliseconds too.
	 */
	public static final long currentServerTime() {
		return System.currentTimeMillis() + Global.getServerTimeOffset();
	}
	
	/**
	 * Uses standard Java serialization, so toSerialize and every object it references must be
	 * Serializable, or writeObject throws NotSerializableException.
	 */
	public static byte[] serialize(Object toSerialize) throws Exception {
		ByteArrayOutputStream bos  = new ByteArrayOutputStream();  
        ObjectOutputStream oos = new ObjectOutputStream(bos);  
        oos.writeObject(toSerialize);  
        oos.flush();
        return bos.toByteArray();
	}
	
	/**
	 * The caller casts the returned object. A serialized class that is absent at runtime causes
	 * ClassNotFoundException.
	 */
	public static Object deserialize(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ObjectInputStream ois = new ObjectInputStream(bis);
		return ois.readObject();
	}
	
	// connSet 为网络类型的位掩码
	public static boolean isNetworkAllowed(int connSet) {
		// The checks run in the order mobile, Wi-Fi, 2G/3G, and the first match decides; if none
		// matches, the result stays true. Example: connSet 3 sets bits 1 and 2, so it allows
		// mobile and Wi-Fi but returns false on 2G/3G.
		boolean isAllowed = true;
		if(NetworkUtil.isMobile()) {
			isAllowed = (connSet & 1) == 1;
		} else if(NetworkUtil.isWifi()) {
			isAllowed = (connSet & 2) == 2;
		} else if(NetworkUtil.is2G3G()) {
			isAllowed = (connSet & 4) == 4;
		}
		return isAllowed;
	}

}
