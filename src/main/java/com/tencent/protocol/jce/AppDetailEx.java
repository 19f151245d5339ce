/*
 * Holds extra detail for an app as JCE tags 0 to 4: a gift icon, a nested ActionUrl, a show type
 * and two share texts. Every tag is optional on read, and writeTo omits any null reference so a
 * partly filled object still encodes.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppDetailEx extends JceStruct{
	public String giftIcon = "";
	public ActionUrl giftUrl = null;
	public int showType = 0;
	public String shareLocalContent = "";
	public String shareReachContent = "";
	

    public AppDetailEx() {
	}
    
    public AppDetailEx(String giftIcon, ActionUrl giftUrl, int showType, String shareLocalContent, String shareReachContent) {
    	this.giftIcon = giftIcon;
    	this.giftUrl = giftUrl;
    	this.showType = showType;
    	this.shareLocalContent = shareLocalContent;
    	this.shareReachContent = shareReachContent;
	}

    @Override
    public void writeTo(JceOutputStream jceoutputstream) {
    	if (null != giftIcon)
    		jceoutputstream.write(giftIcon, 0);
    	if (null != giftUrl)
    		jceoutputstream.write(giftUrl, 1);
    	jceoutputstream.write(showType, 2);
    	if (null != shareLocalContent)
    		jceoutputstream.write(shareLocalContent, 3);
    	if (null != shareReachContent)
    		jceoutputstream.write(shareReachContent, 4);
    }

    /**
     * Shared prototype for the nested struct at tag 1, created on the first readFrom rather than
     * when the class loads.
     */
    static ActionUrl cache_giftUrl = null;
    @Override
    public void readFrom(JceInputStream jceinputstream) {
    	giftIcon = jceinputstream.readString(0, false);
    	if (null == cache_giftUrl){
    	    cache_giftUrl = new ActionUrl();    		
    	}
    	giftUrl = (ActionUrl)jceinputstream.read(cache_giftUrl, 1, false);
    	// If tag 2 is absent, showType keeps its current value.
    	showType = jceinputstream.read(showType, 2, false);
    	shareLocalContent = jceinputstream.readString(3, false);
    	shareReachContent = jceinputstream.readString(4, false);
    }
}
