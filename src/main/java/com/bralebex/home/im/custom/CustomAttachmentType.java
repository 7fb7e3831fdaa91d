/*
 * Holds the integer type codes that mark custom message attachments; the private constructor
 * leaves INSTANCE as the only instance.
 */
package com.bralebex.home.im.custom;

/**
 * Shared custom message attachment types.
 */
public final class CustomAttachmentType {
    public static final int PhoneRequestCustomMsg = 1000;
    public static final int PhoneGetCustomMsg = 1001;
    public static final int MyOrderCustomMsg = 1024;
    public static final CustomAttachmentType INSTANCE = new CustomAttachmentType();

    private CustomAttachmentType() {}
}
