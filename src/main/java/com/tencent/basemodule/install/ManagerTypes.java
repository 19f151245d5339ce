/*
 * Declares two manager kinds as an enum nested in an empty holder class.
 */
package com.tencent.basemodule.install;

public class ManagerTypes
{
    public ManagerTypes()
    {
    }

    public enum ManagerType
    {
        INSTALLED_APP_MANAGER, SPACE_CLEAR_MANAGER;

        private ManagerType()
        {
        }
    }

}
