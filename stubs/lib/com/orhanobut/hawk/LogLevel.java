// Stand-in for com.orhanobut.hawk.LogLevel (Hawk 1.x API); see README. The stand-in logs nothing.
package com.orhanobut.hawk;

public enum LogLevel {
    NONE
}
