/*
 * Holds two strings, serverversion and urlpath, with no behavior.
 */
package com.galvetor.json;

public class UpdateInfo
{
    public String serverversion;
    public String urlpath;
}
