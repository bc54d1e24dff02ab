/*
 * Sets the current process name and the package name on ComApp before ComApp's onCreate runs.
 */
package com.syberia.iotviewapp;

import com.blankj.utilcode.util.ProcessUtils;

import talteto.iotview.com.ComApp;

public class App extends ComApp {
    @Override
    public void onCreate() {
        setProcessName(ProcessUtils.getCurrentProcessName());
        setPackageName("com.syberia.iotviewapp");
        super.onCreate();
    }

}
