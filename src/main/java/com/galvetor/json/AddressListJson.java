/*
 * Shape of the address list answer: the base code and msg, plus one AddressJson per saved address,
 * with field names matching the JSON keys.
 */
package com.galvetor.json;

public class AddressListJson extends HTTPBasicJson
{
    public AddressJson[] list;

    public class AddressJson
    {
        public String id;
        public String name;
        public String phone;
        public String area_id;
        public String area_name;
        public String address;
        public String is_default;// "1" 为默认地址
        public String time;
    }
}
