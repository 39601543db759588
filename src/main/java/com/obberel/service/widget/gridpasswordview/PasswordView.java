/*
 * Operations a password input view offers: reading, setting and clearing the password, switching
 * visibility and input type, and registering a change listener.
 */
package com.obberel.service.widget.gridpasswordview;

interface PasswordView {
    void clearPassword();

    void setPassword(final String passWord);

    String getPassWord();

    void setPasswordVisibility(boolean passwordVisibility);

    void togglePasswordVisibility();

    void setPasswordType(PasswordType passwordType);

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);
}
