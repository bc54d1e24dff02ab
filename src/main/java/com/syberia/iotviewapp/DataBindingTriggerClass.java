package com.syberia.iotviewapp;

import androidx.databinding.BindingBuildInfo;

/**
 * Empty class to trigger Data Binding code generation even if there are no binding expressions.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
