/*
 * Static logging hook that takes a tag name and a message. It sits beside a list of tag names that
 * is filled once, when the class loads.
 */
package com.tencent.basemodule.network.support;

import java.util.ArrayList;

public class NetLogger
{
    /**
     * Holds the tags added in the static block below, such as "Environment", the tag used by
     * NetworkEnvironment.updateHead. The list is public and can be changed at run time.
     */
    public static ArrayList<String> excludedNames = new ArrayList<String>();
    
    static {
        NetLogger.excludedNames.add("clearTimeOutRequests");
        NetLogger.excludedNames.add("AuthState");
        NetLogger.excludedNames.add("Auth");
        NetLogger.excludedNames.add("BaseModuleEngine");
        NetLogger.excludedNames.add("AppSecurityManager");
        NetLogger.excludedNames.add("AppCertificateState");
        NetLogger.excludedNames.add("NetWorkTask");
        NetLogger.excludedNames.add("Environment");
        NetLogger.excludedNames.add("ProtocolSecurityManager");
        NetLogger.excludedNames.add("ProtocolSecurityPackage");
        NetLogger.excludedNames.add("ProtocolPackage");
        NetLogger.excludedNames.add("Quentin");
        NetLogger.excludedNames.add("tomchen");
        NetLogger.excludedNames.add("CsSecurity");
    }
    
    /**
     * The body has no statements, so each call returns at once without output.
     */
    public static void log(final String name, final String message) {
    }
}
