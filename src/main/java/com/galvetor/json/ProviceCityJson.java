/*
 * Shape of the region tree answer. Each province lists its cities in its province field, and each
 * CityJson lists its districts in city, reusing the same type one level down.
 */
package com.galvetor.json;

public class ProviceCityJson extends HTTPBasicJson
{
    public ProviceJson[] list;

    public class ProviceJson
    {
        public String region_id;
        public String region_name;
        public CityJson[] province;// 省下的市
    }

    public class CityJson
    {
        public String region_id;
        public String region_name;
        public CityJson[] city;// 市下的区县
    }
}
