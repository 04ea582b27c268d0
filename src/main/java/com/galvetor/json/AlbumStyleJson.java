/*
 * Holds a response with status, msg and an array of album entries. Each entry turns its relative
 * background and url paths into full addresses using the app's url string resource, and isSucess
 * checks status.
 */
package com.galvetor.json;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;

public class AlbumStyleJson
{
    public String status;
    public AlbumInfo[] data;
    public String msg;

    public class AlbumInfo
    {
        public String id;// album id
        public String name;// album名称
        public String background;// album背景图片
        public String url;// album样式图片
        public String price;// album价格
        public String vname;


        public String getBackGroundUrl()
        {
            String url = MyApplication.getInstance().getString(R.string.url);
            // Removing "/index.php" also removes its slash, so background must bring its own
            // leading separator.
            url = url.replace("/index.php", "");
            url = url + background;
            return url;
        }

        public String getUrl()
        {
            String url = MyApplication.getInstance().getString(R.string.url);
            url = url.replace("/index.php", "");
            url = url + this.url;
            return url;
        }

    }

    /**
     * Throws NullPointerException when status was never set.
     */
    public boolean isSucess()
    {
        return status.equals("200");
    }
}
