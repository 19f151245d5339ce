/*
 * Tests reachability by opening a TCP connection within a timeout. isNetworkAvailable delegates to
 * pingDefaultHost, which probes a fixed host on port 80 for up to 15 seconds.
 */
package com.tencent.util;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkChecker
{
  /**
   * Any failure, including an unresolved host or a timeout, yields false. The finally block closes
   * the socket whether or not the connect succeeded, and the call blocks for up to timeoutMillis.
   */
  public static boolean canConnect(String host, int port, int timeoutMillis)
  {
    boolean connected = false;
    Socket socket = null;
    try
    {
      socket = new Socket();
      socket.connect(new InetSocketAddress(host, port), timeoutMillis);
      connected = true;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    finally
    {
      if (socket != null)
      {
        try
        {
          socket.close();
        }
        catch (Throwable closeThrowable)
        {
          closeThrowable.printStackTrace();
        }
      }
    }
    return connected;
  }

  public static boolean isNetworkAvailable()
  {
    return pingDefaultHost();
  }

  public static boolean pingDefaultHost()
  {
    return canConnect("probe.example", 80, 15000);
  }
}
