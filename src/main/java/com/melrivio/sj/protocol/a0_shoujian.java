/*
 * Empty class: it declares the type and holds no fields or methods.
 */
package com.melrivio.sj.protocol;

public class a0_shoujian {
}
