/*
 * Holds a home page response on top of HTTPBasicJson with a picture list and a type list. Both
 * entry kinds build full addresses by taking the url string resource, removing "index.php" and
 * appending a relative field.
 */
package com.galvetor.json;

import android.content.Context;

import com.cq.jfr.yy.R;

public class HomePicJson extends HTTPBasicJson
{
    public PicJson[] list;
    public TypeJson[] type_list;

    public class PicJson
    {
        public int id;
        public String type;
        public String sort;
        public String path;
        public String url;

        public String getPicUrl(Context context)
        {
            // The local url hides the url field, so this method appends path, not url.
            String url = context.getString(R.string.url);
            url = url.replace("index.php", "");
            url = url + path;
            return url;
        }
    }

    public class TypeJson
    {
        public String id;
        public String pid;
        public String name;
        public String goods_price;
        public String path;
        public String url;
        public String time;

        public String getPicUrl(Context context)
        {
            String url = context.getString(R.string.url);
            url = url.replace("index.php", "");
            url = url + path;
            return url;
        }

        public String getUrl(Context context)
        {
            String url = context.getString(R.string.url);
            url = url.replace("index.php", "");
            // this.url names the field, since the local variable of the same name holds the base.
            url = url + (this.url);
            return url;
        }
    }
}
