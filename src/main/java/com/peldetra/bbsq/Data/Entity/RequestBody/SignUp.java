package com.peldetra.bbsq.Data.Entity.RequestBody;

/**
 * Request body of a sign-up: the device and the new account, the fields of a log-in.
 */
public class SignUp extends Login {
}
