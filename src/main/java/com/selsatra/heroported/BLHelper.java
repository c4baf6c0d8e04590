/*
 * Hands a result string to the Lua global function of the same name, dealStatusCallback or
 * dealPayCallback, through the cocos2d-x Lua-Java bridge.
 */
package com.selsatra.heroported;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BLHelper {

    public static void dealStatusCallback(String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("dealStatusCallback", result);
    }

    public static void dealPayCallback(String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("dealPayCallback", result);
    }
}
