/*
 * Declares an empty public class with no fields or methods.
 */
package com.syberia.iotviewapp;

public class BR {
}
