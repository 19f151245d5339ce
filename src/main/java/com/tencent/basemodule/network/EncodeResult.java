package com.tencent.basemodule.network;

import com.qq.taf.jce.JceStruct;

/**
 * Result code together with the encoded or decoded payload.
 */
public class EncodeResult {

	public int resultCode; //error code.
	
	public JceStruct payload; //PkgReq when encrypting a request, Response when decrypting a response
}
