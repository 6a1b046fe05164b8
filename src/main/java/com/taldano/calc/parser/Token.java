package com.taldano.calc.parser;

/**
 * 词法单元对象
 */
public class Token {

}
