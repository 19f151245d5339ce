/*
 * Holds the fields of an update query and converts them to and from the JCE tagged binary format.
 * The fields include a list of per-game entries, several version codes and flags, a device name
 * and three nested structs. writeTo puts each field under a fixed tag from 0 to 11, and readFrom
 * reads the same tags in the same order, so both methods must keep identical tag numbers with each
 * other and with the peer. The static cache_ fields are built once in the static block and handed
 * to the input stream as type templates for the list and struct fields.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetGameUpdateRequest extends JceStruct
{
    /**
     * Holds one default GameInfoForUpdate so the stream can learn the element type for tag 0;
     * being static, it is shared by every instance and only passed as a template in the code
     * shown.
     */
    static ArrayList<GameInfoForUpdate> cache_appInfoForUpdateList = new ArrayList();
    static Patch64ControlInfo cache_patch64ControlInfo;
    static ClientStatus cache_clientStatus;
    static TerminalExtra cache_terminalExtra;
    public ArrayList<GameInfoForUpdate> appInfoForUpdateList = null;
    public int sdkVersionCode = 0;
    public int appType = 0;
    public byte flag = 0;
    public byte clearPush = 0;
    public String deviceName = "";
    public short clientPatchCaps = 0;
    public TerminalExtra terminalExtra = null;
    public ClientStatus clientStatus = null;
    public long lastGetAppUpdateTime = 0L;
    public int versionCode = 0;
    public Patch64ControlInfo patch64ControlInfo = null;

    static
    {
        cache_appInfoForUpdateList.add(new GameInfoForUpdate());
        cache_terminalExtra = new TerminalExtra();
        cache_clientStatus = new ClientStatus();
        cache_patch64ControlInfo = new Patch64ControlInfo();
    }

    public GetGameUpdateRequest()
    {
    }

    public GetGameUpdateRequest(ArrayList<GameInfoForUpdate> appInfoForUpdateList, int sdkVersionCode, int appType, byte flag, byte clearPush, String deviceName, short clientPatchCaps, TerminalExtra terminalExtra, ClientStatus clientStatus, long lastGetAppUpdateTime, int versionCode, Patch64ControlInfo patch64ControlInfo)
    {
        this.appInfoForUpdateList = appInfoForUpdateList;
        this.sdkVersionCode = sdkVersionCode;
        this.appType = appType;
        this.flag = flag;
        this.clearPush = clearPush;
        this.deviceName = deviceName;
        this.clientPatchCaps = clientPatchCaps;
        this.terminalExtra = terminalExtra;
        this.clientStatus = clientStatus;
        this.lastGetAppUpdateTime = lastGetAppUpdateTime;
        this.versionCode = versionCode;
        this.patch64ControlInfo = patch64ControlInfo;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        // The list is written without a null check, unlike the string and struct fields below, so
        // it should be set before writing.
        outputStream.write(this.appInfoForUpdateList, 0);
        outputStream.write(this.sdkVersionCode, 1);
        outputStream.write(this.appType, 2);
        outputStream.write(this.flag, 3);
        outputStream.write(this.clearPush, 4);
        if (this.deviceName != null)
            outputStream.write(this.deviceName, 5);
        outputStream.write(this.clientPatchCaps, 6);
        if (this.terminalExtra != null)
            outputStream.write(this.terminalExtra, 7);
        if (this.clientStatus != null)
            outputStream.write(this.clientStatus, 8);
        outputStream.write(this.lastGetAppUpdateTime, 9);
        outputStream.write(this.versionCode, 10);
        if (this.patch64ControlInfo != null)
            outputStream.write(this.patch64ControlInfo, 11);
    }

    public void readFrom(JceInputStream inputStream)
    {
        // Tag 0 is read as required, so input lacking the list is rejected; every other tag in
        // this method is optional.
        this.appInfoForUpdateList = ((ArrayList)inputStream.read(cache_appInfoForUpdateList, 0, true));
        // Each primitive read passes the current field value as its default, so an absent optional
        // tag leaves the field as it was. For example, sdkVersionCode stays 0 on a freshly built
        // instance.
        this.sdkVersionCode = inputStream.read(this.sdkVersionCode, 1, false);
        this.appType = inputStream.read(this.appType, 2, false);
        this.flag = inputStream.read(this.flag, 3, false);
        this.clearPush = inputStream.read(this.clearPush, 4, false);
        this.deviceName = inputStream.readString(5, false);
        this.clientPatchCaps = inputStream.read(this.clientPatchCaps, 6, false);
        this.terminalExtra = ((TerminalExtra)inputStream.read(cache_terminalExtra, 7, false));
        this.clientStatus = ((ClientStatus)inputStream.read(cache_clientStatus, 8, false));
        this.lastGetAppUpdateTime = inputStream.read(this.lastGetAppUpdateTime, 9, false);
        this.versionCode = inputStream.read(this.versionCode, 10, false);
        this.patch64ControlInfo = ((Patch64ControlInfo)inputStream.read(cache_patch64ControlInfo, 11, false));
    }
}
