package com.taldano.tiku.bean;

/**
 * Result of setting a password: success flag and server message.
 */
public class Setpasswordbean extends Passwordresetbean {
}
