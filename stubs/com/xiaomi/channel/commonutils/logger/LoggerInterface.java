// Stand-in for Xiaomi push's LoggerInterface (the Xiaomi push SDK is not served by Maven Central):
// where the SDK's log lines go.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content, Throwable t);

    void log(String content);
}
