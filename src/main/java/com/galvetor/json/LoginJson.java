/*
 * Shape of the login answer: the base code and msg, plus the user id.
 */
package com.galvetor.json;

public class LoginJson extends HTTPBasicJson
{
    public String user_id;
}
