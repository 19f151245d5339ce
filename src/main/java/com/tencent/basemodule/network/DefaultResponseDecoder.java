/*
 * Stateless decoder shared through one eagerly created instance; struct bodies and whole response
 * packages are both handed to ProtocolUtils, with null as the third argument for structs.
 */
package com.tencent.basemodule.network;

import com.qq.taf.jce.JceStruct;
import com.tencent.protocol.jce.PkgRsp;

/**
 * 默认的解析响应的类.
 * 共用类, 主要用于解析响应.
 * 
 */
public class DefaultResponseDecoder implements ProtocolCodec {
	
	public static final DefaultResponseDecoder INSTANCE = new DefaultResponseDecoder();	
	
	@Override
	public JceStruct decodeStruct(JceStruct jceStruct, byte[] data) {
		return ProtocolUtils.decodeStruct(jceStruct, data, null);		
	}

	public static synchronized DefaultResponseDecoder getInstance() {
		return INSTANCE;
	}

	@Override
	public PkgRsp parsePkgRsp(byte[] data) {
		return ProtocolUtils.parseRsp(data);
	}


}
