package com.taldano.tiku.bean;

/**
 * Result of resetting a password: success flag and server message.
 */
public class ReSetpasswordbean extends Passwordresetbean {
}
