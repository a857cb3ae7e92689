package com.caldanor.pinView;

/**
 * The kind of entry a BlurLockView takes. NUMBER is the digit pad.
 */
public enum Password {
    NUMBER, TEXT
}
