/*
 * Declares a class with no fields or methods of its own.
 */
package com.base.app1008.client.bean;

public class AreaBean {
}
