/*
 * Encodes a search hot word with its rank change, its type and the related app's package name,
 * name and icon url as optional JCE tags 0 to 5. writeTo skips null strings and always writes the
 * two ints, and readFrom reads the same tags in the same order.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 搜索热词内容
 */
public final class AppHotWord extends JceStruct {
	public String word = ""; //搜索的热词
	public int    rankDelta = 0;
	public int type = 0;
	public String pkgName = "";
	public String appName = ""; //app名称
	public String iconUrl = ""; //图标地址
	
    public AppHotWord() {
	}
    
    public AppHotWord(String word, int rankDelta, int type, String pkgName, String appName, String iconUrl) {
        this.word = word;
        this.rankDelta = rankDelta;
        this.type = type;
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconUrl = iconUrl;
	}

    @Override
    public void writeTo(JceOutputStream jceoutputstream) {
    	if(null != word)
    		jceoutputstream.write(word, 0);
    	// Ints are primitives, so they are written even when 0; a reader that finds tag 1 or 2
    	// missing keeps its own current value instead.
    	jceoutputstream.write(rankDelta, 1);
    	jceoutputstream.write(type, 2);
    	if(null != pkgName)
    		jceoutputstream.write(pkgName, 3);
    	if(null != appName)
    		jceoutputstream.write(appName, 4);
    	if(null != iconUrl)
    		jceoutputstream.write(iconUrl, 5);
    }

    @Override
    public void readFrom(JceInputStream jceinputstream) {
    	word = jceinputstream.readString(0, false);
    	rankDelta = jceinputstream.read(rankDelta, 1, false);
    	type = jceinputstream.read(type, 2, false);
    	pkgName = jceinputstream.readString(3, false);
    	appName = jceinputstream.readString(4, false);
    	iconUrl = jceinputstream.readString(5, false);
    }
}
