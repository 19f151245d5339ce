/*
 * Holds a reply with a return code and three ranking lists of app entries, and converts it to and
 * from the JCE tagged binary format. writeTo emits the code as tag 0 and each list as tags 1 to 3,
 * skipping any list that is null. readFrom reads the same tags back as optional and uses the
 * static one-element template lists to tell the decoder which element type to build. equals
 * compares all four fields through JceUtil, and display and displaySimple render the same fields
 * in tag order.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 响应列表
 */
public final class GetAppRankListAllResponse extends JceStruct
        implements Cloneable {
    /**
     * Decoding template for tag 1. Its single default element only shows the decoder the element
     * type. It is static and shared by every instance, so it is only ever passed to read and never
     * holds data.
     */
    static ArrayList<SimpleGameAppInfo> cache_popularAppList;

    static {
        cache_popularAppList = new ArrayList<SimpleGameAppInfo>();
        SimpleGameAppInfo popularInfo = new SimpleGameAppInfo();
        cache_popularAppList.add(popularInfo);
    }

    /**
     * Templates for tags 2 and 3. They are filled by the second static block at the end of the
     * class, and class initialization runs both blocks before any readFrom can use them.
     */
    static ArrayList<SimpleGameAppInfo> cache_newAppList;
    static ArrayList<SimpleGameAppInfo> cache_incomeAppList;
    /**
     * 返回码
     */
    public int ret = 0;
    /**
     * 人气榜
     */
    public ArrayList<SimpleGameAppInfo> popularAppList = null;
    /**
     * 新品榜
     */
    public ArrayList<SimpleGameAppInfo> newAppList = null;
    /**
     * 畅销榜
     */
    public ArrayList<SimpleGameAppInfo> incomeAppList = null;

    public GetAppRankListAllResponse() {
    }

    /**
     * Short name reported to the JCE runtime. It differs from fullClassName only by the package
     * prefix.
     */
    public String className() {
        return "jce.GetAppRankListAllResponse";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.GetAppRankListAllResponse";
    }

    public GetAppRankListAllResponse(int retValue, ArrayList<SimpleGameAppInfo> popularAppListValue, ArrayList<SimpleGameAppInfo> newAppListValue, ArrayList<SimpleGameAppInfo> incomeAppListValue) {
        this.ret = retValue;
        this.popularAppList = popularAppListValue;
        this.newAppList = newAppListValue;
        this.incomeAppList = incomeAppListValue;
    }

    public int getRet() {
        return this.ret;
    }

    public void setRet(int retValue) {
        this.ret = retValue;
    }

    public ArrayList<SimpleGameAppInfo> getPopularAppList() {
        return this.popularAppList;
    }

    public void setPopularAppList(ArrayList<SimpleGameAppInfo> popularAppListValue) {
        this.popularAppList = popularAppListValue;
    }

    public ArrayList<SimpleGameAppInfo> getNewAppList() {
        return this.newAppList;
    }

    public void setNewAppList(ArrayList<SimpleGameAppInfo> newAppListValue) {
        this.newAppList = newAppListValue;
    }

    public ArrayList<SimpleGameAppInfo> getIncomeAppList() {
        return this.incomeAppList;
    }

    public void setIncomeAppList(ArrayList<SimpleGameAppInfo> incomeAppListValue) {
        this.incomeAppList = incomeAppListValue;
    }

    public boolean equals(Object other) {
        boolean result = false;
        if (other != null) {
            GetAppRankListAllResponse response = (GetAppRankListAllResponse) other;
            // Fields are compared in tag order, and result stays false unless every one of the
            // four matches.
            if ((JceUtil.equals(this.ret, response.ret)) && (JceUtil.equals(this.popularAppList, response.popularAppList)) && (JceUtil.equals(this.newAppList, response.newAppList)) && (JceUtil.equals(this.incomeAppList, response.incomeAppList)))
                result = true;
        }
        return result;
    }

    public int hashCode() {
        int hash = 0;
        try {
            Exception exception = new Exception("Need define key first!");
            throw exception;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return hash;
    }

    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException exception) {
            assert (false);
        }
        return copy;
    }

    /**
     * ret is always written, even when it is 0. A null list is left out altogether, so a reader
     * finds the tag missing instead of finding an empty list.
     */
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.ret, 0);
        if (this.popularAppList != null) {
            outputStream.write(this.popularAppList, 1);
        }
        if (this.newAppList != null) {
            outputStream.write(this.newAppList, 2);
        }
        if (this.incomeAppList != null) {
            outputStream.write(this.incomeAppList, 3);
        }
    }

    public void readFrom(JceInputStream inputStream) {
        // Passing the current ret as the fallback means an absent tag 0 leaves it at its default
        // of 0.
        this.ret = inputStream.read(this.ret, 0, false);
        // The cast is unchecked: the element type comes from the template list, not from the
        // generic declaration of the field.
        this.popularAppList = ((ArrayList) inputStream.read(cache_popularAppList, 1, false));
        this.newAppList = ((ArrayList) inputStream.read(cache_newAppList, 2, false));
        this.incomeAppList = ((ArrayList) inputStream.read(cache_incomeAppList, 3, false));
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.ret, "ret");
        displayer.display(this.popularAppList, "popularAppList");
        displayer.display(this.newAppList, "newAppList");
        displayer.display(this.incomeAppList, "incomeAppList");
    }

    /**
     * The boolean after each value tells JceDisplayer whether a separator follows. It is true for
     * every field but the last, incomeAppList.
     */
    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.ret, true);
        displayer.displaySimple(this.popularAppList, true);
        displayer.displaySimple(this.newAppList, true);
        displayer.displaySimple(this.incomeAppList, false);
    }

    static {
        // Builds the tag 2 and tag 3 templates the same way as the first block, with one default
        // element each.
        cache_newAppList = new ArrayList<SimpleGameAppInfo>();
        SimpleGameAppInfo newInfo = new SimpleGameAppInfo();
        cache_newAppList.add(newInfo);
        cache_incomeAppList = new ArrayList<SimpleGameAppInfo>();
        SimpleGameAppInfo incomeInfo = new SimpleGameAppInfo();
        cache_incomeAppList.add(incomeInfo);
    }
}
