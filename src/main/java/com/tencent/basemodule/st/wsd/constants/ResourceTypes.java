/*
 * Holds only the default type, 0, for actions with no specific resource.
 */
package com.tencent.basemodule.st.wsd.constants;

/**
 * Resource types of a reported user action (STInfoV2.resourceType).
 */
public class ResourceTypes {
    public static final int DEFAULT = 0;
}
