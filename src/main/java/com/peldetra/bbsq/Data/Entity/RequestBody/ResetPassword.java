/*
 * Request body holding one password string, stored and returned exactly as given.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

public class ResetPassword {
    String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
