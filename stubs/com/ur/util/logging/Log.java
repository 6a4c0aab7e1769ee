// Stand-in: the host's internal types.
package com.ur.util.logging;

public final class Log {
  private Log() {
  }

  public static void error(String message) {
    System.err.println("ERROR " + message);
  }

  public static void error(String message, Throwable throwable) {
    error(message + ": " + throwable);
  }
}
