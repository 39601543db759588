/*
 * Input modes that a password view can be switched to through setPasswordType.
 */
package com.obberel.service.widget.gridpasswordview;

public enum  PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
