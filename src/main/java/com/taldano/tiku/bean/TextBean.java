/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.taldano.tiku.bean;

public class TextBean {
}
