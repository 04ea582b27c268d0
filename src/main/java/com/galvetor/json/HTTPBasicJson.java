package com.galvetor.json;

/**
 * Base of the legacy answers: code "200" means success, msg is the server's message.
 */
public class HTTPBasicJson
{
    public String code;
    public String msg;

    public boolean isSucess()
    {
        return "200".equals(code);
    }
}
