/*
 * Listener that a screen may hand to AboutFragment.setDotListener; the about screen keeps it but
 * calls none of its members.
 */
package com.huawei.kidsmode.utils;

public interface DotChangeListener {
}
