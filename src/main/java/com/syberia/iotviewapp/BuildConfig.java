package com.syberia.iotviewapp;

public final class BuildConfig {
}
