/*
 * Declares an empty class with no fields or methods.
 */
package com.caldanor.garbage;

public class SimIdColumnFinder {
}
